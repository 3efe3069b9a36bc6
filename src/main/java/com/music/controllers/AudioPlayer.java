/*
 * Plays a list of local audio files through one ExoPlayer held by a process-wide singleton. It
 * tracks the current playlist index and, for shuffle, a permuted list of indices with its own
 * cursor. Callers set or extend the playlist, then call play(index). play() loads the file, starts
 * the foreground AudioPlayService, records the play on a background thread and starts a progress
 * poller on a Handler. The player listener resumes playback on READY unless the user paused, and
 * it advances through playNext(false) on ENDED. Registered callbacks and EventBus subscribers
 * receive state changes. stop() releases the player and clears the playlist and mode, and the next
 * play() rebuilds the player through init().
 */
package com.music.controllers;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.music.R;
import com.music.common.MUConfigHost;
import com.music.components.services.AudioPlayService;
import com.music.models.MUTrack;
import com.music.models.PlayMode;
import com.music.utils.MusicUtils;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.greenrobot.eventbus.EventBus;

public class AudioPlayer {

    /**
     * Milliseconds between progress updates once mUpdater is running; the first run is posted 100
     * ms after play().
     */
    private static final int UPDATE_INTERVAL = 1000;
    private static final ThLog gDebug = ThLog.createCommonLogger("AudioPlayer");
    /**
     * Volatile so that the double-checked locking in getInstance never exposes a half-built
     * instance.
     */
    private static volatile AudioPlayer gInstance = null;
    private final Context mAppContext;
    private final List<AudioPlayerCallback> mCallbackList;
    /**
     * 1 loops the list and 2 repeats one track. In playNext and playPrev any other value takes the
     * shuffle branch, but the shuffle list is only kept up to date when the mode equals 3. stop()
     * resets the mode to 1.
     */
    @PlayMode
    private int mCurrMode = 1;
    private ExoPlayer mPlayer;
    private Handler mHandler;
    /**
     * Position in mPlaylist of the current track, with -1 meaning none; setPlaylist and stop reset
     * it to -1.
     */
    private int mCurrentPlayingIndex = -1;
    private List<MUTrack> mPlaylist;

    /**
     * 随机播放列表
     */
    private List<Integer> mShuffleIndexList;

    /**
     * 随机播放列表索引
     */
    private int mCurrShuffleIndex = -1;

    private float mPlaySpeed = 1.0f;
    /**
     * Set by pause() and cleared by play, resume and stop. The STATE_READY handler checks it so
     * that the end of buffering does not restart a track the user paused.
     */
    private boolean mPausedByUser = false;

    /**
     * Keeps the application context so the singleton never holds an Activity. init() runs before
     * mCallbackList is assigned; the listener only reads the list when a player event fires later.
     */
    private AudioPlayer(Context context) {
        mAppContext = context.getApplicationContext();
        init();
        mCallbackList = new ArrayList<>();
    }

    /**
     * The context from the first call builds the instance; later calls ignore their argument.
     */
    public static AudioPlayer getInstance(Context context) {
        if (gInstance == null) {
            synchronized (AudioPlayer.class) {
                if (gInstance == null) {
                    gInstance = new AudioPlayer(context.getApplicationContext());
                }
            }
        }
        return gInstance;
    }

    /**
     * Builds a fresh ExoPlayer with music audio attributes, and passing true lets the player
     * handle audio focus. It runs from the constructor and from play() after stop() has released
     * the player. Each call also makes a new Handler bound to the calling thread's Looper.
     */
    public void init() {
        mPlaySpeed = MUConfigHost.getPlaySpeed(mAppContext);
        mPlayer = new ExoPlayer.Builder(mAppContext)
                .build();
        mPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA).build(), true);
        mPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int playbackState) {
                gDebug.d("onPlaybackStateChanged:" + playbackState);
                switch (playbackState) {
                    // 等待状态
                    case Player.STATE_BUFFERING:
                        // Buffering is reported as not playing, even if playback resumes on its
                        // own afterwards.
                        for (AudioPlayerCallback callback : mCallbackList) {
                            callback.onPlayingStateChanged(false);
                        }
                        break;
                    case Player.STATE_READY:
                        // READY starts playback itself unless the user paused, and callbacks then
                        // get playing = !mPausedByUser.
                        if (mPlayer == null || mPausedByUser) {
                            // do nothing
                            // 播放器没有初始化 或者用户主动pause了
                        } else {
                            mPlayer.play();
                            MusicUtils.updateNotificationPlayBar(mAppContext);
                        }
                        for (AudioPlayerCallback callback : mCallbackList) {
                            callback.onPlayingStateChanged(!mPausedByUser);
                        }
                        break;
                    case Player.STATE_ENDED:
                        // Passing false makes single-track mode replay the same index; onPlayEnd
                        // fires after the next track has already started.
                        playNext(false);
                        for (AudioPlayerCallback callback : mCallbackList) {
                            callback.onPlayEnd();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPlayerError(@NonNull PlaybackException error) {
                for (AudioPlayerCallback callback : mCallbackList) {
                    callback.onPlayError(error.getMessage());
                }
            }
        });
        mHandler = new Handler();
    }

    public boolean isInitialized() {
        return mPlayer != null;
    }

    /**
     * Stores the given list itself, not a copy, so later addToNext, addToTail and removeIf change
     * the caller's list. The shuffle list is not rebuilt here.
     */
    public void setPlaylist(List<MUTrack> playlist) {
        mPlaylist = playlist;
        mCurrentPlayingIndex = -1;
    }

    public boolean hasPlaylist() {
        return mPlaylist != null;
    }

    public List<MUTrack> getPlaylist() {
        return mPlaylist;
    }

    public MUTrack getCurrTrack() {
        // Returns null with no playlist or an out-of-range index, for example -1 right after
        // setPlaylist.
        if (mPlaylist != null && mCurrentPlayingIndex >= 0 && mCurrentPlayingIndex < mPlaylist.size()) {
            return mPlaylist.get(mCurrentPlayingIndex);
        } else {
            return null;
        }
    }

    public String getCurrentPath() {
        MUTrack audioFile = getCurrTrack();
        if (audioFile != null) {
            return audioFile.getPath();
        }
        return null;
    }

    /**
     * Inserts tracks right after the current one. With a null or empty playlist it adopts the
     * given list and sets index 0; an index of -1 is treated as 0, so the tracks go in at position
     * 1. In shuffle mode the order is rebuilt with the current track first, then each new track's
     * position is swapped into slots 1, 2 and so on. Example: current index 2, adding A and B puts
     * them at 3 and 4, and the shuffle list starts [2, 3, 4, ...].
     */
    public void addToNext(List<MUTrack> playList) {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            setPlaylist(playList);
            mCurrentPlayingIndex = 0;
        } else {
            if (mCurrentPlayingIndex < 0) {
                mCurrentPlayingIndex = 0;
            }
            mPlaylist.addAll(mCurrentPlayingIndex + 1, playList);
        }
        if (mCurrMode == 3) {
            //随机播放列表新加的放在开头
            setupShuffleList(-1, null, 0);
            int index = 1;
            for (int i = 0; i < playList.size(); i++) {
                // indexOf uses equals and returns the first match, so a track equal to an earlier
                // entry resolves to that earlier position.
                int insertIndex = mPlaylist.indexOf(playList.get(i));
                for (int j = 0; j < mShuffleIndexList.size(); j++) {
                    if (insertIndex == mShuffleIndexList.get(j)) {
                        Collections.swap(mShuffleIndexList, j, index);
                        index++;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 将list加入到play list的最后
     *
     * @param playList play list
     */
    public void addToTail(List<MUTrack> playList) {
        if (mPlaylist == null) {
            mPlaylist = new ArrayList<>();
        }
        // First position the appended tracks will take; with 5 tracks, adding two puts them at 5
        // and 6.
        int index = mPlaylist.size();
        mPlaylist.addAll(playList);
        // In shuffle mode, any existing entry equal to a found position is removed, then the new
        // positions are appended in order so they play last. Example: shuffle [3,0,4,1,2] plus two
        // new distinct tracks at 5 and 6 gives [3,0,4,1,2,5,6]. This needs mShuffleIndexList to be
        // already built.
        if (mCurrMode == 3) {
            //随机播放列表新加的放在结尾
            for (int i = 0; i < playList.size(); i++) {
                int insertIndex = mPlaylist.indexOf(playList.get(i));
                for (int j = 0; j < mShuffleIndexList.size(); j++) {
                    if (insertIndex == mShuffleIndexList.get(j)) {
                        mShuffleIndexList.remove(j);
                        break;
                    }
                }
            }

            for (int i = 0; i < playList.size(); i++) {
                mShuffleIndexList.add(index + i);
            }
        }
    }

    public float getPlaySpeed() {
        return mPlaySpeed;
    }

    /**
     * 设置播放模式，支持单曲循环，列表循环，随机播放
     */
    public void setPlayMode(@PlayMode int mode) {
        mCurrMode = mode;
    }

    /**
     * Either restores saved shuffle state or builds a random permutation of 0..size-1 with the
     * cursor at 0. A startIndex of -1 means use the current index. The start track is swapped into
     * slot 0; if it is not found (for example -1 with nothing playing), indexOfCurrSong stays 0
     * and the swap does nothing. Example: shuffled [4,1,0,3,2] with start 0 swaps slots 0 and 2,
     * giving [0,1,4,3,2].
     */
    public void setupShuffleList(int startIndex, List<Integer> savedShuffleIndexList, int savedCurrShuffleIndex) {
        if (savedShuffleIndexList == null) {
            mShuffleIndexList = IntStream.range(0, mPlaylist.size()).boxed().collect(Collectors.toList());
            Collections.shuffle(mShuffleIndexList);
            mCurrShuffleIndex = 0;

            int indexOfCurrSong = 0;
            int playStartIndex = startIndex == -1 ? mCurrentPlayingIndex : startIndex;
            for (int i = 0; i < mShuffleIndexList.size(); i++) {
                if (mShuffleIndexList.get(i) == playStartIndex) {
                    indexOfCurrSong = i;
                    break;
                }
            }
            // 当前正在播放的曲目在第一位
            Collections.swap(mShuffleIndexList, 0, indexOfCurrSong);
        } else {
            mShuffleIndexList = savedShuffleIndexList;
            mCurrShuffleIndex = savedCurrShuffleIndex;
        }
    }

    /**
     * Callbacks are called in the order they were added; duplicates are not filtered, so one added
     * twice is notified twice.
     */
    public void addCallback(AudioPlayerCallback callback) {
        mCallbackList.add(callback);
    }

    public void removeCallback(AudioPlayerCallback callback) {
        if (mCallbackList != null) {
            mCallbackList.remove(callback);
        }
    }

    public boolean isPaused() {
        // A released player counts as paused.
        if (mPlayer == null) {
            return true;
        }
        return !mPlayer.isPlaying();
    }

    public boolean isPlaying() {
        if (mPlayer == null) {
            return false;
        }
        return mPlayer.isPlaying();
    }

    public void seekTo(final int seekProgress) {
        mPlayer.seekTo(seekProgress);
        for (AudioPlayerCallback callback : mCallbackList) {
            // Callbacks get the position read back right after seekTo, not the requested value.
            callback.onSeek(getCurrentPosition());
        }
    }

    public int getCurrentPlayingIndex() {
        return mCurrentPlayingIndex;
    }

    public int getCurrShuffleIndex() {
        return mCurrShuffleIndex;
    }

    public List<Integer> getShuffleIndexList() {
        return mShuffleIndexList;
    }

    public void setCurrentPlayingIndex(int index) {
        mCurrentPlayingIndex = index;
    }

    //播放当前音乐
    public void play(int index) {
        // Recreates the player if stop() released it. The index must lie within mPlaylist, because
        // getCurrTrack() is dereferenced directly.
        if (!isInitialized()) {
            init();
        }
        setCurrentPlayingIndex(index);
        MediaItem mediaItem = MediaItem.fromUri(Uri.fromFile(new File(getCurrTrack().getPath())));
        mPlayer.setMediaItem(mediaItem);
        mPlayer.prepare();
        // Runs before mPlayer.play() because setPlaySpeed pauses a player that is not yet playing;
        // the play() call afterwards undoes that pause.
        setPlaySpeed(mPlaySpeed);
        mPlayer.play();
        mPausedByUser = false; // change player state

        // Callbacks get start position 0 and the duration the player reports right after
        // prepare().
        for (AudioPlayerCallback callback : mCallbackList) {
            callback.onPlayStart(mPlaylist.get(index), 0, (int) mPlayer.getDuration());
        }
        EventBus.getDefault().post(new MusicPlayStatusChangeEvent(true, index, mPlaylist.get(index)));
        startAudioPlayService(mPlaylist.get(mCurrentPlayingIndex));

        String playingPath = getCurrTrack().getPath();
        updatePlaylist(playingPath);
        // Removing first leaves only one poller chain: the first update comes after 100 ms, then
        // one every UPDATE_INTERVAL.
        mHandler.removeCallbacks(mUpdater);
        mHandler.postDelayed(mUpdater, 100);
    }

    @WorkerThread
    private void updatePlaylist(String playingPath) {
        // Runs on a ThThread: it adds the path to the recently played playlist, then increments
        // its play count.
        new ThThread(() -> {
            PlaylistController.getInstance(mAppContext).addToPlaylist(mAppContext, Collections.singletonList(playingPath), mAppContext.getString(R.string.mu_recently_played));
            AudioStatsController.getInstance(mAppContext).incrementPlayTimes(playingPath);
        }).start();
    }

    public void updateTitleInPlaylistIfNeeded(String audioFilePath, @NonNull  String newTitle) {
        if (mPlaylist == null || mPlaylist.isEmpty()) {
            return;
        }

        // Renames only the first track whose path matches.
        for (MUTrack track : mPlaylist) {
            if (track.getPath().equals(audioFilePath)) {
                track.setTitle(newTitle);
                break;
            }
        }
    }

    /**
     * Removes deleted paths while keeping the current index on the same track, by subtracting the
     * number of removed tracks that come before it. Example: current 5 with deletions at 1 and 3
     * becomes 3. If the current track itself is deleted, the index then points at the track that
     * followed it. In shuffle mode a non-empty list gets a fresh shuffle order.
     */
    public void updatePlaylistIfNeeded(List<String> deletedPathList) {
        if (mPlaylist == null) {
            return;
        }

        Set<String> deletedPathSet = new HashSet<>(deletedPathList);
        int removeCurrPlayingIndex = 0;
        for (int i = 0; i < mPlaylist.size(); i++) {
            MUTrack file = mPlaylist.get(i);
            String path = file.getPath();
            if (deletedPathSet.contains(path) && i < mCurrentPlayingIndex) {
                removeCurrPlayingIndex++;
            }
        }
        mCurrentPlayingIndex = mCurrentPlayingIndex - removeCurrPlayingIndex;

        mPlaylist.removeIf(f -> deletedPathSet.contains(f.getPath()));
        if (mCurrMode == 3 && !mPlaylist.isEmpty()) {
            setupShuffleList(-1, null, 0);
        }
    }

    /**
     * Packs the track metadata into extras, showing the localized unknown string when the artist
     * equals the raw unknown marker.
     */
    private void startAudioPlayService(MUTrack audio) {
        Intent intent = new Intent(mAppContext, AudioPlayService.class);
        intent.putExtra("key_name", audio.getTitle());
        String info = MusicUtils.getUnknownRawString().equals(audio.getArtist()) ?  mAppContext.getString(R.string.unknown): audio.getArtist();
        intent.putExtra("key_info", info);
        intent.putExtra("key_thumbnail", audio.getCoverImage());
        intent.putExtra("key_duration", audio.getDuration());
        intent.putExtra("key_curr_position", getCurrentPosition());
        // Paused is reported only when the player is READY and not playing.
        intent.putExtra("key_is_paused", mPlayer.getPlaybackState() == Player.STATE_READY && isPaused());
        intent.putExtra("key_path", audio.getPath());
        ContextCompat.startForegroundService(mAppContext, intent);
    }

    public int getCurrentPosition() {
        if (mPlayer == null) {
            return 0;
        }
        return (int) mPlayer.getCurrentPosition();
    }

    /**
     * Manual next in single-track mode advances like list mode, while automatic next repeats the
     * track. Example: 4 tracks at index 3 in mode 1 plays index 0. Shuffle moves the cursor
     * forward and wraps from the last slot to 0. onAudioSwitch fires after play() has updated the
     * index.
     */
    public void playNext(boolean isManual) {
        if (mPlaylist == null) {
            gDebug.e("playNext failed, play list is null");
            return;
        }

        switch (mCurrMode) {
            // 列表循环
            case 1:
                play((mCurrentPlayingIndex == mPlaylist.size() - 1) ? 0 : mCurrentPlayingIndex + 1);
                break;
            // 单曲循环
            case 2:
                if (isManual) {
                    play((mCurrentPlayingIndex == mPlaylist.size() - 1) ? 0 : mCurrentPlayingIndex + 1);
                } else {
                    play(mCurrentPlayingIndex);
                }
                break;
            // 随机播放
            default:
                if (mCurrShuffleIndex == mShuffleIndexList.size() - 1) {
                    mCurrShuffleIndex = 0;
                } else {
                    mCurrShuffleIndex++;
                }
                play(mShuffleIndexList.get(mCurrShuffleIndex));
                break;
        }
        for (AudioPlayerCallback callback : mCallbackList) {
            callback.onAudioSwitch(mPlaylist.get(mCurrentPlayingIndex));
        }
    }

    public void playPrev() {
        switch (mCurrMode) {
            // 列表循环
            case 1:
            // 单曲循环
            case 2:
                // Wraps backward. Example: index 0 with 4 tracks gives 4, so index 3 plays.
                int index = mCurrentPlayingIndex == 0 ? mPlaylist.size() : mCurrentPlayingIndex;
                play(index - 1);
                break;
            // 随机播放
            default:
                // The shuffle cursor steps back, wrapping from slot 0 to the last slot.
                if (mCurrShuffleIndex == 0) {
                    mCurrShuffleIndex = mShuffleIndexList.size() - 1;
                } else {
                    mCurrShuffleIndex--;
                }
                gDebug.d("==============> AudioPlayer > playPrev > mCurrShuffleIndex: " + mCurrShuffleIndex);
                play(mShuffleIndexList.get(mCurrShuffleIndex));
                break;
        }
        for (AudioPlayerCallback callback : mCallbackList) {
            callback.onAudioSwitch(mPlaylist.get(mCurrentPlayingIndex));
        }
    }

    public void pause(boolean skipUpdatingNotificationBar) {
        // Does nothing with no player or an empty playlist, so the index read below stays valid.
        if (mPlayer == null || mPlaylist == null || mPlaylist.isEmpty()) {
            return;
        }

        mPlayer.pause();
        mPausedByUser = true;
        for (AudioPlayerCallback callback : mCallbackList) {
            int progress = (int) mPlayer.getCurrentPosition();
            callback.onPause(progress, (int) mPlayer.getDuration());
            callback.onPlayingStateChanged(false);
            EventBus.getDefault().post(new MusicPlayStatusChangeEvent(false, mCurrentPlayingIndex, mPlaylist.get(mCurrentPlayingIndex)));
        }
        // Callers that refresh the notification themselves pass true to skip this.
        if (!skipUpdatingNotificationBar) {
            MusicUtils.updateNotificationPlayBar(mAppContext);
        }
    }

    public void resume(boolean skipUpdatingNotificationBar) {
        if (mPlayer == null || mPlaylist == null) {
            return;
        }

        mPlayer.play();
        mPausedByUser = false; // change player state

        // Restarts the foreground service with the current track's details.
        startAudioPlayService(mPlaylist.get(mCurrentPlayingIndex));
        for (AudioPlayerCallback callback : mCallbackList) {
            int progress = (int) mPlayer.getCurrentPosition();
            callback.onResume(progress, (int) mPlayer.getDuration());
            callback.onPlayingStateChanged(true);
            EventBus.getDefault().post(new MusicPlayStatusChangeEvent(true, mCurrentPlayingIndex, mPlaylist.get(mCurrentPlayingIndex)));
        }
        if (!skipUpdatingNotificationBar) {
            MusicUtils.updateNotificationPlayBar(mAppContext);
        }
    }

    public void stop() {
        // Each callback gets onStop first, then a not-playing state if playback was running. The
        // event is only posted while the index is still valid.
        for (AudioPlayerCallback callback : mCallbackList) {
            callback.onStop();
            if (mPlayer != null) {
                int progress = (int) mPlayer.getCurrentPosition();
                if (isPlaying()) {
                    callback.onPlayingStateChanged(false);
                }
                // This compares the current playlist index against the playlist size.
                if (mCurrentPlayingIndex >= 0 && mPlaylist != null && !mPlaylist.isEmpty() && mCurrentPlayingIndex < mPlaylist.size()) {
                    EventBus.getDefault().post(new MusicPlayStatusChangeEvent(false, mCurrentPlayingIndex, mPlaylist.get(mCurrentPlayingIndex)));
                }
            }
        }
        // The teardown order matters: the index, player, pause flag, poller, mode and playlist are
        // all reset. After this isInitialized() is false, and the next play() calls init().
        mCurrentPlayingIndex = -1;

        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPausedByUser = false;
        mHandler.removeCallbacks(mUpdater);
        mCurrMode = 1;
        mPlaylist = null;

        // Stops the foreground service that play() and resume() started.
        Intent intent = new Intent(mAppContext, AudioPlayService.class);
        mAppContext.stopService(intent);
    }

    public void setPlaySpeed(float speed) {
        // Reads the paused state before changing speed and re-pauses afterwards, so a paused
        // player stays paused. mPlayer must not be null.
        boolean isPaused = isPaused();
        mPlayer.setPlaybackSpeed(speed);
        mPlaySpeed = speed;
        if (isPaused) {
            mPlayer.pause();
        }
    }

    /**
     * Posts itself again every UPDATE_INTERVAL while a player exists; after stop() sets mPlayer to
     * null the chain ends.
     */
    private final Runnable mUpdater = new Runnable() {
        @Override
        public void run() {
            if (mPlayer != null) {
                int progress = (int) mPlayer.getCurrentPosition();
                for (AudioPlayerCallback callback : mCallbackList) {
                    callback.onProgressUpdate(progress, (int) mPlayer.getDuration());
                }
                mHandler.postDelayed(this, UPDATE_INTERVAL);
            }
        }
    };

    /**
     * EventBus payload holding the playing flag, the playlist index and the track at the moment of
     * posting.
     */
    public static class MusicPlayStatusChangeEvent {
        public boolean isPlaying;
        public MUTrack musicData;
        public int indexInPlaylist;

        public MusicPlayStatusChangeEvent(boolean isPlaying, int indexInPlaylist, MUTrack musicData) {
            this.isPlaying = isPlaying;
            this.musicData = musicData;
            this.indexInPlaylist = indexInPlaylist;
        }
    }

    /**
     * Every method defaults to a no-op, so a listener overrides only the events it needs.
     */
    public interface AudioPlayerCallback {
        default void onPlayStart(MUTrack file, int startPosition, int duration) {
        }

        default void onAudioSwitch(MUTrack newTrack) {
        }

        default void onPause(int progress, int duration) {
        }

        default void onProgressUpdate(int progress, int duration) {
        }

        default void onResume(int progress, int duration) {
        }

        default void onStop() {
        }

        default void onPlayError(String error) {
        }

        default void onPlayEnd() {
        }

        default void onPlayingStateChanged(boolean newState) {
        }

        default void onSeek(int progress) {
        }
    }
}
