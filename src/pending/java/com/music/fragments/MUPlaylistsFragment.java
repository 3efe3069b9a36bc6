/*
 * Lists playlists, including built-in entries opened through their own adapter callbacks, and
 * handles creating, renaming, deleting and playback actions. The presenter loads playlists into
 * onAllPlaylistsLoaded. Names for new or renamed playlists come from a text input dialog whose
 * answer arrives under the "text_input" result key. A chosen option goes through
 * onAudioOptionClicked, which maps the adapter position to a data index and asks the presenter for
 * that playlist's tracks. onTracksInPlaylistLoaded then acts on those tracks; play-next and
 * add-to-queue drive AudioPlayer directly and start playback when the player has no playlist yet.
 * Presenter outcomes come back through onNewPlaylistCreated, onPlaylistExists, onRenamed,
 * onAudiosDeleted and onAddedToFav.
 */
package com.music.fragments;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.music.R;
import com.music.adapters.MUPlaylistAdapter;
import com.music.common.MUConfigHost;
import com.music.components.activities.AudioListActivity;
import com.music.contracts.MUPlaylistsContract;
import com.music.controllers.AudioPlayer;
import com.music.fragments.bottomsheet.AddToPlaylistBottomSheetFragment;
import com.music.fragments.bottomsheet.AudioOptionsBottomSheetFragment;
import com.music.fragments.bottomsheet.DeleteConfirmationBottomSheetFragment;
import com.music.fragments.dialog.TextInputDialogFragment;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.models.MUItem;
import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import com.music.presenters.MUPlaylistsPresenter;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.presenter.PresenterBinding;
import com.welvelix.common.util.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

@PresenterBinding(MUPlaylistsPresenter.class)
public class MUPlaylistsFragment extends MUBaseFragment<MUPlaylistsContract.P, MUPlaylistAdapter> implements MUPlaylistsContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger(MUPlaylistsFragment.class.getSimpleName());
    /**
     * Size of the last playlist list from the presenter, returned by getItemCount; 0 before the
     * first load.
     */
    private int mItemCount = 0;

    public MUPlaylistsFragment() {
    }

    public static MUPlaylistsFragment newInstance() {
        Bundle args = new Bundle();
        MUPlaylistsFragment fragment = new MUPlaylistsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public void initAdapter() {
        mAdapter = new MUPlaylistAdapter(requireContext());
        mAdapter.setCallback(new MUPlaylistAdapter.PlaylistAdapterCallback() {
            @Override
            public void onItemClicked(MUPlaylist playlist, int position) {
                // In edit mode a tap flips selection and redraws only that row. With 10 rows the
                // total reported is 10 - 4 = 6.
                if (mIsInEditMode) {
                    playlist.setSelected(!playlist.isSelected());
                    mAdapter.notifyItemChanged(position, "payload_check");
                    // The four built-in playlists are not counted as selectable items
                    onItemClickedInEditMode(mAdapter.getSelectedCount(), mAdapter.getDataList().size() - 4);
                    return;
                }
                launchAudioListActivity(playlist);
            }

            @Override
            public void onMoreClicked(int playlistType, String title, String path, int itemPosition) {
                // Playlists get seven options; RENAME is the one folders do not have.
                List<AudioOption> listOptions = new ArrayList<>();
                listOptions.add(AudioOption.PLAY_NEXT);
                listOptions.add(AudioOption.ADD_TO_QUEUE);
                listOptions.add(AudioOption.ADD_TO_FAVORITES);
                listOptions.add(AudioOption.ADD_TO_PLAYLIST);
                listOptions.add(AudioOption.SHARE);
                listOptions.add(AudioOption.RENAME);
                listOptions.add(AudioOption.DELETE);

                AudioOptionsBottomSheetFragment bottomSheetFragment = AudioOptionsBottomSheetFragment.newInstance(
                        (ArrayList<AudioOption>) listOptions,
                        0L,
                        null,
                        title,
                        path,
                        AudioListType.PLAYLIST,
                        itemPosition);
                bottomSheetFragment.showSafely(MUPlaylistsFragment.this, "AudioOptionsBottomSheetFragment");
            }

            @Override
            public void onCreateNewPlaylistClicked() {
                // New playlists cannot be created while in edit mode.
                if (mIsInEditMode) {
                    return;
                }

                // Nothing here dismisses the dialog. onNewPlaylistCreated finds it by the
                // "TextInputDialogFragment" tag and dismisses it, and onPlaylistExists only shows
                // a toast. A null "user_input" sends nothing to the presenter.
                TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(
                        getString(R.string.give_your_playlist_a_name),
                        "",
                        getString(R.string.enter_name),
                        "");
                dialogFragment.showSafely(MUPlaylistsFragment.this, "TextInputDialogFragment");
                getChildFragmentManager().setFragmentResultListener("text_input", MUPlaylistsFragment.this, (requestKey, result) -> {
                    if (requestKey.equals("text_input")) {
                        String userInput = result.getString("user_input", null);
                        if (userInput == null) {
                            return;
                        }
                        getPresenter().createNewPlaylist(userInput);
                    }
                });
            }

            @Override
            public void onMyFavoritesClicked(MUPlaylist playlist) {
                // The four built-in entries share one rule: ignore taps in edit mode, otherwise
                // open the playlist's track list.
                if (mIsInEditMode) {
                    return;
                }
                launchAudioListActivity(playlist);
            }

            @Override
            public void onMostPlayedClicked(MUPlaylist playlist) {
                if (mIsInEditMode) {
                    return;
                }
                launchAudioListActivity(playlist);
            }

            @Override
            public void onNewlyAddedClicked(MUPlaylist playlist) {
                if (mIsInEditMode) {
                    return;
                }
                launchAudioListActivity(playlist);
            }

            @Override
            public void onRecentlyPlayedClicked(MUPlaylist playlist) {
                if (mIsInEditMode) {
                    return;
                }
                launchAudioListActivity(playlist);
            }

        });
        mRvContent.setAdapter(mAdapter);
    }

    /**
     * Playlists are opened by title and playlist type with a bucket id of 0L. The play-bar flag is
     * true whenever a parent fragment exists.
     */
    final void launchAudioListActivity(MUPlaylist playlist) {
        AudioListActivity.start(
                requireActivity(),
                playlist.getTitle(),
                0L,
                AudioListType.PLAYLIST,
                getParentFragment() != null,
                playlist.getPlaylistType());
    }

    @Override
    public void onNewPlaylistCreated() {
        // The dialog is found by the same tag used in showSafely, so only that instance is
        // dismissed. The list is then reloaded and an analytics event sent.
        TextInputDialogFragment textInputDialogFragment = (TextInputDialogFragment)getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
        if (textInputDialogFragment != null) {
            textInputDialogFragment.dismiss();
        }

        getPresenter().loadAllPlaylists();

        EasyTracker.getInstance().sendEvent("create_playlist_success", null);
    }

    @Override
    public void onPlaylistExists() {
        Toast.makeText(requireContext(), R.string.playlist_already_exists, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public void onAllPlaylistsLoaded(@NonNull List<MUPlaylist> playlistList) {
        // Every load shows the list and hides the empty view, whatever the size.
        gDebug.d("==============> MUPlaylistsFragment > onAllPlaylistsLoaded > playlistList.size() is: " + playlistList.size());
        mItemCount = playlistList.size();
        mLlLoading.setVisibility(View.GONE);
        mRvContent.setVisibility(View.VISIBLE);
        mLlEmpty.setVisibility(View.GONE);
        mAdapter.setData(playlistList);
    }

    @Override
    public void onAudioOptionClicked(int position, String optionName) {
        if (optionName == null) {
            return;
        }

        // The option carries an adapter position, so the adapter offset is removed to index the
        // data list. If getOffset() returned 1, position 5 would read data index 4.
        getPresenter().loadTracksInPlaylist(
                mAdapter.getDataList().get(position - mAdapter.getOffset()),
                optionName);
    }

    @Override
    public void onTracksInPlaylistLoaded(@NonNull ArrayList<MUTrack> tracks, String optionName, MUPlaylist playlist) {
        // With a current playlist, the tracks are inserted to play next. Otherwise they become the
        // playlist: the saved play mode is applied, the shuffle list is built, and playback starts
        // at index 0.
        if (optionName.equals(AudioOption.PLAY_NEXT.name())) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
            if (audioPlayer.hasPlaylist()) {
                audioPlayer.addToNext(tracks);
            } else {
                audioPlayer.setPlaylist(tracks);
                audioPlayer.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                audioPlayer.setupShuffleList(0, null, 0);
                audioPlayer.play(0);
            }

            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_QUEUE.name())) {
            // Same start-up path as play-next, but with a current playlist the tracks are appended
            // at the end.
            AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
            if (audioPlayer.hasPlaylist()) {
                audioPlayer.addToTail(tracks);
            } else {
                audioPlayer.setPlaylist(tracks);
                audioPlayer.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                audioPlayer.setupShuffleList(0, null, 0);
                audioPlayer.play(0);
            }

            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_FAVORITES.name())) {
            // The favorites toast is shown later, from onAddedToFav.
            getPresenter().addToFav(tracks);
        } else if (optionName.equals(AudioOption.ADD_TO_PLAYLIST.name())) {
            AddToPlaylistBottomSheetFragment bottomSheetFragment = AddToPlaylistBottomSheetFragment.newInstance(
                    (ArrayList<String>)tracks.stream().map(MUTrack::getPath).collect(Collectors.toList()));
            bottomSheetFragment.showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (optionName.equals(AudioOption.SHARE.name())) {
            // Sharing is limited to fewer than 100 tracks. 99 tracks are shared; 100 only show the
            // maximum-count toast.
            if (tracks.size() < 100) {
                List<File> files = tracks.stream().map(f -> new File(f.getPath())).collect(Collectors.toList());
                AndroidUtils.shareFile(requireContext(), files);
            } else {
                Toast.makeText(requireContext(), R.string.maximum_share_count, Toast.LENGTH_SHORT).show();
            }
        } else if (optionName.equals(AudioOption.RENAME.name())) {
            // The dialog is prefilled with the current title. Registering under "text_input"
            // replaces any listener set earlier with that key, such as the one from creating a
            // playlist.
            TextInputDialogFragment dialogFragment = TextInputDialogFragment.newInstance(
                    getString(R.string.rename),
                    playlist.getTitle(),
                    getString(R.string.enter_name),
                    "");
            dialogFragment.showSafely(MUPlaylistsFragment.this, "TextInputDialogFragment");
            getChildFragmentManager().setFragmentResultListener("text_input", MUPlaylistsFragment.this, (requestKey, result) -> {
                if (requestKey.equals("text_input")) {
                    String newName = result.getString("user_input", null);
                    if (newName != null) {
                        // The old title identifies the playlist to rename. The dialog is dismissed
                        // right after the request, and success is reported through onRenamed.
                        getPresenter().renamePlaylist(playlist.getTitle(), newName);

                        TextInputDialogFragment textInputDialogFragment = (TextInputDialogFragment)getChildFragmentManager().findFragmentByTag("TextInputDialogFragment");
                        if (textInputDialogFragment != null) {
                            textInputDialogFragment.dismiss();
                        }
                    }
                }
            });
        } else if (optionName.equals(AudioOption.DELETE.name())) {
            // Only this one playlist is deleted, together with its loaded tracks. The
            // "delete_local_file" flag from the sheet decides whether files are removed too; a
            // missing key reads as false.
            DeleteConfirmationBottomSheetFragment bottomSheetFragment = DeleteConfirmationBottomSheetFragment.newInstance(requireContext(),
                    null,
                    R.string.delete, R.string.cancel,
                    R.string.sure_to_delete,
                    R.string.sure_to_delete_files_message,
                    true);
            bottomSheetFragment.showSafely(this, "DeleteConfirmationBottomSheetFragment");
            getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, (requestKey, result) -> {
                if (requestKey.equals("result_delete_confirmation")) {
                    boolean confirmed = result.getBoolean("confirmed");
                    if (confirmed) {
                        boolean deleteLocalFile = result.getBoolean("delete_local_file");
                        getPresenter().deletePlaylist(Collections.singletonList(playlist), tracks, deleteLocalFile);
                    }
                }
            });
        }
    }

    @Override
    public void reloadData() {
        reloadPlaylists();
    }

    @Override
    public void onAudiosDeleted(boolean deleteInMediaStore) {
        reloadPlaylists();
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();
        if (deleteInMediaStore) {
            setDataChanged(true);
        }
    }

    @Override
    public void onAddedToFav() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRenamed() {
        reloadPlaylists();
        Toast.makeText(requireContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shared by reloadData, onAudiosDeleted and onRenamed. The list updates when
     * onAllPlaylistsLoaded arrives.
     */
    public void reloadPlaylists() {
        getPresenter().loadAllPlaylists();
    }

    public List<MUItem> getAllSelectedPlaylists() {
        // A new list in adapter order; it is empty when nothing is selected.
        List<MUItem> selectedItems = new ArrayList<>();
        for (MUPlaylist playlist : mAdapter.getDataList()) {
            if (playlist.isSelected()) {
                selectedItems.add(playlist);
            }
        }
        return selectedItems;
    }

}
