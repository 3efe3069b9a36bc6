/*
 * Shows every audio track in a list and routes user actions on those tracks to the presenter, the
 * shared AudioPlayer or child dialogs. The presenter loads tracks, and onAllAudiosLoaded puts them
 * into the inherited adapter and toggles the loading, empty and list views. In normal mode a tap
 * starts playback of the whole list at once and opens the playback screen once the interstitial
 * closes or fails. In edit mode a tap only flips selection. A "more" tap first asks the presenter
 * for the favorite state, then opens an options sheet whose choice is handled in
 * onAudioOptionClicked. Rename and delete finish through child-dialog results caught by listeners
 * registered in onViewCreated.
 */
package com.music.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.velvotra.director.InterstitialAdController;
import com.music.MusicFragment;
import com.music.R;
import com.music.adapters.MUTrackAdapter;
import com.music.common.MUConfigHost;
import com.music.components.activities.MusicPlayActivity;
import com.music.contracts.MUTracksContract;
import com.music.controllers.AudioPlayer;
import com.music.fragments.bottomsheet.AddToPlaylistBottomSheetFragment;
import com.music.fragments.bottomsheet.AudioDetailsBottomSheetFragment;
import com.music.fragments.bottomsheet.AudioOptionsBottomSheetFragment;
import com.music.fragments.bottomsheet.DeleteConfirmationBottomSheetFragment;
import com.music.fragments.dialog.TextInputDialogFragment;
import com.music.models.AudioListType;
import com.music.models.AudioOption;
import com.music.models.MUItem;
import com.music.models.MUTrack;
import com.music.presenters.MUTracksPresenter;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;
import app.presenter.PresenterBinding;
import com.welvelix.common.util.AndroidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@PresenterBinding(MUTracksPresenter.class)
public class MUTracksFragment extends MUBaseFragment<MUTracksContract.P, MUTrackAdapter> implements MUTracksContract.V {

    private static final ThLog gDebug = ThLog.createCommonLogger("MUTracksFragment");
    /**
     * Size of the most recently loaded track list, reported by getItemCount; it stays 0 until the
     * first onAllAudiosLoaded call.
     */
    private int mItemCount = 0;

    public static MUTracksFragment newInstance() {
        Bundle args = new Bundle();
        MUTracksFragment fragment = new MUTracksFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The listener is registered on the child fragment manager with this fragment as lifecycle
        // owner, so it only receives results published there while this fragment is active. Each
        // confirmation deletes exactly one path, and the sheet's choice about removing the file on
        // disk is passed through unchanged.
        getChildFragmentManager().setFragmentResultListener("result_delete_confirmation", this, (requestKey, result) -> {
            if (requestKey.equals("result_delete_confirmation")) {
                boolean confirmed = result.getBoolean("confirmed");
                String audioPath = result.getString("audio_path");
                boolean deleteLocalFile = result.getBoolean("delete_local_file");
                if (confirmed) {
                    getPresenter().deleteAudios(Collections.singletonList(audioPath), deleteLocalFile);
                }
            }
        });

        getChildFragmentManager().setFragmentResultListener("text_input", this, (requestKey, result) -> {
            if (requestKey.equals("text_input")) {
                // A null input leaves the dialog open and renames nothing. The extra data is the
                // track path handed to TextInputDialogFragment.newInstance in the RENAME branch.
                // The dialog is dismissed only after the rename request has been sent.
                String inputText = result.getString("user_input", null);
                String extraData = result.getString("extra_data"); // the audio path
                if (inputText != null) {
                    getPresenter().renameAudio(extraData, inputText);
                    DialogFragment dlg = (TextInputDialogFragment) getChildFragmentManager()
                            .findFragmentByTag("TextInputDialogFragment");
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                }
            }
        });
    }

    /**
     * Walks the adapter's data in display order and keeps tracks whose selected flag is set; the
     * result is empty when nothing is selected.
     */
    public List<MUItem> getAllSelectedTracks() {
        List<MUItem> selectedItemList = new ArrayList<>();
        for (MUTrack track : mAdapter.getDataList()) {
            if (track.isSelected()) {
                selectedItemList.add(track);
            }
        }
        return selectedItemList;
    }

    @Override
    public void onAudioOptionClicked(int position, String optionName) {
        if (optionName == null) {
            return;
        }

        // Assumes exactly one header row before the tracks, so position 3 maps to track index 2.
        int arrayIndex = position - 1; // minus headerItem
        if (optionName.equals(AudioOption.PLAY_NEXT.name())) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
            // With an existing playlist the track is inserted after the current one. Without one
            // it becomes a one-item playlist that starts playing immediately at index 0.
            if (audioPlayer.hasPlaylist()) {
                List<MUTrack> playList = new ArrayList<>();
                playList.add(mAdapter.getDataList().get(arrayIndex));
                audioPlayer.addToNext(playList);
            } else {
                ArrayList<MUTrack> playList = new ArrayList<>();
                playList.add(mAdapter.getDataList().get(arrayIndex));
                audioPlayer.setPlaylist(playList);
                // The stored play mode is applied before the shuffle list is built, so shuffle
                // ordering starts from index 0 of the new one-track playlist.
                audioPlayer.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                audioPlayer.setupShuffleList(0, null, 0);
                audioPlayer.play(0);
            }

            Toast.makeText(requireContext(), R.string.mu_play_next, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_QUEUE.name())) {
            AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
            // Same as PLAY_NEXT except that an existing playlist gets the track appended at its
            // end instead of after the current track.
            if (audioPlayer.hasPlaylist()) {
                List<MUTrack> playList = new ArrayList<>();
                playList.add(mAdapter.getDataList().get(arrayIndex));
                audioPlayer.addToTail(playList);
            } else {
                ArrayList<MUTrack> playList = new ArrayList<>();
                playList.add(mAdapter.getDataList().get(arrayIndex));
                audioPlayer.setPlaylist(playList);
                audioPlayer.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                audioPlayer.setupShuffleList(0, null, 0);
                audioPlayer.play(0);
            }

            Toast.makeText(requireContext(), R.string.added_to_queue, Toast.LENGTH_SHORT).show();
        } else if (optionName.equals(AudioOption.ADD_TO_FAVORITES.name())) {
            // Favorites are changed by path list. The toast comes from onAddedToFav or
            // onRemovedFromFav when the presenter reports back.
            getPresenter().addToFav(Collections.singletonList(mAdapter.getDataList().get(arrayIndex).getPath()));
        } else if (optionName.equals(AudioOption.REMOVE_FROM_FAVORITES.name())) {
            getPresenter().removeFromFav(Collections.singletonList(mAdapter.getDataList().get(arrayIndex).getPath()));
        } else if (optionName.equals(AudioOption.ADD_TO_PLAYLIST.name())) {
            ArrayList<String> audioPaths = new ArrayList<>();
            audioPaths.add(mAdapter.getDataList().get(arrayIndex).getPath());
            AddToPlaylistBottomSheetFragment.newInstance(audioPaths).showSafely(this, "AddToPlaylistBottomSheetFragment");
        } else if (optionName.equals(AudioOption.SHARE.name())) {
            AndroidUtils.shareFile(requireContext(), new File(mAdapter.getDataList().get(arrayIndex).getPath()));
        } else if (optionName.equals(AudioOption.RENAME.name())) {
            MUTrack track = mAdapter.getDataList().get(arrayIndex);
            // The current title prefills the input, and the path travels as extra data so the
            // text_input listener knows which file to rename.
            TextInputDialogFragment.newInstance(
                            getString(R.string.rename),
                            track.getTitle(),
                            getString(R.string.enter_name),
                            track.getPath(),
                            track.getMediaStoreId()
                    )
                    .showSafely(this, "TextInputDialogFragment");
        } else if (optionName.equals(AudioOption.DELETE.name())) {
            // The sheet carries the track path, and its confirmation is handled by the
            // result_delete_confirmation listener, which sends the actual delete request.
            DeleteConfirmationBottomSheetFragment.newInstance(
                    requireContext(),
                    mAdapter.getDataList().get(arrayIndex).getPath(),
                    R.string.delete, R.string.cancel, R.string.sure_to_delete, R.string.sure_to_delete_files_message, true)
                    .showSafely(this, "DeleteConfirmationBottomSheetFragment");
        } else if (optionName.equals(AudioOption.DETAIL.name())) {
            AudioDetailsBottomSheetFragment.newInstance(requireContext(), mAdapter.getDataList().get(arrayIndex))
                    .showSafely(this, "AudioOptionsBottomSheetFragment");
        }
    }

    @Override
    public void initAdapter() {
        // Must run before the list is used, because every callback below reads mAdapter and the
        // adapter is attached to mRvContent only at the end.
        mAdapter = new MUTrackAdapter(requireContext());
        mAdapter.setCallback(new MUTrackAdapter.TrackAdapterCallback() {
            @Override
            public void onItemClicked(MUTrack track, int position) {
                // Only the check state is redrawn, through the "payload_check" partial rebind, and
                // the new selected count plus the total size are reported so the edit bar can
                // update.
                if (mIsInEditMode) {
                    track.setSelected(!track.isSelected());
                    mAdapter.notifyItemChanged(position, "payload_check");
                    onItemClickedInEditMode(mAdapter.getSelectedCount(), mAdapter.getDataList().size());
                } else {

                    // The playback screen opens only after the ad closes or fails to show. The
                    // playlist setup below runs right away, so audio normally starts before the
                    // screen appears, and start_time is read from the player at that later moment.
                    InterstitialAdController.getInstance().enterSceneAndShow(requireActivity(), "I_EnterMusicPlay", new InterstitialAdController.ShowAdCallback() {

                        @Override
                        public void onAdClosedOrFailedToShow() {
                            Intent intent = new Intent(requireContext(), MusicPlayActivity.class);
                            intent.putExtra("name", track.getTitle());
                            // An artist equal to the raw unknown marker is shown as the localized
                            // "unknown" string instead.
                            String artist = MusicUtils.getUnknownRawString().equals(track.getArtist()) ? getString(R.string.unknown) : track.getArtist();
                            intent.putExtra("info", artist);
                            intent.putExtra("thumbnail", track.getCoverImage());
                            intent.putExtra("duration", track.getDuration());
                            intent.putExtra("start_time", AudioPlayer.getInstance(requireContext()).getCurrentPosition());
                            intent.putExtra("is_paused", false);
                            intent.putExtra("path", track.getPath());
                            startActivity(intent);
                            requireActivity().overridePendingTransition(R.anim.slide_up, R.anim.no_anim);
                        }
                    });

                    // Turns the adapter position into a data index using the adapter's own offset;
                    // with an offset of 1, position 5 plays track index 4.
                    int offset = position - mAdapter.getOffset();

                    AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());
                    // The whole list becomes the playlist, copied into a new ArrayList so later
                    // adapter changes to the list itself do not alter the player's list. Shuffle
                    // is built around the tapped index before playing it.
                    audioPlayer.setPlaylist(new ArrayList<>(mAdapter.getDataList()));
                    audioPlayer.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                    audioPlayer.setupShuffleList(offset, null, 0);
                    audioPlayer.play(offset);

                    EasyTracker.getInstance().sendEvent("play_music", new EasyTracker.EventParamBuilder()
                            .add("source", "music_tab")
                            .build());
                }
            }

            @Override
            public void onMoreClicked(String title, String singer, int position) {
                // The row position is converted to a data index only to find the path. The raw
                // position is carried on to onCheckFavCompleted and from there into the options
                // sheet.
                getPresenter().checkFav(mAdapter.getDataList().get(position - mAdapter.getOffset()).getPath(), title, singer, position);
            }

            @Override
            public void onPlayButtonClicked() {
                // Starting play or shuffle leaves edit mode, but only when the parent is a
                // MusicFragment; otherwise nothing happens.
                if (mIsInEditMode && getParentFragment() instanceof MusicFragment) {
                    ((MusicFragment) getParentFragment()).exitEditMode();
                }
            }

            @Override
            public void onShuffleButtonClicked() {
                if (mIsInEditMode && getParentFragment() instanceof MusicFragment) {
                    ((MusicFragment) getParentFragment()).exitEditMode();
                }
            }

            @Override
            public void onOperationButNoItemSelected() {
                Toast.makeText(requireContext(), R.string.please_select_musics_first, Toast.LENGTH_SHORT).show();
            }
        });

        mRvContent.setAdapter(mAdapter);
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updatePlayingAnim() {
        // Rebinds every row so the playing indicator moves to whichever track is now current.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void reloadData() {
        reloadTracks();
    }

    public void reloadTracks() {
        gDebug.d("reloadTracks");
        getPresenter().loadAllAudios();
    }

    @Override
    public void onAddedToFav() {
        Toast.makeText(requireContext(), R.string.mu_added_to_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRemovedFromFav() {
        Toast.makeText(requireContext(), R.string.mu_removed_from_favorites, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCheckFavCompleted(boolean isInFav, String title, String singer, String path, int position) {
        // Options always appear in this fixed order, with exactly one favorite entry chosen by
        // isInFav. The track-list type marks the sheet as opened from the tracks tab.
        ArrayList<AudioOption> optionList = new ArrayList<>();
        optionList.add(AudioOption.PLAY_NEXT);
        optionList.add(AudioOption.ADD_TO_QUEUE);

        if (isInFav) {
            optionList.add(AudioOption.REMOVE_FROM_FAVORITES);
        } else {
            optionList.add(AudioOption.ADD_TO_FAVORITES);
        }

        optionList.add(AudioOption.ADD_TO_PLAYLIST);
        optionList.add(AudioOption.SHARE);
        optionList.add(AudioOption.RENAME);
        optionList.add(AudioOption.DELETE);
        optionList.add(AudioOption.DETAIL);

        AudioOptionsBottomSheetFragment.newInstance(
                        optionList,
                        0L,
                        title,
                        singer,
                        path,
                        AudioListType.TRACK,
                        position
                )
                .showSafely(this, "AudioOptionsBottomSheetFragment");
    }

    @Override
    public void onAudioDeleted(boolean wasPlaying) {
        Toast.makeText(requireContext(), R.string.deleted, Toast.LENGTH_SHORT).show();

        // Marks the data as changed for the base fragment before the player state is touched.
        setDataChanged(true);

        AudioPlayer audioPlayer = AudioPlayer.getInstance(requireContext());

        // Once the deletion leaves the player's playlist null or empty, playback stops and nothing
        // is restarted.
        if (audioPlayer.getPlaylist() == null || audioPlayer.getPlaylist().isEmpty()) {
            audioPlayer.stop();
            return;
        }

        // If the deleted track was playing, shuffle is rebuilt from index 0 and whatever track now
        // sits at the player's current index is played.
        if (wasPlaying) {
            audioPlayer.setupShuffleList(0, null, 0);
            audioPlayer.play(audioPlayer.getCurrentPlayingIndex());
        }
    }

    @Override
    public void onAudioRenameSuccess(boolean renameCurrent) {
        Toast.makeText(requireContext(), R.string.rename_success, Toast.LENGTH_SHORT).show();
        // Reloads the list so the new title shows, and tells the parent MusicFragment when the
        // renamed track is the one now playing.
        getPresenter().loadAllAudios();
        setDataChanged(true);
        if (renameCurrent && getParentFragment() instanceof MusicFragment) {
            ((MusicFragment) getParentFragment()).onCurrPlayingTrackRenamed();
        }
    }

    @Override
    public void onAudioRenameFailure() {
        Toast.makeText(requireContext(), R.string.rename_failure, Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getItemCount() {
        return mItemCount;
    }

    @Override
    public void onAllAudiosLoaded(@NonNull List<MUTrack> trackList) {
        gDebug.d("==============> MUTracksFragment > onAllAudiosLoaded > trackList is empty: " + trackList.isEmpty());
        // The count is updated before any view changes, and the loading view is hidden whether or
        // not tracks were found.
        mItemCount = trackList.size();
        mLlLoading.setVisibility(View.GONE);
        // On an empty result the adapter is cleared as well, the list is hidden and the empty view
        // shown.
        if (trackList.isEmpty()) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mRvContent.setVisibility(View.GONE);
            mAdapter.setData(trackList);
        } else {
            // With tracks present, the list is shown, the empty view hidden, and the adapter
            // replaced with the new list.
            mRvContent.setVisibility(View.VISIBLE);
            mLlEmpty.setVisibility(View.GONE);
            mAdapter.setData(trackList);
        }
    }
}
