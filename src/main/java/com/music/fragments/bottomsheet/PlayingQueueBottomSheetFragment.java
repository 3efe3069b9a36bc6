/*
 * Shows the AudioPlayer's queue in a RecyclerView and lets the user jump to a track, remove
 * tracks, clear the queue and cycle the play mode. A player callback is registered from onCreate
 * to onDestroy and reloads the list whenever the playing state changes. The play mode is held both
 * in MUConfigHost and in the AudioPlayer, and each mode change in this sheet writes both. Removing
 * a track rebuilds a copy of the playlist, and in shuffle mode the shuffle index list too, then
 * pushes them back to the player. On dismiss the sheet posts a "playing_queue_fragment" result
 * saying whether the playing track was removed; the host reads mShouldFinishMusicPlayActivity
 * through the getter.
 */
package com.music.fragments.bottomsheet;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.R;
import com.music.adapters.PlayingQueueAdapter;
import com.music.common.MUConfigHost;
import com.music.components.activities.MusicPlayActivity;
import com.music.controllers.AudioPlayer;
import com.music.models.MUTrack;
import com.welvelix.common.ThLog;
import com.welvelix.common.ui.fastscroller.FastScrollerBuilder;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;
import com.welvelix.common.util.AndroidUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 播放列表
 */
public class PlayingQueueBottomSheetFragment extends PresentableBottomSheetDialogFragment<Presenter> {

    public static final String TAG = "PlayingQueueBottomSheetFragment";
    private static final ThLog gDebug = ThLog.createCommonLogger(TAG);

    public static final String BUNDLE_KEY_EVENT_TYPE = "event_type";
    /**
     * Put into the dismiss result only after the playing track was removed; otherwise the result
     * carries a null event type.
     */
    public static final String EVENT_REFRESH_UI = "event_refresh_ui";

    private RecyclerView mRvQueue;
    private ImageView mIvPlayMode;

    private PlayingQueueAdapter mAdapter;

    private TextView mTvCount;

    private String mEventType = null;
    /**
     * Starts true and is cleared by any removal, so the host can tell that the queue was edited
     * rather than simply closed.
     */
    private boolean mShouldFinishMusicPlayActivity = true;

    public static PlayingQueueBottomSheetFragment newInstance() {
        Bundle args = new Bundle();
        PlayingQueueBottomSheetFragment fragment = new PlayingQueueBottomSheetFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reloads data on every playing-state change, which refreshes the rows, the scroll position
     * and the count while the sheet is alive.
     */
    private final AudioPlayer.AudioPlayerCallback mAudioPlayerCallback = new AudioPlayer.AudioPlayerCallback() {
        @Override
        public void onPlayingStateChanged(boolean isPlaying) {
            loadData();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeCallback in onDestroy so the player singleton does not keep calling
        // into a destroyed sheet.
        AudioPlayer.getInstance(requireContext()).addCallback(mAudioPlayerCallback);
    }

    @Override
    public void onDestroy() {
        AudioPlayer.getInstance(requireContext()).removeCallback(mAudioPlayerCallback);
        super.onDestroy();
    }

    @Override
    public @Nullable View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playing_queue, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mIvPlayMode = view.findViewById(R.id.iv_play_mode);
        mIvPlayMode.setColorFilter(ContextCompat.getColor(requireContext(), AndroidUtils.isDarkMode(requireActivity()) ? R.color.white : R.color.black));
        // Any value other than 1 or 2 falls through to the shuffle icon.
        int playMode = MUConfigHost.getPlayMode(requireContext());
        int iconResId;
        // 播放模式：1 列表循环，2 单曲循环，3 随机播放
        switch (playMode) {
            case 2:
                iconResId = R.drawable.mu_icon_music_play_repeat_one;
                break;

            case 1:
                iconResId = R.drawable.mu_icon_music_play_repeat_all;
                break;

            case 3:
            default:
                iconResId = R.drawable.mu_icon_music_play_shuffle;
                break;
        }
        mIvPlayMode.setImageResource(iconResId);
        mIvPlayMode.setOnClickListener(v -> {
            // Reads the stored mode, not the icon, and cycles 1 → 2 → 3 → 1, writing both the
            // config and the player each time. A value outside 1–3 matches no case, so the tap
            // does nothing. Only the changes into mode 3 and into mode 1 reload the adapter from
            // getPlaylist().
            switch (MUConfigHost.getPlayMode(requireContext())) {
                case 1:
                    MUConfigHost.setPlayMode(requireContext(), 2);
                    AudioPlayer.getInstance(requireContext()).setPlayMode(2);

                    Toast.makeText(requireContext(), getString(R.string.repeat_one), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_one);

                    break;

                case 2:
                    MUConfigHost.setPlayMode(requireContext(), 3);
                    AudioPlayer.getInstance(requireContext()).setPlayMode(3);
                    // Entering shuffle rebuilds the shuffle order with -1 and a null list, unlike
                    // the removal path, which passes an existing index list.
                    AudioPlayer.getInstance(requireContext()).setupShuffleList(-1, null, 0);

                    Toast.makeText(requireContext(), getString(R.string.shuffle_play), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_shuffle);

                    // 更新RecyclerView数据
                    mAdapter.setData(AudioPlayer.getInstance(requireContext()).getPlaylist());
                    break;

                case 3:
                    MUConfigHost.setPlayMode(requireContext(), 1);
                    AudioPlayer.getInstance(requireContext()).setPlayMode(1);

                    Toast.makeText(requireContext(), getString(R.string.repeat_all), Toast.LENGTH_SHORT).show();
                    mIvPlayMode.setImageResource(R.drawable.mu_icon_music_play_repeat_all);

                    // 更新RecyclerView数据
                    mAdapter.setData(AudioPlayer.getInstance(requireContext()).getPlaylist());
                    break;
            }
        });

        mTvCount = view.findViewById(R.id.tv_queue_audio_count);

        mRvQueue = view.findViewById(R.id.rv_playing_queue);
        // requireNonNull throws at once if the thumb drawable cannot be loaded, instead of failing
        // later inside the scroller.
        new FastScrollerBuilder(mRvQueue)
                .setThumbDrawable(Objects.requireNonNull(ContextCompat.getDrawable(requireContext(), R.drawable.th_fs_md2_thumb)))
                .build();

        mAdapter = new PlayingQueueAdapter(requireContext());
        mAdapter.setCallback(new PlayingQueueAdapter.PlayingQueueAdapterCallback() {
            @SuppressLint("NotifyDataSetChanged")
            @Override
            public void onItemClicked(MUTrack track, int index) {
                gDebug.d("onItemClicked, index: " + index + ", track: " + track.getTitle());
                // The adapter position is passed straight to play(). notifyDataSetChanged then
                // rebinds every row against the new current track, and a MusicPlayActivity host is
                // told about the change.
                AudioPlayer.getInstance(requireContext()).play(index);
                mAdapter.notifyDataSetChanged();
                if (getActivity() instanceof MusicPlayActivity) {
                    ((MusicPlayActivity) getActivity()).onTrackChanged(track);
                }
            }

            @Override
            public void onPlaylistCleared() {
                // dismiss() triggers onDismiss, so a result is still posted after clearing.
                AudioPlayer.getInstance(requireContext()).stop();
                dismiss();
            }

            @Override
            public void onRemoveClicked(int removedItem, boolean isCurrentPlayingTrackRemoved) {
                if (isCurrentPlayingTrackRemoved) {
                    mEventType = EVENT_REFRESH_UI;
                }

                AudioPlayer player = AudioPlayer.getInstance(requireContext());
                mShouldFinishMusicPlayActivity = false;
                // Example for list A B C D: playing C (2) and removing A (0) moves the index to 1,
                // which is still C. Playing D (3) and removing D leaves 3 >= 3, so the index wraps
                // to 0 and A is played. Playing B (1) and removing B keeps index 1, so C plays
                // next.
                if (MUConfigHost.getPlayMode(requireContext()) != 3) {  // 顺序播放或者单曲播放
                    int currentPlayingIndex = player.getCurrentPlayingIndex();
                    // 移除当前歌曲前面的歌曲时，索引需要减一
                    if (removedItem < currentPlayingIndex) {
                        currentPlayingIndex--;
                    }
                    // The player's list is copied before editing, and the player only sees the new
                    // list through setPlaylist.
                    List<MUTrack> tracks = new ArrayList<>(player.getPlaylist());
                    tracks.remove(removedItem);
                    if (currentPlayingIndex >= tracks.size()) {
                        currentPlayingIndex = 0;
                    }

                    // The removed track is stopped before the list is replaced. Playback restarts
                    // only after the shuffle setup below.
                    if (isCurrentPlayingTrackRemoved) {
                        player.stop();
                    }
                    player.setPlaylist(tracks);
                    player.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                    player.setupShuffleList(currentPlayingIndex, null, 0);

                    if (isCurrentPlayingTrackRemoved) {
                        player.play(currentPlayingIndex);
                    } else {
                        player.setCurrentPlayingIndex(currentPlayingIndex);
                    }

                    // 更新RecyclerView
                    mAdapter.setData(tracks);
                } else {
                    // Example: playlist A B C D, shuffle list [2,0,3,1] (shown as C A D B),
                    // current shuffle index 1 (A). Removing position 0 (C, playlist index 2) gives
                    // tracks A B D and shuffle list [0,3,1]. That list then becomes [0,2,1], shown
                    // as A D B. The index drops to 0, which still points at A.
                    int currShuffleIndex = player.getCurrShuffleIndex();
                    List<MUTrack> tracks = new ArrayList<>(player.getPlaylist());
                    List<Integer> shuffleIndexList = new ArrayList<>(player.getShuffleIndexList());
                    // 移除当前歌曲之前的歌曲，则索引需要减一
                    if (removedItem < currShuffleIndex) {
                        currShuffleIndex--;
                    }
                    // 移除播放列表里面的歌曲
                    int removedItemIndex = shuffleIndexList.get(removedItem);
                    tracks.remove((int) shuffleIndexList.get(removedItem));     // 这里需要解封，不能直接写成tracks.remove(removedItem)，否则删除的歌曲不正确
                    shuffleIndexList.remove(removedItem);
                    // 移除随机列表中的歌曲，大于removedItemIndex的索引需要减一
                    List<MUTrack> tracksNew = new ArrayList<>();
                    // Entries above the removed playlist index shift down by one so they still
                    // point at the same tracks. The display list is built in shuffle order at the
                    // same time.
                    for (int i = 0; i < shuffleIndexList.size(); i++) {
                        if (shuffleIndexList.get(i) > removedItemIndex) {
                            shuffleIndexList.set(i, shuffleIndexList.get(i) - 1);
                        }
                        tracksNew.add(tracks.get(shuffleIndexList.get(i)));
                    }
                    // Removing the last shuffle position wraps playback to the first entry.
                    if (currShuffleIndex >= shuffleIndexList.size()) {
                        currShuffleIndex = 0;
                    }

                    if (isCurrentPlayingTrackRemoved) {
                        player.stop();
                    }
                    player.setPlaylist(tracks);
                    player.setPlayMode(MUConfigHost.getPlayMode(requireContext()));
                    player.setupShuffleList(0, shuffleIndexList, currShuffleIndex);

                    if (isCurrentPlayingTrackRemoved) {
                        // The shuffle position is turned back into a playlist index before it
                        // reaches the player.
                        player.play(shuffleIndexList.get(currShuffleIndex));
                    } else {
                        player.setCurrentPlayingIndex(shuffleIndexList.get(currShuffleIndex));
                    }

                    // 更新RecyclerView
                    mAdapter.setData(tracksNew);
                }

                // Uses the adapter's count after setData so the label matches the rows on screen
                // in either mode.
                mTvCount.setText(getString(R.string.playing_queue_count, mAdapter.getItemCount()));
            }
        });

        mRvQueue.setLayoutManager(new LinearLayoutManager(requireContext()));
        mRvQueue.setAdapter(mAdapter);

        loadData();
    }

    /**
     * Shows the playlist in player order, finds the current track by matching its path, and
     * scrolls to it. It falls back to position 0 when the playlist is null or no path matches.
     */
    private void loadData() {
        List<MUTrack> playlist = AudioPlayer.getInstance(requireContext()).getPlaylist();
        MUTrack currTrack = AudioPlayer.getInstance(requireContext()).getCurrTrack();
        mAdapter.setData(playlist);
        int currIndex = 0;
        if (playlist != null) {
            for (int i = 0; i < playlist.size(); i++) {
                if (playlist.get(i).getPath().equals(currTrack.getPath())) {
                    currIndex = i;
                    break;
                }
            }
        }
        gDebug.d("loadData, current position: " + currIndex);
        mRvQueue.scrollToPosition(currIndex);
        mTvCount.setText(getString(R.string.playing_queue_count, playlist != null ? playlist.size() : 0));
    }

    /**
     * Read by the host to decide whether MusicPlayActivity should close after the sheet goes away.
     */
    public boolean shouldFinishMusicPlayActivity() {
        return mShouldFinishMusicPlayActivity;
    }

    public void setShouldFinishMusicPlayActivity(boolean shouldFinishMusicPlayActivity) {
        mShouldFinishMusicPlayActivity = shouldFinishMusicPlayActivity;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void onTrackChanged() {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The listener must register for the literal key "playing_queue_fragment"; mEventType is
        // null unless the playing track was removed.
        Bundle resultBundle = new Bundle();
        resultBundle.putString(BUNDLE_KEY_EVENT_TYPE, mEventType);
        getParentFragmentManager().setFragmentResult("playing_queue_fragment", resultBundle);
    }

}
