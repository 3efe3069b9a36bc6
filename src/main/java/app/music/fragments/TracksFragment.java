/*
 * Lists all audio tracks and handles per-track actions, rename and delete through
 * MUTracksPresenter. onDownloadInfo builds a track's options sheet, and the option chosen there
 * arrives at onOptionSelected, which acts on the item one row above the given position.
 * onFoldersLoaded takes each load result, updating trackCount, the views and the adapter, then
 * posts a copy of the tracks on the EventBus; reloadTracks posts an empty ItemPage before loading
 * starts. Rename and delete dialogs report back through fragment result listeners registered in
 * onViewCreated, and several presenter callbacks only show a toast.
 */
package app.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.presenters.MUTracksPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import app.music.list.TrackListAdapter;
import app.presenter.PresenterBinding;
import cache.ItemPage;
import cache.VideoRecord;
import app.audio.view.AudioDismissView;
import app.audio.view.FolderListView;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.AudioDetailsFragment;
import app.dialogs.AudioOptionsFragment;
import app.dialogs.DeleteConfirmationFragment;
import org.greenrobot.eventbus.EventBus;
import ui.dialog.input.TextInputDialog;
import app.music.ui.MusicFragment;
import app.audio2.PlaybackLauncher;
import app.logging.Logger2;
import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

@PresenterBinding(MUTracksPresenter.class)
public class TracksFragment extends BaseMusicFragment<AudioDismissView, TrackListAdapter> implements FolderListView {

    /**
     * Logger used by reloadTracks and the load callback.
     */
    public static final Logger2 TAG = new Logger2("MUTracksFragment");
    /**
     * Size of the last loaded track list; it stays 0 until onFoldersLoaded runs.
     */
    public int trackCount = 0;

    @Override
    public final int getItemCount() {
        return trackCount;
    }

    @Override
    public final void setupAdapter() {
        adapter = new TrackListAdapter(requireContext());
        // The adapter's listener2 gets the item listener, which drives playback and selection.
        adapter.listener2 = new TrackItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onOptionSelected(int position, @Nullable String selectId) {
        if (selectId == null) {
            return;
        }

        // Always subtracts one for the header row, unlike TrackItemListener, which checks
        // selectMode2 first; row 1 maps to items[0].
        int realPos = position - 1; // header adjustment

        if (selectId.equals("PLAY_NEXT")) {
            // A one-element list reuses the same enqueue call as multi-item queueing; true means
            // play next.
            PlaybackLauncher.enqueue(requireContext(), Collections.singletonList(adapter.items.get(realPos)), true);
            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (selectId.equals("ADD_TO_QUEUE")) {
            PlaybackLauncher.enqueue(requireContext(), Collections.singletonList(adapter.items.get(realPos)), false);
            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (selectId.equals("ADD_TO_FAVORITES")) {
            presenterHolder.getPresenter().addToFavorites(Collections.singletonList(adapter.items.get(realPos).filePath));
        } else if (selectId.equals("REMOVE_FROM_FAVORITES")) {
            presenterHolder.getPresenter().removeFromFavorites(Collections.singletonList(adapter.items.get(realPos).filePath));
        } else if (selectId.equals("ADD_TO_PLAYLIST")) {
            ArrayList<String> filePaths = new ArrayList<>();
            filePaths.add(adapter.items.get(realPos).filePath);
            AddToPlaylistFragment.newInstance(filePaths).showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (selectId.equals("SHARE")) {
            AppUtils.shareFile(requireContext(), new File(adapter.items.get(realPos).filePath));
        } else if (selectId.equals("RENAME")) {
            // The file path goes in as the dialog's extra data, which the text_input listener
            // reads back to know which file to rename.
            VideoRecord item = adapter.items.get(realPos);
            TextInputDialog.newInstance(
                    getString(R.string.rename),
                    item.title,
                    getString(R.string.enter_name),
                    item.filePath,
                    item.fileSize
            ).showSafely(this, "TextInputDialogFragment");

        } else if (selectId.equals("DELETE")) {
            // The path is given to the dialog; the result listener in onViewCreated deletes the
            // path read from the result.
            DeleteConfirmationFragment.newInstance(
                    requireContext(),
                    adapter.items.get(realPos).filePath,
                    R.string.delete,
                    R.string.sure_to_delete,
                    R.string.sure_to_delete_files_message,
                    true
            ).showSafely(this, "DeleteConfirmationBottomSheetFragment");
        } else if (selectId.equals("DETAIL")) {
            AudioDetailsFragment.newInstance(requireContext(),adapter.items.get(realPos) ).showSafely(this, "AudioOptionsBottomSheetFragment");
        }
    }


    public final void reloadTracks() {
        TAG.debug("reloadTracks");
        // Loading is shown and both the list and the empty view are hidden until onFoldersLoaded
        // replaces them.
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);

        // Post an empty track page while reloading
        EventBus.getDefault().post(new ItemPage());

        // The result comes back through onFoldersLoaded.
        presenterHolder.getPresenter().loadTracks();
    }


    @Override
    public final void onLoadStart() {
        // Only shows the rename failure message.
        Toast.makeText(requireContext(), R.string.rename_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onDownloadInfo(String filePath, String trackName, boolean flag, int position, String duration) {
        ArrayList<AudioOption> audioOptions = new ArrayList<>();
        audioOptions.add(AudioOption.PLAY_NEXT);
        audioOptions.add(AudioOption.ADD_TO_QUEUE);
        // The favorite flag decides whether remove or add is offered, so exactly one of the two
        // appears among the eight options, in this fixed order.
        audioOptions.add(flag ? AudioOption.REMOVE_FROM_FAVORITES : AudioOption.ADD_TO_FAVORITES);
        audioOptions.add(AudioOption.ADD_TO_PLAYLIST);
        audioOptions.add(AudioOption.SHARE);
        audioOptions.add(AudioOption.RENAME);
        audioOptions.add(AudioOption.DELETE);
        audioOptions.add(AudioOption.DETAIL);
        // The row position goes to the sheet along with the track's path, name and duration.
        AudioOptionsFragment dialog = AudioOptionsFragment.newInstance(audioOptions, 0L, filePath, trackName, duration, AudioListType.TRACK, position);
        dialog.showSafely(this, "AudioOptionsBottomSheetFragment");

    }

    @Override
    public final void setLoading(boolean isCurrent) {
        // Shows the deleted message and marks pendingRefresh; when the deleted track was current
        // and playback has no queue, the player is set up again.
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        pendingRefresh = true;

        if (isCurrent) {
            if (!PlaybackLauncher.hasQueue()) {
                PlaybackLauncher.initPlayer(requireContext());
            }
        }
    }

    @Override
    public final void refreshData() {
        reloadTracks();
    }

    @Override
    public final void onRetry() {
        // Only shows the removed-from-favorites message.
        Toast.makeText(requireContext(), R.string.mu_removed_from_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void dismiss() {
        // Only shows the added-to-favorites message.
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Registered with this fragment as lifecycle owner, so results are delivered only while
        // its lifecycle allows.
        getChildFragmentManager()
                .setFragmentResultListener("result_delete_confirmation", this, (requestKey, result) -> {
                    // Only a confirmed dialog deletes its one audio path, the file too if asked.
                    if (result.getBoolean("confirmed")) {
                        presenterHolder.getPresenter().deleteAudios(Collections.singletonList(result.getString("audio_path")), result.getBoolean("delete_local_file"));
                    }
                });

        getChildFragmentManager().setFragmentResultListener("text_input", this, (requestKey, result) -> {
            // Rename dialog result: the dialog carries the file path as its extra data.
            String newTitle = result.getString("user_input", null);
            // A missing input leaves the dialog open and renames nothing.
            if (newTitle != null) {
                presenterHolder.getPresenter().renameAudio(result.getString("extra_data"), newTitle);
                // The dialog is found by the tag used in onOptionSelected and closed once the
                // rename is requested.
                TextInputDialog dialog = (TextInputDialog) getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }


    @Override
    public final void onFoldersLoaded(@NonNull ArrayList trackList) {
        TAG.debug("==============> MUTracksFragment > onAllAudiosLoaded > trackList is empty: " + trackList.isEmpty());
        // trackCount and the adapter are updated even when the list is empty.
        trackCount = trackList.size();
        loadingView.setVisibility(View.GONE);

        // Both branches hand the list to the adapter; only which view is visible differs.
        if (trackList.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            adapter.setItems(trackList);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItems(trackList);
        }

        // Publish the loaded tracks
        EventBus.getDefault().post(new ItemPage(new ArrayList<>(trackList)));
    }

    @Override
    public final void setRefreshing(boolean isCurrent) {
        // Shows the rename success message, reloads the tracks and marks pendingRefresh.
        Toast.makeText(requireContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
        presenterHolder.getPresenter().loadTracks();
        pendingRefresh = true;
        // When the renamed track is the one playing, the parent's play bar is refreshed with the
        // current track.
        if (isCurrent && getParentFragment() instanceof MusicFragment) {
            ((MusicFragment) getParentFragment()).playBar.setTrack(PlaybackLauncher.getCurrentTrack());
        }
    }
}
