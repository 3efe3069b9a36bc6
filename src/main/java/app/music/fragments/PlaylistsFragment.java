/*
 * Shows the user's playlists and turns per-item options and selection actions into presenter
 * calls, dialogs or playback requests. The presenter reports back through the MediaDetailView
 * callbacks, and most of them call loadPlaylists again so the list reflects the change.
 * setupAdapter attaches a SongListAdapter whose PlaylistItemListener points back at this fragment.
 * Rename and delete open child dialogs, then register fragment result listeners under "text_input"
 * and "result_delete_confirmation" that carry the chosen playlist on to the next step.
 * playlistCount tracks the size of the last loaded list, and getItemCount reports it.
 */
package app.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.music.components.activities.AudioListActivity;
import com.music.models.AudioListType;
import com.music.presenters.MUPlaylistsPresenter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import app.music.list.SongListAdapter;
import analytics.EventTracker;
import app.presenter.PresenterBinding;
import cache.ItemRecordC;
import cache.VideoRecord;
import app.audio.view.AlbumDetailView;
import app.audio.view.MediaDetailView;
import app.dialogs.AddToPlaylistFragment;
import app.dialogs.DeleteConfirmationFragment;
import ui.dialog.input.TextInputDialog;
import app.listeners.ItemPathMapper;
import app.audio2.PlaybackLauncher;
import app.audio2.TrackFileMapper;
import app.logging.Logger2;
import app.util2.AppUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Presents a list of playlists and sends user actions to the bound presenter; the MediaDetailView
 * callbacks come back here once each presenter operation finishes.
 */
@PresenterBinding(MUPlaylistsPresenter.class)
public class PlaylistsFragment extends BaseMusicFragment<AlbumDetailView, SongListAdapter>
        implements MediaDetailView {

    /**
     * Logger used for the debug line written when playlists finish loading.
     */
    public static final Logger2 TAG = new Logger2("MUPlaylistsFragment");
    /**
     * Size of the most recently loaded playlist list; it stays 0 until onAllPlaylistsLoaded first
     * runs.
     */
    public int playlistCount = 0;

    /**
     * Reports the count stored at the last load rather than anything read from the adapter.
     */
    @Override
    public final int getItemCount() {
        return playlistCount;
    }

    @Override
    public final void setupAdapter() {
        adapter = new SongListAdapter(requireContext());
        // The listener keeps this fragment so item events can reach the presenter and
        // openPlaylist.
        adapter.listener = new PlaylistItemListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public final void onOptionSelected(int position, @Nullable String selectId) {
        // A null id means no option was picked, so nothing is performed.
        if (selectId == null) {
            return;
        }


        // When the adapter shows its create row (hideCreateItem false), rows sit one ahead of
        // items, so the index is shifted: row 3 maps to items[2], while with the row hidden row 3
        // maps to items[3].
        presenterHolder.getPresenter().performOption(adapter.items.get(!adapter.hideCreateItem ? position - 1 : position), selectId);
    }

    @Override
    public final void onPlaylistAlreadyExists() {
        Toast.makeText(requireContext(), R.string.playlist_already_exists, Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void onRenameSuccess() {
        // Reloading first makes the new title appear; the toast then confirms the rename.
        presenterHolder.getPresenter().loadPlaylists();
        Toast.makeText(requireContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
    }


    @Override
    public final void onAllPlaylistsLoaded(@NonNull ArrayList playlistList) {
        TAG.debug("==============> MUPlaylistsFragment > onAllPlaylistsLoaded > playlistList.size() is: " + playlistList.size());
        // Stored before the adapter gets the list, so getItemCount matches what is shown.
        playlistCount = playlistList.size();
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        // Unlike the tracks screen, the empty view is hidden whatever the list size.
        emptyView.setVisibility(View.GONE);
        adapter.setItems(playlistList);
    }

    @Override
    public final void refreshData() {
        presenterHolder.getPresenter().loadPlaylists();
    }

    @Override
    public final void onAddedToFavorites() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onSelectionAction(@NonNull ArrayList<VideoRecord> selectedItems, String action, @Nullable ItemRecordC playlistOption) {
        // Actions are matched as exact strings, and an action matching none of them does nothing;
        // action must be non-null because equals is called on it.
        if (action.equals("PLAY_NEXT")) {
            // The boolean follows the toast: true for play next here, false for add to queue
            // below.
            PlaybackLauncher.enqueue(requireContext(), selectedItems, true);
            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (action.equals("ADD_TO_QUEUE")) {
            PlaybackLauncher.enqueue(requireContext(), selectedItems, false);
            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (action.equals("ADD_TO_FAVORITES")) {
            presenterHolder.getPresenter().addToFavorites(selectedItems);
        } else if (action.equals("ADD_TO_PLAYLIST")) {
            // ItemPathMapper turns each selected record into a path before the add-to-playlist
            // sheet is shown.
            AddToPlaylistFragment.newInstance(
                            (ArrayList) selectedItems.stream()
                                    .map(new ItemPathMapper())
                                    .collect(Collectors.toList()))
                    .showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (action.equals("SHARE")) {
            // Sharing is capped: 99 items are shared, while 100 or more show the limit toast
            // instead.
            if (selectedItems.size() < 100) {
                List filePaths = (List) selectedItems
                        .stream()
                        .map(new TrackFileMapper())
                        .collect(Collectors.toList());
                AppUtils.shareFiles(requireContext(), filePaths);
            } else {
                Toast.makeText(requireContext(), R.string.maximum_share_count, Toast.LENGTH_SHORT).show();
            }
        } else if (action.equals("RENAME")) {
            // playlistOption is read here, so RENAME needs a non-null option; the dialog is
            // pre-filled with the current title, with empty extra data and a size of 0.
            TextInputDialog dialog = TextInputDialog.newInstance(
                    getString(R.string.rename),
                    playlistOption.title,
                    getString(R.string.enter_name),
                    "",
                    0L
            );
            dialog.showSafely(this, "TextInputDialogFragment");

            // Registered after the dialog is shown; the listener captures the playlist so the
            // entered name can be applied to it.
            getChildFragmentManager().setFragmentResultListener("text_input", this, new TextInputResultListener(this, playlistOption));

        } else if (action.equals("DELETE")) {
            // No single audio path is given; the playlist and the selected items travel through
            // the result listener instead.
            DeleteConfirmationFragment dialog =
                    DeleteConfirmationFragment.newInstance(requireContext(), null, R.string.delete, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true);

            dialog.showSafely(this, "DeleteConfirmationBottomSheetFragment");
            getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, new PlaylistDeleteResultListener(this, playlistOption, selectedItems));
        }
    }

    @Override
    public final void onDeleted(boolean isCurrent) {
        presenterHolder.getPresenter().loadPlaylists();
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();

        // pendingRefresh is set only when the presenter reports isCurrent.
        if (isCurrent) {
            pendingRefresh = true;
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public final void onPlaylistCreated() {
        // The dialog is looked up by the tag used when it was shown and closed if still present,
        // before the list reloads and the success event is tracked.
        TextInputDialog dialog = (TextInputDialog) getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");

        if (dialog != null) {
            dialog.dismiss();
        }

        presenterHolder.getPresenter().loadPlaylists();

        EventTracker.getInstance().trackEvent("create_playlist_success", null);
    }

    public static void openPlaylist(PlaylistsFragment fragment, ItemRecordC playlistOption) {
        // Opens the playlist screen with its title, id 0, the PLAYLIST type, whether this fragment
        // is nested in a parent, and its track count.
        AudioListActivity.launch(
                fragment.requireActivity(),
                playlistOption.title,
                0L,
                AudioListType.PLAYLIST,
                fragment.getParentFragment() != null,
                playlistOption.count
        );
    }
}
