/*
 * Plays the items of a VideoPlayAdapter playlist through a LocalVideoPlayer engine and sends every
 * state change to the registered UI and lifecycle callbacks. playAt records the new index and
 * title, increments loadGeneration and runs a LoadVideoTask. That task's background step notifies
 * callbacks, updates subtitles and resolves the Uri. Its result step rebuilds the engine's
 * ExoPlayer- or MediaPlayer-backed view and hands it the Uri, headers and cookies. While playing,
 * a one-second Timer posts updateStateFromVideoPlayer to the handler, which polls the engine,
 * derives a VideoPlayState, saves progress and updates the UI. Completion, repeat modes and the
 * sleep timer meet in onPlaybackCompleted, and destroy tears everything down only once.
 */
package videoplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;

import oneplayer.local.web.video.player.downloader.vault.R;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.PlayerRendererFactory;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayProgressHelper;
import app.player.fullscreen.PlayingIndex;
import app.player.fullscreen.SeekResultCallback2;
import app.player.fullscreen.AlbumGridAdapter;

import app.tasks.SubtitleController;


import app.util2.FormatUtils;
import app.util2.IoUtils;

import app.util3.ProgressPrefs;

import task.AsyncTaskBase;


import cast.controller.CastController;

import com.welvelix.thinkcast.core.CastDevice;


import org.greenrobot.eventbus.EventBus;

import com.welvelix.common.AsyncTaskHighPriority;

import com.welvelix.thvideoplayer.ui.view.ExoVideoView;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import floatingwindow.SurfaceTextureCallback;
import floatingwindow.MediaPlayerVideoView;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import app.cast.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;


import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.SeekParameters;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import app.player.config.EqualizerSettings;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.PlaybackLifecycleCallback;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;


/**
 * 视频播放控制器
 * <p>
 * ## 核心职责
 * <p>
 * 1. 播放列表管理 - 维护播放列表和当前播放索引
 * 2. 播放控制 - 播放/暂停、上一个/下一个、跳转、倍速、静音等
 * 3. 状态管理 - 播放状态、进度、时长、缓冲等状态的统一管理
 * 4. UI 回调分发 - 将引擎状态变化分发给所有 {@link UIPageCallback}
 * 5. 睡眠定时器 - 管理到时或播放结束后自动停止的定时器
 * <p>
 * 回调（{@link UIPageCallback}、{@link PlaybackLifecycleCallback}）存放在 {@link CopyOnWriteArrayList} 中，
 * 支持在遍历期间添加/删除。
 * <p>
 * 后台播放时通过 {@link VideoBackgroundPlayService} 的 notification 更新广播保持通知栏同步；
 * {@link #destroy} 完整清理资源（停止进度定时器、取消睡眠定时器、停止后台服务、释放引擎等）。
 */
public final class VideoPlayerController implements PlaybackControl {

    // ============================================================================
    // 日志
    // ============================================================================

    public static final Logger2 LOG = new Logger2("VideoPlayerController");

    // ============================================================================
    // 常量
    // ============================================================================

    private static final long STUCK_THRESHOLD_POSITION_MILLIS = 2000;

    /**
     * Background stuck detection only looks at positions this close to the end; with a duration of
     * 60000 ms, any position from 55000 ms onward qualifies.
     */
    private static final long STUCK_NEAR_END_MILLIS = 5000;

    /**
     * Number of consecutive equal readings that counts as stuck. The first reading sets the count
     * to 1, so three ticks at the same position end the item; with only the one-second timer
     * polling, that is about two seconds without progress.
     */
    private static final int STUCK_CONFIRM_COUNT = 3;

    /**
     * Minimum wall-clock gap between background notification broadcasts, compared against
     * lastNotificationTime at the end of each poll.
     */
    private static final long NOTIFICATION_UPDATE_INTERVAL_MS = 1000L;

    // ============================================================================
    // 静态方法
    // ============================================================================

    /**
     * 发送播放状态变化事件（用于通知相关组件刷新 UI）
     */
    public static void postPlaybackEvent() {
        // A new event object is posted on the default EventBus each time. It is sent after a title
        // change in playAt, when a background item's duration first becomes known, and after the
        // sleep timer has torn the controller down.
        EventBus.getDefault().post(new BackgroundAudioPlayInfoUpdateEvent());
    }

    // ============================================================================
    // 引用
    // ============================================================================

    public final Context appContext;  // 保存 Application Context，避免 Activity 泄漏
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so construction
     * needs a Looper thread. Progress polls and the sleep timer both run on this handler.
     */
    public final Handler handler;
    /**
     * Used only by mute and unmute, always on STREAM_MUSIC.
     */
    public final AudioManager audioManager;

    /**
     * 播放列表索引（统一管理播放顺序，支持正常/随机播放）
     */
    @Nullable
    public PlayingIndex playlist;

    /**
     * Assigned through setVideoEngine. While it is null, playOrPause, play and the polling path
     * return early, and seekTo reports failure.
     */
    @Nullable
    public LocalVideoPlayer videoEngine;

    /**
     * Subtitle controller. Each LoadVideoTask clears it and then loads subtitles for the new item;
     * when it is null, that subtitle step is skipped.
     */
    @Nullable
    public SubtitleController sessionCallback;
    /**
     * Non-null exactly while polling is scheduled. startProgressTimer relies on this to avoid a
     * second timer, and stopProgressTimer sets it back to null.
     */
    public Timer progressTimer;

    // ============================================================================
    // 播放器状态
    // ============================================================================

    public boolean isBackground;


    /**
     * Set once by destroy and never cleared in this class. Polling, state changes, completion and
     * LoadVideoTask results all stop once it is true.
     */
    public boolean destroyed;

    /**
     * The controller owns the adapter. setAdapter closes the old adapter when a different one is
     * set, and destroy closes the current one.
     */
    @Nullable
    public VideoPlayAdapter playlistAdapter;
    /**
     * Incremented by every playAt call; each LoadVideoTask keeps the value it was created with.
     * Example: playAt(3) then playAt(4) create generations 1 and 2, so the task for 3 finds 2 != 1
     * and drops its result.
     */
    public int loadGeneration;

    /**
     * Refreshed in onVideoStartPlaying from the adapter's isAudio for the current index.
     */
    public boolean isAudio;

    @Nullable
    public Bundle savedInstanceState;

    /**
     * The volume before mute; 0 means nothing is saved. Calling mute twice stores 0 the second
     * time, so unmute then falls back to 40% of the maximum volume.
     */
    public int savedVolume = 0;
    /**
     * setPlaybackState stores Playing in place of Buffering. Completed is stored before the
     * completion flow runs.
     */
    public VideoPlayState playbackState = VideoPlayState.Unknown;
    /**
     * Read by onPlaybackCompleted to choose what plays next. setPlayMode copies it into
     * playlist.repeatMode.
     */
    public VideoPlayRepeatMode playMode = VideoPlayRepeatMode.RepeatList;
    /**
     * Written by play from its first argument and cleared by playOrPause. While it is false, a
     * non-playing poll is treated as a transient pause rather than a user choice.
     */
    public boolean userPaused;             // 用户是否主动暂停
    /**
     * While it is true, setPlaybackState passes only the first Pause to the UI, guarded by
     * pauseNotified, and reports no other state changes.
     */
    public boolean isReady;
    public VideoPlayState pendingState;
    public boolean pauseNotified;        // Pause→回调节流：true=Pause 已回调给 UI

    /**
     * UI 回调列表
     * <p>
     * 用于多 Activity 或多监听者同时接收播放状态更新。
     * 每个回调都会在播放状态变化时被通知（onDurationChanged、onPositionChanged、onPlaybackStateChanged 等）。
     * 使用 CopyOnWriteArrayList 确保线程安全，支持在遍历期间添加/删除回调。
     */
    public final CopyOnWriteArrayList<UIPageCallback> uiCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Asked by pauseChecker whether a page is paused. Also told before each new item opens, before
     * a RepeatList restart from index 0, and when the sleep timer fires.
     */
    public final CopyOnWriteArrayList<PlaybackLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Not clamped by playAt or setCurrentIndex, so every reader checks it against the adapter's
     * count first.
     */
    public int currentIndex = 0;
    /** A-B loop points in ms set from the full-screen A-B view; -1 when unset. */
    public long abLoopA = -1;
    public long abLoopB = -1;
    /**
     * The last position in ms given to the UI. Background polls use it to absorb small backward
     * jumps, and destroy saves it. Completion and setAdapter reset it to 0, and onSeeking
     * overwrites it directly.
     */
    public long lastPosition = 0;
    /**
     * Overwritten on every poll. The previous value is kept for one comparison so an event can be
     * posted when a background item's duration first turns positive.
     */
    public long lastDuration = 0;
    /**
     * playAt fills this from the adapter, or sets it to null when the index is out of range.
     * onVideoStartPlaying fills it only if it is still null.
     */
    @Nullable
    public String currentName = null;   // 当前播放的视频名称
    @Nullable
    public Uri currentUri = null;       // 当前播放的视频 URI

    /**
     * 后台贴底卡住检测：当后台接近结尾且 position 连续 3 次不变时，强制走完成流程
     */
    public long stuckPosition = -1;
    /**
     * Counts consecutive near-end background readings equal to stuckPosition. onVideoStartPlaying
     * resets both fields for each new item.
     */
    public int stuckCount = 0;

    /**
     * 睡眠定时器
     */
    public long sleepTimerTriggerAtMillis = -1;
    /**
     * Only the value 0 changes behaviour in this class: onPlaybackCompleted then fires the sleep
     * timer instead of moving to another item. Negative values mean unset, and both firing and
     * cancelling reset it to -1.
     */
    public int sleepTimerDuration = -1;
    /**
     * A single Runnable instance, so handler.removeCallbacks removes exactly what
     * scheduleSleepTimer posted.
     */
    public final Runnable sleepTimerRunnable = this::onSleepTimerFired;

    /**
     * Pending seek endpoints, both -1 when none. playAt clears them through resetPendingSeek when
     * it switches to a different index.
     */
    public long pendingSeekFrom = -1;
    public long pendingSeekTo = -1;

    /**
     * setVideoEngine installs this as the engine's listener, so the engine asks it whether to stay
     * paused and reports the start of playback through it.
     */
    public final StatusListener pauseChecker = new StatusListener() {
        /**
         * 非后台模式下，任一 {@link PlaybackLifecycleCallback#isPaused()} 为 true 视为 view paused。
         */
        @Override
        public boolean shouldStayPaused() {
            // In background playback, paused pages are ignored so that playback can continue.
            if (isBackground) return false;

            // Iterates a snapshot of the copy-on-write list; the first callback reporting isPaused
            // decides the result.
            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null && callback.isPaused()) {
                    LOG.info("isViewPaused: true (PlaybackLifecycleCallback) from " + callback.getClass().getName());
                    return true;
                }
            }

            return false;
        }

        @Override
        public void onPlaybackStarted() {
            // Only checks whether a positive resume position is stored for the current item. No
            // seek happens here; the answer becomes the isReload flag for onVideoStartPlaying.
            Context context = appContext;

            // 检查"自动跳转上次播放位置"开关
            SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            // A missing preference counts as enabled, and so does a null preferences object.
            boolean autoPlayLastPositionEnabled = (prefs == null) || prefs.getBoolean("auto_play_last_position_enabled", true);

            int savedPosMs = 0;

            // The index is checked against the adapter's count before the key is looked up; with
            // no adapter or a bad index, savedPosMs stays 0.
            if (autoPlayLastPositionEnabled && playlistAdapter != null && currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
                String key = playlistAdapter.getVideoKey(currentIndex);
                // When the adapter has no key, the Uri path is used instead. LoadVideoTask uses
                // the same rule, so both find the same stored entry.
                if (TextUtils.isEmpty(key) && playlistAdapter.getUri(currentIndex) != null) {
                    key = playlistAdapter.getUri(currentIndex).getPath();
                }
                if (!TextUtils.isEmpty(key)) {
                    // Any value that is not positive becomes 0, so isReload is true only when a
                    // positive position is stored.
                    savedPosMs = ProgressPrefs.getPrefInt(context, key);
                    if (savedPosMs <= 0) {
                        savedPosMs = 0;
                    }
                }
            }
            onVideoStartPlaying(savedPosMs > 0);
        }
    };

    /**
     * 引擎回调：{@link AlbumGridAdapter} 通过它取得控制器（outer）、判断是否保持暂停、通知开始播放。
     */
    public abstract class StatusListener {
        /**
         * Captured when the listener is created, so each listener stays bound to the controller
         * that made it.
         */
        public final VideoPlayerController outer = VideoPlayerController.this;

        /**
         * pauseChecker returns true only in foreground mode while some lifecycle callback reports
         * isPaused.
         */
        public abstract boolean shouldStayPaused();

        /**
         * pauseChecker answers this by looking up a saved position and then calling
         * onVideoStartPlaying.
         */
        public abstract void onPlaybackStarted();
    }

    /**
     * 构造 VideoPlayerController
     * <p>
     * 初始化 Context、Handler、AudioManager 等基础组件。
     */
    public VideoPlayerController(Context context) {
        super();
        new HashMap<>();
        this.appContext = context.getApplicationContext();
        // Created here so that polling ticks and the sleep timer run on the thread that built the
        // controller.
        this.handler = new Handler();
        this.audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * 销毁控制器（停止播放、清理资源、停止后台服务）
     * <p>
     * 清理内容：
     * - 停止进度定时器
     * - 取消睡眠定时器
     * - 停止后台播放服务（如果正在后台播放）
     * - 停止播放
     * - 释放视频引擎资源
     * - 关闭 Cursor
     * - 清空回调列表
     * <p>
     * 与 releaseVideoEngine() 的区别：
     * - destroy()：完整清理所有资源，包括停止后台服务
     * - releaseVideoEngine()：仅停止引擎和进度定时器，不停止后台服务
     */
    public void destroy() {
        // Repeated calls return here, which makes destroy safe to reach both directly and through
        // onSleepTimerFired.
        if (destroyed) {
            LOG.warn("destroy: Already destroyed", null);
            return;
        }

        LOG.info("destroy: Starting destroy process");
        // The flag is set before any teardown step, so the stop callback in releaseVideoEngine and
        // any later poll see it and skip their state updates.
        destroyed = true;

        // 停止进度定时器
        stopProgressTimer();

        // 取消睡眠定时器
        cancelSleepTimer();

        // 保存当前播放位置
        if (playlistAdapter != null && currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
            // Saves lastPosition, the value from the most recent poll or seek, before the engine
            // is paused and released.
            savePlayingPosition(currentIndex, lastPosition);
        }

        // 停止后台播放服务（如果正在后台播放）
        if (isBackground) {
            LOG.info("destroy: Stopping background playback");
            // The flag is cleared before the service is stopped, so a later poll will not send a
            // notification broadcast.
            isBackground = false;
            if (appContext != null) {
                try {
                    Intent stopIntent = new Intent(appContext, VideoBackgroundPlayService.class);
                    appContext.stopService(stopIntent);
                    LOG.info("destroy: Background service stopped");
                } catch (Exception e) {
                    LOG.error("destroy: Error stopping background service", e);
                }
            }
        }

        // 停止播放（提交异步任务到播放器）
        if (videoEngine != null) {
            try {
                LOG.info("destroy: Pausing player");
                // No follow-up callback is passed; the stop request made in releaseVideoEngine
                // follows.
                videoEngine.pause2(null);
            } catch (Exception e) {
                LOG.error("destroy: Error pausing player", e);
            }
        }

        // 释放视频引擎
        releaseVideoEngine();

        // 关闭 Cursor
        if (playlistAdapter != null && !playlistAdapter.isClosed()) {
            try {
                // Closed only if it is still open; an IOException is logged and teardown
                // continues.
                playlistAdapter.close();
            } catch (IOException e) {
                LOG.error("destroy: Error closing adapter", e);
            }
        }

        // 清理回调
        uiCallbacks.clear();
        // cancelSleepTimer has already notified the UI callbacks by this point; any later
        // notification finds empty lists.
        lifecycleCallbacks.clear();

        // 清理引用
        videoEngine = null;
        // Clearing these makes later LoadVideoTask steps and pauseChecker lookups return early.
        playlistAdapter = null;
        playlist = null;

        LOG.info("destroy: Destroy process completed");
    }

    // ============================================================================
    // 播放控制
    // ============================================================================

    /**
     * 播放或暂停切换：把切换动作排入引擎，并启动进度定时器
     *
     * @param normal           传给切换动作的第一个标志
     * @param fromPlayOrPause  传给切换动作的第二个标志
     */
    public void playOrPause(boolean normal, boolean fromPlayOrPause) {
        LocalVideoPlayer engine = videoEngine;
        if (engine == null) return;
        // Clearing the flag means any later non-playing poll counts as transient, which in
        // background mode triggers an automatic resume.
        userPaused = false;

        // Both flags are passed unchanged to the callback that runs when the engine's resume
        // request completes.
        engine.resume(new SetStateSeekCallback(this, engine, fromPlayOrPause, normal));

        // Polling starts at once, without waiting for the state to become Playing; the call does
        // nothing if a timer already runs.
        startProgressTimer();
    }


    /**
     * 播放（外部入口，设置 userPaused 标志）
     *
     * @param unlessTransientMove  写入 {@link #userPaused}
     * @param fromCastStateChanged 传给播放动作的标志
     * @param errorConsumer        已暂停时直接投递的回调，可为 null
     */
    public void play(boolean unlessTransientMove, boolean fromCastStateChanged, @Nullable Runnable errorConsumer) {

        // When the state is already Pause, no engine call is made and the error consumer, if
        // given, is posted instead.
        if (playbackState == VideoPlayState.Pause) {
            if (errorConsumer != null) {
                AppContext.post(errorConsumer);
            }
            return;
        }

        final LocalVideoPlayer engine = videoEngine;
        if (engine == null) return;

        boolean playIfAbsent = unlessTransientMove;
        boolean isSurfacePlaying = fromCastStateChanged;

        // Calls pause2 on the engine; the callback carries both flags, the error consumer and the
        // engine itself.
        engine.pause2(new PlayAfterSeekCallback(
                VideoPlayerController.this,
                isSurfacePlaying,
                playIfAbsent,
                errorConsumer,
                engine
        ));

        // Polling stops only when the engine is inactive or has not passed position 0; otherwise
        // it keeps running so the UI still sees the Pause.
        if (!engine.isActive() || engine.getPosition2() <= 0) {
            stopProgressTimer();
        }
        // Set after the engine call. When it is true, the background auto-resume in
        // updateStateFromVideoPlayer leaves this pause alone.
        userPaused = playIfAbsent;
    }

    /**
     * 播放下一个视频
     */
    public void playNext() {
        // At the end of the playlist, where hasNext is false, nothing happens.
        PlayingIndex playlist = this.playlist;
        if (playlist != null && playlist.hasNext()) {
            // next() advances the playlist. playAt then writes that index and the adapter's count
            // back through setCurrentIndex.
            playAt(this.playlist.next());
        }
    }

    /**
     * 播放上一个视频
     */
    public void playPrevious() {
        PlayingIndex playlist = this.playlist;
        if (playlist != null && playlist.hasPrevious()) {
            PlayingIndex playingIndex = this.playlist;
            ArrayList<Integer> shuffle = playingIndex.order;
            // In random mode the step goes one place back in the shuffle order, wrapping around.
            // Example: with order [2,0,1] and index 2, pos is 0, prevPos is 2 and the new index is
            // 1.
            if (playingIndex.isRandom()) {
                int pos = shuffle.indexOf(playingIndex.index);
                int prevPos = pos > 0 ? pos - 1 : shuffle.size() - 1;
                playingIndex.index = shuffle.get(prevPos);
            } else if (playingIndex.index > 0) {
                playingIndex.index--;
            }
            playAt(playingIndex.index);
        }
    }

    /**
     * 播放指定索引的视频
     * <p>
     * 如果 mAdapter 为 null，只记录错误并返回
     *
     * @param index 视频索引
     */
    public void playAt(int index) {
        if (playlistAdapter == null) {
            LOG.error("mAdapter is null", null);
            return;
        }

        // Only a change of item drops the pending seek; replaying the same index keeps it.
        if (index != currentIndex) {
            resetPendingSeek();
        }

        // The old index is captured before the update so the load task can report that item as
        // closed.
        int oldIndex = currentIndex;
        // setCurrentIndex does not check the range, so an out-of-range index is still stored.
        setCurrentIndex(index, playlistAdapter.getCount());

        // For an out-of-range index both fields become null, and the UI receives a null title.
        if (index >= 0 && index < playlistAdapter.getCount()) {
            currentName = playlistAdapter.getName(index);
            currentUri = playlistAdapter.getUri(index);
        } else {
            currentName = null;
            currentUri = null;
        }

        // 通知 UI 播放的视频名称发生变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onTitleChanged(currentName);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        postPlaybackEvent();

        // 在异步线程中加载视频
        loadGeneration++;
        // The task keeps the newly incremented generation, which lets it detect that a newer
        // playAt has replaced it.
        LoadVideoTask task = new LoadVideoTask(this, loadGeneration, oldIndex);
        // The index becomes params[0] in runInBackground, and tasks run on the parallel executor.
        AsyncTaskHighPriority.executeParallel(task, index);
    }

    /**
     * 清除待处理的跳转记录
     */
    public void resetPendingSeek() {
        pendingSeekFrom = -1;
        pendingSeekTo = -1;
    }

    /**
     * 更换播放列表 adapter
     * <p>
     * 同一个 adapter 时只同步播放列表索引和数量；否则关闭旧 adapter 并重置播放信息。
     */
    public void setAdapter(@Nullable VideoPlayAdapter adapter) {
        VideoPlayAdapter oldAdapter = playlistAdapter;
        // Setting the same adapter again only re-syncs the playlist; the adapter is not closed and
        // no state is reset.
        if (oldAdapter == adapter) {
            if (adapter != null && playlist != null) {
                int count = adapter.getCount();
                // With an empty adapter the playlist is left as it was.
                if (count > 0) {
                    // An out-of-range currentIndex maps to 0 for the playlist only; for example,
                    // count 3 with currentIndex 5 sets playlist.index to 0, while currentIndex
                    // keeps 5.
                    int index = currentIndex >= 0 && currentIndex < count ? currentIndex : 0;
                    PlayingIndex playlist = this.playlist;
                    playlist.index = index;
                    playlist.setCount(count);
                }
            }
            return;
        }
        if (oldAdapter != null) {
            // The old adapter is closed before the new one is stored; a close failure is not
            // reported.
            IoUtils.closeQuietly(oldAdapter);
        }
        // Playback position and title data are reset, but the playlist object is kept and no
        // loading starts here.
        currentIndex = 0;
        lastPosition = 0;
        lastDuration = 0;
        currentName = null;
        currentUri = null;
        playlistAdapter = adapter;
    }

    /**
     * 把后台标志传给视频视图，并按当前视频刷新音频模式
     */
    public void setIsBackground(boolean inBackground) {
        // Only the view and the audio mode receive the flag; the controller's isBackground field
        // is not written here.
        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            View videoView = engine.videoView;
            if (videoView == null) {
                LocalVideoPlayer.log.info("VideoView not created");
            } else {
                ((VideoView) videoView).setIsBackground(inBackground);
            }
            VideoPlayAdapter adapter = playlistAdapter;
            if (adapter != null && currentIndex >= 0 && currentIndex < adapter.getCount()) {
                // The audio mode is refreshed only when the current index is inside the adapter's
                // range.
                boolean audio = playlistAdapter.isAudio(currentIndex);
                videoEngine.setAudioMode(audio);
            }
        }
    }

    /**
     * 保存指定索引视频的播放位置
     */
    public void savePlayingPosition(int index, long position) {
        Context context = appContext;
        if (context != null) {
            VideoPlayAdapter adapter = playlistAdapter;
            // Out-of-range indexes are ignored. Storage errors are logged so that a progress save
            // never breaks polling or teardown.
            if (adapter != null && index >= 0 && index < adapter.getCount()) {
                try {
                    VideoPlayProgressHelper.savePlayingPosition(context, playlistAdapter, index, position);
                } catch (Exception e) {
                    LOG.error("savePlayingPositionToStorage failed", e);
                }
            }
        }
    }

    // ============================================================================
    // 状态管理
    // ============================================================================

    /**
     * 更新播放状态（从 VideoPlayer 获取最新状态）
     */
    public void updateState() {
        // Unlike a direct call to updateStateFromVideoPlayer, this returns at once after destroy.
        if (destroyed) return;
        updateStateFromVideoPlayer();
    }

    /**
     * 设置播放状态并在需要时通知 UI
     * <p>
     * Buffering 按 Playing 记录；Completed 直接进入完成流程。
     */
    public void setPlaybackState(VideoPlayState state, boolean fromUser) {
        if (destroyed) return;

        VideoPlayState playing = VideoPlayState.Playing;
        VideoPlayState buffering = VideoPlayState.Buffering;
        boolean wasBuffering;
        // Buffering is stored as Playing; wasBuffering remembers the original value for the timer
        // decision below.
        if (state == buffering) {
            state = playing;
            wasBuffering = true;
        } else {
            wasBuffering = false;
        }
        VideoPlayState oldState = playbackState;
        playbackState = state;
        // Completed is stored first and then goes straight to the completion flow, without a UI
        // notification or a timer decision here.
        if (state == VideoPlayState.Completed) {
            onPlaybackCompleted();
            return;
        }

        // Any state other than Playing stops polling. Playing starts it, except when it came from
        // Buffering while the old state was Loading. Example: Loading then Buffering leaves the
        // timer off, while Loading then Playing starts it.
        if (oldState != state) {
            if (state != playing && state != buffering) {
                stopProgressTimer();
            } else if (!wasBuffering || oldState != VideoPlayState.Loading) {
                startProgressTimer();
            }
            boolean ready = isReady;
            // Once the engine is ready, only the first Pause is passed on and every other change
            // is silent.
            if (ready) {
                // 就绪后只回调一次 Pause
                if (!pauseNotified && playbackState == VideoPlayState.Pause) {
                    pauseNotified = true;
                    notifyPlaybackStateChanged(fromUser);
                }
            } else if (playbackState != buffering || !ready) {
                notifyPlaybackStateChanged(fromUser);
            }
        } else if (state == buffering && !isReady) {
            notifyPlaybackStateChanged(fromUser);
        }
    }

    /**
     * Reports the stored state, which is Playing in place of Buffering. An exception from one
     * callback is logged and does not stop the rest of the list.
     */
    private void notifyPlaybackStateChanged(boolean fromUser) {
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onVideoPlayStateChanged(playbackState, fromUser);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * One polling tick: it reads the engine, smooths the position, checks for a stuck background
     * item, derives and stores the state, saves progress, updates the UI and sends the background
     * notification.
     */
    public void updateStateFromVideoPlayer() {
        if (destroyed || videoEngine == null) return;

        Logger2 mediaLog = Preconditions.log;
        LocalVideoPlayer engine = videoEngine;
        CastDevice playingDevice = CastController.getInstance().playingDevice;

        // ========== 获取各种状态 ==========

        long duration = engine.getDuration2();
        // Both values come from the engine in milliseconds; duration may be 0 or negative while it
        // is unknown.
        long position = engine.getPosition2();

        // 获取缓冲进度（0-100）：有 audioPlayer 时取它的，没有 MediaPlayer 时取视频视图的，否则为 0
        int bufferPercent;
        // Buffer percentage comes from ExoPlayer when present, otherwise from the view when there
        // is no MediaPlayer; a MediaPlayer engine always reports 0.
        ExoPlayer audio = engine.exoPlayer;
        if (audio != null) {
            bufferPercent = audio.getBufferedPercentage();
        } else if (engine.mediaPlayer == null) {
            View videoView = engine.videoView;
            if (videoView != null) {
                bufferPercent = ((VideoView) videoView).getBufferPercent();
            } else {
                bufferPercent = 0;
            }
        } else {
            bufferPercent = 0;
        }

        boolean isPlaying;
        // The playing flag is taken from the first source present: ExoPlayer, then MediaPlayer,
        // then the view.
        ExoPlayer audio2 = engine.exoPlayer;
        if (audio2 != null) {
            isPlaying = audio2.isPlaying();
        } else {
            MediaPlayer mediaPlayer = engine.mediaPlayer;
            if (mediaPlayer != null) {
                // MediaPlayer.isPlaying can throw in an invalid player state; that case counts as
                // not playing.
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                    isPlaying = false;
                }
            } else if (engine.videoView != null && ((VideoView) engine.videoView).isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
        }
        boolean inBackground = isBackground;
        // 后台模式下 position 小幅回退（≤2s）时沿用上次位置，避免 UI 回退
        // Completed 不走补偿
        if (inBackground && playbackState != VideoPlayState.Completed) {
            // Example: lastPosition 10000 and a reading of 8500 differ by 1500, which is within
            // 2000, so 10000 is kept; a reading of 7000 differs by 3000 and is accepted.
            long last = lastPosition;
            if (position < last && (last - position) <= STUCK_THRESHOLD_POSITION_MILLIS) {
                position = last;
            }
        }

        // ========== 后台贴底卡住检测 ==========
        // 后台播放到接近结尾位置时，若 position 连续 3 次不变，强制走完成流程
        if (inBackground && duration > 0 && (position >= duration - STUCK_NEAR_END_MILLIS)) {
            // Example: duration 60000 and readings 57000, 57000, 57000 give counts 1, 2 and 3. The
            // third reading resets the detector and runs the completion flow.
            if (position == stuckPosition) {
                stuckCount++;
                if (stuckCount >= STUCK_CONFIRM_COUNT) {
                    stuckPosition = -1;
                    stuckCount = 0;
                    LOG.info("updateStateFromVideoPlayer: background near end, position unchanged 3s, treating as completed");
                    onPlaybackCompleted();
                    // The rest of the tick is skipped, so no UI position or progress save follows
                    // the forced completion.
                    return;
                }
            } else {
                stuckPosition = position;
                stuckCount = 1;
            }
        } else {
            // Outside the condition the count always drops to 0. The remembered position is
            // cleared only when the duration is unknown or the position is before the near-end
            // zone.
            stuckCount = 0;
            if (duration <= 0 || position < duration - STUCK_NEAR_END_MILLIS) {
                stuckPosition = -1;
            }
        }

        View videoView = engine.videoView;
        // Buffering is read only from the view; without a view it counts as not buffering.
        boolean isBuffering = videoView != null ? ((VideoView) videoView).isBuffering() : false;

        // If the engine is playing, the state is Playing; otherwise it is Buffering when the view
        // buffers and Pause when it does not.
        VideoPlayState state = VideoPlayState.Playing;
        if (!isPlaying) {
            state = isBuffering ? VideoPlayState.Buffering : VideoPlayState.Pause;
        }

        // 本地开启路径：非用户暂停且处于加载/缓冲中时，回调 Buffering 而非 Pause，
        // 避免按钮在开启过程中显示暂停图标。仅限前台模式。
        if (!isBackground && state == VideoPlayState.Pause && !userPaused) {
            // Either the controller's stored state or the engine's own state being Loading or
            // Buffering is enough to turn the Pause into Buffering.
            VideoPlayState enginePlaybackState = engine.state;
            VideoPlayState currentState = playbackState;
            if (currentState == VideoPlayState.Loading || currentState == VideoPlayState.Buffering
                    || enginePlaybackState == VideoPlayState.Loading || enginePlaybackState == VideoPlayState.Buffering) {
                LOG.info("updateStateFromVideoPlayer: coalesce transient pause to Buffering during local open");
                state = VideoPlayState.Buffering;
            }
        }

        // 后台非用户暂停自动恢复：只有非用户主动暂停的被动暂停才恢复播放
        if (isBackground && state == VideoPlayState.Pause && !userPaused && playbackState != VideoPlayState.Completed) {
            LOG.info("updateStateFromVideoPlayer: background non-user pause detected, auto resume");
            // playOrPause clears userPaused and starts the timer; the state is reported as
            // Buffering, which is stored as Playing.
            playOrPause(false, false);
            state = VideoPlayState.Buffering;
        }

        // States derived from polling are always reported as not coming from the user.
        setPlaybackState(state, false);

        // The previous duration is kept only for the background check below.
        long oldDuration = lastDuration;
        lastDuration = duration;

        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onGetDuration(duration);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        // The event is posted once per item, when a background item's duration changes from
        // unknown to positive.
        if (isBackground && oldDuration <= 0 && duration > 0) {
            postPlaybackEvent();
        }

        // ========== Completed 状态保护：视频已完成，不更新进度 ==========
        if (playbackState != VideoPlayState.Completed) {
            // Skipped after completion, so the 0 written by onPlaybackCompleted is not overwritten
            // by a late reading.
            lastPosition = position;
            // A 0 is saved only when the duration is known and neither the derived state nor the
            // engine is loading or buffering. Example: a stored resume point of 30000 survives a 0
            // reading taken while the engine is still Loading.
            if (position == 0) {
                if (duration > 0 && state != VideoPlayState.Buffering) {
                    VideoPlayState enginePlaybackState = engine.state;
                    if (enginePlaybackState != VideoPlayState.Loading && enginePlaybackState != VideoPlayState.Buffering) {
                        savePlayingPosition(currentIndex, position);
                    }
                }
            } else {
                // Any non-zero position is saved on every tick, about once per second.
                savePlayingPosition(currentIndex, position);
            }
            if (!uiCallbacks.isEmpty()) {
                for (UIPageCallback callback : uiCallbacks) {
                    if (callback != null) {
                        try {
                            // false marks a polled position; onSeeking sends true.
                            callback.onCurrentPosition(position, false);
                        } catch (Exception e) {
                            LOG.error("Error in UIPageCallback", e);
                        }
                    }
                }
            }
        }

        // ========== 回调 UI：缓冲进度更新 ==========
        if (!uiCallbacks.isEmpty()) {
            // Example: 25% buffered of a 200000 ms item gives bufferRatio 0.25 and bufferedMillis
            // 50000.
            double bufferRatio = bufferPercent / 100.0;
            int bufferedMillis = (int) (bufferRatio * duration);
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onBufferedPosition(bufferedMillis);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        // ========== 后台模式：更新 notification（最多每秒一次）==========

        if (isBackground && !destroyed) {
            // Example: a send at 1000 ms wall time followed by a tick at 1990 ms gives a gap of
            // 990, which is under 1000, so nothing is sent.
            long now = System.currentTimeMillis();
            if (now - lastNotificationTime >= NOTIFICATION_UPDATE_INTERVAL_MS) {
                lastNotificationTime = now;
                sendBackgroundNotificationUpdate();
            }
        }
    }

    // ============================================================================
    // UI 和生命周期回调管理
    // ============================================================================

    public long lastNotificationTime = 0;

    /**
     * 发送后台 notification 更新广播
     * <p>
     * 广播限定在本应用包内，用于触发后台服务更新 notification
     */
    public void sendBackgroundNotificationUpdate() {
        // The broadcast's action names a notification update, and setPackage keeps delivery inside
        // this app's package. Failures are only logged.
        Context context = appContext;
        try {
            Intent intent = new Intent("update_video_background_notification");
            intent.setPackage(context.getPackageName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            LOG.error("sendBackgroundNotificationUpdateBroadcast failed", e);
        }
    }

    /**
     * 添加 UI 回调
     *
     * @param callback UI 回调（可为 null，null 会被忽略）
     */
    public void addUIPageCallback(@Nullable UIPageCallback callback) {
        // Adding is idempotent: a callback already in the list by equals is not added twice.
        if (callback != null && !uiCallbacks.contains(callback)) {
            uiCallbacks.add(callback);
            LOG.info("addUIPageCallback: Callback added, total=" + uiCallbacks.size());
        }
    }

    /**
     * 移除 UI 回调
     *
     * @param callback UI 回调（可为 null，null 会被忽略）
     */
    public void removeUIPageCallback(@Nullable UIPageCallback callback) {
        if (callback != null) {
            // Removing a callback that is not registered changes nothing but still logs the count.
            uiCallbacks.remove(callback);
            LOG.info("removeUIPageCallback: Callback removed, total=" + uiCallbacks.size());
        }
    }

    /**
     * 添加生命周期回调
     *
     * @param callback 生命周期回调（可为 null，null 会被忽略）
     */
    public void addPlaybackLifecycleCallback(@Nullable PlaybackLifecycleCallback callback) {
        if (callback != null && !lifecycleCallbacks.contains(callback)) {
            lifecycleCallbacks.add(callback);
            LOG.info("addPlaybackLifecycleCallback: Callback added, total=" + lifecycleCallbacks.size());
        }
    }

    /**
     * 移除生命周期回调
     *
     * @param callback 生命周期回调（可为 null，null 会被忽略）
     */
    public void removePlaybackLifecycleCallback(@Nullable PlaybackLifecycleCallback callback) {
        if (callback != null) {
            lifecycleCallbacks.remove(callback);
            LOG.info("removePlaybackLifecycleCallback: Callback removed, total=" + lifecycleCallbacks.size());
        }
    }

    // ============================================================================
    // 进度定时器
    // ============================================================================

    /**
     * 开始进度定时器
     */
    public void startProgressTimer() {
        // Returns if polling already runs, so repeated starts never stack timers.
        if (progressTimer != null) return;

        // A cancelled Timer cannot be reused, so each start creates a new Timer with its own
        // thread.
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The timer thread only posts; the poll itself runs on the handler's thread. A
                // tick posted just before stopProgressTimer can still run, which is why the poll
                // checks destroyed.
                handler.post(VideoPlayerController.this::updateStateFromVideoPlayer);
            }
        }, 0, 1000);// 延迟0毫秒开始，每隔1000毫秒执行一次
    }

    /**
     * 停止进度定时器
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
            // Cancelling stops future ticks; setting the field to null lets the next start create
            // a new timer.
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    // ============================================================================
    // 音量
    // ============================================================================

    /**
     * 静音
     * <p>
     * 保存当前音量后把音乐音量设为 0
     */
    public void mute() {
        // The flag value 0 changes the volume without showing the system volume UI.
        AudioManager audioManager = this.audioManager;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // 通知 UI 静音状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onVolumeChanged(true);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 取消睡眠定时器
     */
    @Override
    public void cancelSleepTimer() {
        // Removes the posted runnable and resets both fields to -1. Only the UI callbacks are
        // told; lifecycle callbacks are not.
        handler.removeCallbacks(sleepTimerRunnable);
        sleepTimerTriggerAtMillis = -1;
        sleepTimerDuration = -1;

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerStateChanged();
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 取消静音
     * <p>
     * 恢复原始音量
     */
    public void unmute() {
        AudioManager audioManager = this.audioManager;
        // Example: a maximum of 15 gives (int) 6.0 = 6, and a maximum of 25 gives 10.
        if (savedVolume != 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, savedVolume, 0);
        } else {
            // 如果没有保存的音量，设置为最大音量的 40%
            int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int targetVolume = (int) (maxVolume * 0.4f);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, targetVolume, 0);
        }

        // 通知 UI 静音状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onVolumeChanged(false);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 播放完成处理
     */
    public void onPlaybackCompleted() {
        if (destroyed) return;

        // Polling stops before the next item is chosen. The state changes of the next load start
        // it again.
        stopProgressTimer();

        lastPosition = 0;

        // Saving 0 means the finished item does not resume from its end, because a resume needs a
        // stored position above 0.
        savePlayingPosition(currentIndex, 0);

        // 检查睡眠定时器（在循环播放之前处理）
        if (sleepTimerDuration == 0) {
            onSleepTimerFired();
            return;
        }

        VideoPlayRepeatMode mode = playMode;
        if (mode == VideoPlayRepeatMode.RepeatSingle) {
            // Replaying the same index keeps any pending seek, because playAt only clears it when
            // the index changes.
            playAt(currentIndex);
            return;
        }

        PlayingIndex playlist = this.playlist;
        // A next item always wins. With no next item, RANDOM still calls next() and RepeatList
        // restarts at 0. Any other mode ends with polling stopped and nothing loaded.
        if (playlist != null && playlist.hasNext()) {
            playNext();
        } else if (mode == VideoPlayRepeatMode.RANDOM && this.playlist != null) {
            playAt(this.playlist.next());
        } else if (mode == VideoPlayRepeatMode.RepeatList) {
            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null) {
                    // Lifecycle callbacks are told before the list restarts from its first item.
                    callback.beforePlayFromFirst();
                }
            }
            playAt(0);
        }
    }

    /**
     * 异步加载视频 URI（在独立线程中执行）
     */
    public static final class LoadVideoTask extends AsyncTaskBase<Integer, Void, Uri> {
        /**
         * A weak reference, so a queued task does not keep the controller reachable; every step
         * returns if it has been collected.
         */
        public final WeakReference<VideoPlayerController> controllerRef;
        /**
         * Compared with controller.loadGeneration when the result arrives; a mismatch drops the
         * result.
         */
        public final int generation;
        // The index that was playing before playAt set the new one.
        public final int oldIndex;

        public LoadVideoTask(VideoPlayerController controller, int generation, int oldIndex) {
            this.controllerRef = new WeakReference<>(controller);
            this.generation = generation;
            this.oldIndex = oldIndex;
        }

        @Override
        public final void onTaskResult(Uri uri) {
            VideoPlayerController controller = controllerRef.get();
            if (controller == null) return;

            Context context = controller.appContext;

            // A null Uri, a destroyed controller or a missing adapter makes this step do nothing.
            if (uri != null && !controller.destroyed && controller.playlistAdapter != null) {
                // 检查任务是否被取消
                if (isCancelled()) {
                    LOG.info("LoadVideoAsyncTask: cancelled, skip onPostRun");
                    return;
                }

                // generation 已失效：已被更新的 playAt() 取代，跳过本次过期结果
                int currentGeneration = controller.loadGeneration;
                int currentGeneration2 = generation;
                // A newer playAt has replaced this task, so its result is dropped to avoid opening
                // an older item over the newer one.
                if (currentGeneration != currentGeneration2) {
                    LOG.info("LoadVideoAsyncTask: stale generation " + currentGeneration2 + " (current " + controller.loadGeneration + "), skip onPostRun");
                    return;
                }

                // 检查"自动跳转上次播放位置"开关
                boolean shouldSeek = false;
                // The start position is read from the progress preferences using the same key rule
                // as pauseChecker. Example: a stored 45000 gives startPos 45000, and a missing or
                // 0 value gives 0.
                int savedPosMs = -1;
                SharedPreferences prefs = context.getSharedPreferences(
                        "th_video_player_config", Context.MODE_PRIVATE);
                boolean autoPlayLastPositionEnabled = (prefs == null) || prefs.getBoolean("auto_play_last_position_enabled", true);

                if (autoPlayLastPositionEnabled &&
                        controller.currentIndex >= 0 && controller.currentIndex < controller.playlistAdapter.getCount()) {
                    String key = controller.playlistAdapter.getVideoKey(controller.currentIndex);
                    if (TextUtils.isEmpty(key) && controller.playlistAdapter.getUri(controller.currentIndex) != null) {
                        key = controller.playlistAdapter.getUri(controller.currentIndex).getPath();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        SharedPreferences prefs2 = context.getSharedPreferences(
                                "ThVideoPlayProgress", Context.MODE_PRIVATE);
                        int pos = (prefs2 == null) ? 0 : prefs2.getInt(key, 0);
                        if (pos > 0) {
                            shouldSeek = true;
                            savedPosMs = pos;
                        }
                    }
                }
                int startPos = shouldSeek ? savedPosMs : 0;

                // Re-applies currentIndex and the adapter's current count to the playlist.
                controller.setCurrentIndex(controller.currentIndex, controller.playlistAdapter.getCount());

                VideoPlayState loading = VideoPlayState.Loading;
                // Set to Loading before the rebuild. This keeps a later Buffering from starting
                // the timer and makes polls count as transient pauses.
                controller.setPlaybackState(loading, false);

                LocalVideoPlayer engine = controller.videoEngine;
                if (engine != null) {
                    String headers = controller.playlistAdapter.getHeaderJson(controller.currentIndex);
                    boolean isAudio = controller.playlistAdapter.isAudio(controller.currentIndex);
                    // The stored playback speed is applied to the new view so that it starts at
                    // the saved rate.
                    final float speed = EqualizerSettings.getPlaySpeed(context).getValue();
                    // Receives the start position. It becomes engine.controller once the Uri is
                    // set, and is called with false if setup throws.
                    StartupCallback playCallback = new StartupCallback(this, startPos);
                    Logger2 engineLog = LocalVideoPlayer.log;
                    engineLog.info("==> playVideo, uri: " + uri + ", initPosition: " + startPos);

                    // 重新创建视频视图：先摘下旧视图，释放旧播放器
                    Context engineContext = engine.context;
                    // The old views are kept in locals and removed from the engine before its
                    // players are released, so new ones can be built before the old ones go.
                    View oldVideoView = engine.videoView;
                    View oldCoverView = engine.fallbackView;
                    engine.videoView = null;
                    engine.fallbackView = null;
                    engine.releasePlayers();
                    // The focus manager is created once and kept across loads.
                    if (engine.focusManager == null) {
                        engine.focusManager = audio.EqualizerManager.getInstance(engineContext);
                    }
                    boolean useExoPlayer = engine.useExoPlayer;
                    if (useExoPlayer) {
                        // Decoder fallback lets ExoPlayer try another decoder when the first one
                        // fails to initialise.
                        DefaultRenderersFactory renderersFactory = new PlayerRendererFactory(engineContext).setEnableDecoderFallback(true);
                        ExoPlayer exoPlayer = new ExoPlayer.Builder(engineContext)
                                .setRenderersFactory(renderersFactory)
                                .build();
                        engine.exoPlayer = exoPlayer;
                        // CLOSEST_SYNC snaps seeks to the nearest sync frame, which trades exact
                        // position for speed.
                        exoPlayer.setSeekParameters(SeekParameters.CLOSEST_SYNC);
                        engine.videoView = new ExoVideoView(engineContext, engine.exoPlayer);
                    } else {
                        engine.mediaPlayer = new MediaPlayer();
                        MediaPlayer mediaPlayer = engine.mediaPlayer;
                        // MediaPlayer path: the texture view gets the player, a zero video size, a
                        // surface listener and input focus.
                        MediaPlayerVideoView textureView = new MediaPlayerVideoView(engineContext);
                        textureView.videoWidth = 0;
                        textureView.videoHeight = 0;
                        textureView.mediaPlayer = mediaPlayer;
                        textureView.context = engineContext.getApplicationContext();
                        textureView.setSurfaceTextureListener(new SurfaceTextureCallback(textureView));
                        textureView.setFocusable(true);
                        textureView.setFocusableInTouchMode(true);
                        textureView.requestFocus();
                        engine.videoView = textureView;
                    }
                    // The view fills its parent, is centred, and is added invisible.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    params.addRule(RelativeLayout.CENTER_IN_PARENT);
                    engine.container.addView(engine.videoView, params);
                    engine.videoView.setVisibility(View.INVISIBLE);
                    // 黑色遮罩视图，仅在非 ExoPlayer 模式下显示
                    Context containerContext = engine.container.getContext();
                    (engine.fallbackView = new View(containerContext)).setBackgroundColor(engine.container.getContext().getColor(R.color.black));
                    engine.fallbackView.setVisibility(useExoPlayer ? View.GONE : View.VISIBLE);
                    engine.container.addView(engine.fallbackView, params);
                    // The old view is released and removed only after the new views are in place;
                    // a release error is logged and removal still happens.
                    if (oldVideoView != null) {
                        try {
                            ((VideoView) oldVideoView).release();
                        } catch (Exception e) {
                            engineLog.error("createVideoView: Error releasing old VideoView", e);
                        }
                        engine.container.removeView(oldVideoView);
                    }
                    if (oldCoverView != null) {
                        engine.container.removeView(oldCoverView);
                    }
                    engineLog.info("==> initViewAction");
                    View newVideoView = engine.videoView;
                    // The listener joins the engine and the new view; when the view is set, it
                    // receives the listener.
                    AlbumGridAdapter viewListener = new AlbumGridAdapter(engine, (VideoView) newVideoView);
                    if (newVideoView != null) {
                        ((VideoView) newVideoView).setListener(viewListener);
                    }
                    // The background flag comes from the controller held by ControllerHolder, not
                    // from this task's controller; when no controller is held, foreground is
                    // assumed.
                    VideoPlayerController activeController = ControllerHolder.getInstance().controller;
                    boolean inBackground;
                    if (activeController != null && activeController.isBackground) {
                        inBackground = true;
                    } else {
                        inBackground = false;
                    }
                    ((VideoView) engine.videoView).setIsAudio(isAudio);
                    ((VideoView) engine.videoView).setIsBackground(inBackground);
                    ((VideoView) engine.videoView).setPlaySpeed(speed);
                    engineLog.info("playVideo: setIsAudio(" + isAudio + "), setIsBackground(" + inBackground + ")");
                    // The start position is stored in the engine's retryCount field,
                    // pendingPrepare and lastPosition (-1) are reset, and the engine enters
                    // Loading.
                    engine.retryCount = startPos;
                    engine.pendingPrepare = null;
                    engine.lastPosition = -1L;
                    engine.setState(loading);
                    try {
                        // 解析 JSON 形式的请求头
                        HashMap<String, String> headerMap;
                        // Headers arrive as a JSON object and every value is converted to a
                        // string; for example, a number 5 becomes "5". Malformed JSON or no JSON
                        // means no header map.
                        if (headers != null) {
                            Logger2 formatLog = FormatUtils.logger;
                            try {
                                JSONObject object = new JSONObject(headers);
                                headerMap = new HashMap<>();
                                Iterator<String> iterator = object.keys();
                                while (iterator.hasNext()) {
                                    String name = iterator.next();
                                    headerMap.put(name, object.get(name).toString());
                                }
                            } catch (JSONException e) {
                                FormatUtils.logger.error(null, e);
                                headerMap = null;
                            }
                        } else {
                            headerMap = null;
                        }
                        // 网络地址带上 WebView 中的 cookie
                        String lowerUri = uri.toString().toLowerCase();
                        List<HttpCookie> cookies;
                        // Only http and https Uris, matched in lower case, get the WebView
                        // cookies. When none exist, getCookie yields null, HttpCookie.parse
                        // throws, and the result is caught as no cookies.
                        if (lowerUri.startsWith("http://") || lowerUri.startsWith("https://")) {
                            String cookie = CookieManager.getInstance().getCookie(uri.toString());
                            try {
                                cookies = HttpCookie.parse(cookie);
                            } catch (IllegalArgumentException | NullPointerException e) {
                                engineLog.error(null, e);
                                cookies = null;
                            }
                        } else {
                            cookies = null;
                        }
                        ((VideoView) engine.videoView).setVideoUri(uri, headerMap, cookies);
                        // The start callback is attached only after setVideoUri succeeds; any
                        // exception reports failure through it instead.
                        engine.controller = playCallback;
                    } catch (Exception e) {
                        engineLog.error(null, e);
                        ThinkCrashlytics.getInstance().logException(e);
                        playCallback.onSeekResult(false);
                    }
                }
            }
        }

        @Override
        public final Uri runInBackground(Integer... params) {

            // 检查控制器状态
            VideoPlayerController controller = controllerRef.get();
            if (controller == null || controller.destroyed || controller.playlistAdapter == null) {
                return null;
            }

            int newIndex = params[0];
            int oldIndex = this.oldIndex;

            // onVideoClosed is sent only when the index changes and the old index is valid; for
            // example, 2 to 5 reports 2, while replaying 2 reports nothing.
            if (oldIndex != newIndex && oldIndex >= 0 && oldIndex < controller.playlistAdapter.getCount()) {
                AppContext.post(() -> {
                    for (UIPageCallback callback : controller.uiCallbacks) {
                        if (callback != null) {
                            callback.onVideoClosed(oldIndex);
                        }
                    }
                });
            }

            // 通知播放索引变化
            for (PlaybackLifecycleCallback callback : controller.lifecycleCallbacks) {
                if (callback != null) {
                    // Every lifecycle callback gets the old and new index before the new item
                    // opens, even when they are equal.
                    callback.actionBeforeOpenNextVideo(oldIndex, newIndex);
                }
            }

            // 为新视频更新字幕（音频或无效索引时清空字幕）
            AppContext.post(() -> {
                // The posted block runs later, so it reads the weak reference again and returns if
                // the controller, subtitles or adapter are gone.
                VideoPlayerController current = controllerRef.get();
                if (current == null || current.sessionCallback == null || current.playlistAdapter == null) return;
                SubtitleController subtitles = current.sessionCallback;
                // Subtitles are cleared first, so audio items and bad indexes end up with none.
                subtitles.updateSubtitleForVideo(null);
                VideoPlayAdapter adapter = current.playlistAdapter;
                if (newIndex < 0 || newIndex >= adapter.getCount() || adapter.isAudio(newIndex)) return;
                String videoPath = null;
                Uri videoUri = adapter.getUri(newIndex);
                if (videoUri != null) {
                    // File Uris use their path; any other scheme uses the full Uri string.
                    videoPath = "file".equals(videoUri.getScheme()) ? videoUri.getPath() : videoUri.toString();
                }
                Bundle extra = adapter.getExtraBundle(newIndex);
                String groupId = extra != null ? extra.getString("groupId") : null;
                // For a grouped item the lookup key becomes a JSON object with groupId and
                // videoPath when there is a path. If building the JSON fails, the plain path is
                // kept.
                if (groupId != null) {
                    // 分组视频的字幕按 groupId（及路径）查找
                    try {
                        JSONObject key = new JSONObject();
                        key.put("groupId", groupId);
                        if (videoPath != null) {
                            key.put("videoPath", videoPath);
                        }
                        videoPath = key.toString();
                    } catch (JSONException e) {
                        LOG.error("subtitle key", e);
                    }
                }
                subtitles.updateSubtitleForVideo(videoPath);
            });

            AppContext.post(new PageLoadRunnable(this, newIndex));

            // 获取视频 URI
            Uri uri = null;
            // A destroyed controller yields null, which onTaskResult ignores.
            if (!controller.destroyed) {
                uri = controller.playlistAdapter.getUri(newIndex);
            }

            return uri;
        }
    }

    /**
     * 设置当前播放索引，并同步播放列表的索引和数量
     */
    public void setCurrentIndex(int index, int size) {
        // There is no range check; both the playlist and currentIndex take the index as given.
        if (playlist != null) {
            playlist.index = index;
            playlist.setCount(size);
        }
        currentIndex = index;
    }

    /**
     * 设置播放引擎
     * <p>
     * 首次调用时创建播放列表索引，并向引擎注入 pauseChecker。
     *
     * @param engine 视频播放引擎（可为 null）
     */
    public void setVideoEngine(@Nullable LocalVideoPlayer engine) {
        this.videoEngine = engine;

        // The playlist is created only once, from the stored repeat mode; replacing the engine
        // later keeps it.
        if (playlist == null) {
            playlist = new PlayingIndex(EqualizerSettings.getRepeatMode(appContext));
        }

        // 注入 pauseChecker，让引擎通过它识别 view paused（PlaybackLifecycleCallback.isPaused）
        if (this.videoEngine != null) {
            // pauseChecker becomes the listener of each engine set here.
            this.videoEngine.listener = this.pauseChecker;
        }
    }

    @Nullable
    public VideoView getVideoView() {
        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            // The view is cast to VideoView; null is returned when there is no engine or no view.
            return (VideoView) engine.videoView;
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void setPlaybackSpeed(PlaySpeed speed) {
        // A null speed means normal speed, 1x.
        if (speed == null) speed = PlaySpeed.SPEED_1X;
        int value = speed.getId();
        Context context = this.appContext;
        SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            // The speed id is stored even when there is no engine, so it can be read back later.
            prefs.edit().putInt("play_speed", value).apply();
        }

        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            float multiplier = speed.getValue();
            // Applied at once only when a view exists.
            if (engine.videoView != null) {
                ((VideoView) engine.videoView).setPlaySpeed(multiplier);
            }
        }

        // 通知 UI 变速变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onPlaySpeedChanged(speed);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 设置播放模式
     */
    public void setPlayMode(VideoPlayRepeatMode mode) {
        playMode = mode;
        if (playlist != null) {
            playlist.repeatMode = mode;
            // Reshuffled right after the mode changes, so the playlist order matches the new mode.
            playlist.reshuffle(false);
        }

        // 通知 UI 播放模式变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onVideoPlayRepeatModeChanged(mode);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    // ============================================================================
    // 睡眠定时器管理
    // ============================================================================

    /**
     * 设置睡眠定时器时长
     */
    @Override
    public void setSleepTimerDuration(int duration) {
        // Only stores the value and notifies the UI; no runnable is scheduled here.
        LOG.info("setSleepTimerDuration: " + sleepTimerDuration + " -> " + duration);
        sleepTimerDuration = duration;

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerStateChanged();
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 获取睡眠定时器时长
     *
     * @return 睡眠定时器时长，0 表示播放完成时停止，负值表示未设置
     */
    @Override
    public int getSleepTimerDuration() {
        return sleepTimerDuration;
    }

    /**
     * 睡眠定时器触发：停止播放并销毁控制器
     */
    public void onSleepTimerFired() {
        // Runs from the handler or directly from onPlaybackCompleted. It resets the timer state,
        // notifies the callbacks, and tears the controller down if it is still alive.
        Context context = this.appContext;
        Logger2 LOG = VideoPlayerController.LOG;
        LOG.info("onSleepTimerFired");

        // Removing the runnable covers the case where the completion path fires before the
        // scheduled time.
        handler.removeCallbacks(sleepTimerRunnable);

        sleepTimerTriggerAtMillis = -1;
        sleepTimerDuration = -1;

        // 通知 UI 睡眠定时器状态变化
        // 注意：必须在 destroy() 之前调用，因为 destroy() 会清除所有回调
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerStateChanged();
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        if (!destroyed) {
            if (!lifecycleCallbacks.isEmpty()) {
                for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                    if (callback != null) {
                        try {
                            callback.onSleepTimerFired();
                        } catch (Exception e) {
                            LOG.error("Error in PlaybackLifecycleCallback", e);
                        }
                    }
                }
            }
            try {
                // The background service is stopped here whether or not the controller is in
                // background mode.
                context.stopService(new Intent(context, VideoBackgroundPlayService.class));
            } catch (Exception e) {
                LOG.error("onSleepTimerFired: stop service failed", e);
            }
            // destroy calls cancelSleepTimer, so the UI callbacks get onSleepTimerStateChanged a
            // second time before the lists are cleared.
            destroy();
            // The holder is cleared only while it still holds this instance.
            if (ControllerHolder.getInstance().controller == this) {
                ControllerHolder.getInstance().takeController();
            }
            postPlaybackEvent();
            return;
        }

        // 已销毁时只通知生命周期回调
        if (!lifecycleCallbacks.isEmpty()) {
            // After destroy the list is cleared, so only callbacks added since then are reached.
            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerFired();
                    } catch (Exception e) {
                        LOG.error("Error in PlaybackLifecycleCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 设置睡眠定时器触发时间，并通知 UI
     */
    public void setSleepTimerTriggerAtMillis(long timeInMillis) {
        Logger2 LOG = VideoPlayerController.LOG;
        LOG.info("setSleepTimerTriggerAtMillis: newTime=" + timeInMillis + ", old=" + sleepTimerTriggerAtMillis);

        // Schedules first and then notifies the UI, so callbacks see the new trigger time.
        scheduleSleepTimer(timeInMillis);

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerStateChanged();
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 设置睡眠定时器触发时间（不通知 UI）
     */
    @Override
    public void setSleepTimerAt(long triggerAtMillis) {
        // Same scheduling as setSleepTimerTriggerAtMillis, but without the UI notification.
        scheduleSleepTimer(triggerAtMillis);
    }

    /**
     * 获取睡眠定时器触发时间
     *
     * @return 睡眠定时器触发时间戳（毫秒），-1 表示未设置
     */
    @Override
    public long getSleepTimerTriggerAtMillis() {
        return sleepTimerTriggerAtMillis;
    }

    /**
     * 调度睡眠定时器
     */
    public void scheduleSleepTimer(long triggerAtMillis) {
        // Replaces any earlier schedule. Example: now 1000000 and trigger 1600000 give a delay of
        // 600000 ms; a past time is posted at once, and a value of 0 or less leaves it unset. The
        // delay is fixed from wall time now, so a later clock change does not move it.
        handler.removeCallbacks(sleepTimerRunnable);

        sleepTimerTriggerAtMillis = triggerAtMillis;

        if (triggerAtMillis > 0) {
            long delay = triggerAtMillis - System.currentTimeMillis();
            if (delay > 0) {
                handler.postDelayed(sleepTimerRunnable, delay);
            } else {
                // 如果时间已到，立即触发
                handler.post(sleepTimerRunnable);
            }
        } else {
            sleepTimerTriggerAtMillis = -1;
        }
    }

    /**
     * 停止当前视频引擎并停止进度定时器
     * <p>
     * ⚠️ 注意：此方法不会停止后台服务。
     * 如果需要清除所有资源和后台服务，请调用 destroy() 方法。
     */
    public void releaseVideoEngine() {
        if (videoEngine != null) {
            // After the engine stops, a live controller returns to Unknown; during destroy the
            // flag is already set, so the state is left as it is.
            videoEngine.stop(stopped -> {
                // 引擎停止后，未销毁的控制器回到 Unknown 状态
                if (!destroyed && stopped) {
                    setPlaybackState(VideoPlayState.Unknown, false);
                }
            });
        }
        // Polling stops at once, without waiting for the stop callback.
        stopProgressTimer();
    }

    // ============================================================================
    // 定位功能
    // ============================================================================

    /**
     * 跳转到指定位置
     *
     * @param position 目标位置（毫秒）
     * @param listener 结果回调
     */
    public void seekTo(long position, SeekResultCallback2 listener) {
        // The listener is always called, so it must be non-null. True means the seek was issued,
        // not that it has finished.
        LocalVideoPlayer videoPlayer = videoEngine;
        if (videoPlayer == null) {
            listener.onSeekResult(false);
            return;
        }
        Logger2 logger = LocalVideoPlayer.log;
        if (videoPlayer.exoPlayer == null && videoPlayer.mediaPlayer == null && videoPlayer.videoView == null) {
            logger.info("VideoView and Engine not created");
            listener.onSeekResult(false);
            return;
        }

        logger.info("==> seekTo, " + position + ", " + FormatUtils.formatDurationHms(position / 1000));
        // An inactive engine rejects the seek, and the saved position stays as it was.
        if (!videoPlayer.isActive()) {
            logger.info("VideoPlayer is in " + videoPlayer.state + ", cancel seekTo");
            listener.onSeekResult(false);
            return;
        }

        videoPlayer.seekTo2(position);
        videoPlayer.prepareExoAfterError();
        listener.onSeekResult(true);
    }

    /**
     * seek 过程中接收进度回调：引擎可控时跳转并记录目标位置，
     * 同时更新 lastPosition 并通知 UI（不在此处保存进度）。
     */
    public void onSeeking(long position) {
        // The engine seeks only when it has players or a view and is active. lastPosition and the
        // UI are updated either way.
        LocalVideoPlayer videoPlayer = videoEngine;
        if (videoPlayer != null) {
            Logger2 logger = LocalVideoPlayer.log;
            if (videoPlayer.exoPlayer == null && videoPlayer.mediaPlayer == null && videoPlayer.videoView == null) {
                logger.info("VideoView and Engine not created");
            } else {
                logger.info("onSeeking, millis: " + position);
                if (!videoPlayer.isActive()) {
                    logger.info("VideoPlayer is in " + videoPlayer.state + ", cancel startSeeking");
                } else {
                    videoPlayer.seekTo2(position);
                    // The engine's own lastPosition also follows the seek target.
                    videoPlayer.lastPosition = position;
                }
            }
        }

        lastPosition = position;

        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        // true marks a seek-driven position, unlike the false sent by polling.
                        callback.onCurrentPosition(position, true);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    /**
     * 视频开始播放：同步进度和时长、启动进度定时器、更新当前视频信息并通知 UI
     */
    public void onVideoStartPlaying(boolean isReload) {
        LOG.info("VideoPlayerController.onVideoStartPlaying: called, playFromLastPosition=" + isReload + ", currentIndex=" + currentIndex);

        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            // The position is taken from the engine; the duration replaces lastDuration only when
            // it is positive.
            lastPosition = engine.getPosition2();
            long duration = engine.getDuration2();
            if (duration > 0) {
                lastDuration = duration;
            }
        }

        // 新视频，重置卡住检测状态
        stuckPosition = -1;
        // The stuck detector is reset so that readings from the previous item cannot complete this
        // one.
        stuckCount = 0;

        // Polling starts before the Playing state is stored; if the state was already Playing,
        // setPlaybackState sends no UI notification.
        startProgressTimer();
        setPlaybackState(VideoPlayState.Playing, false);

        if (playlistAdapter == null) {
            LOG.info("VideoPlayerController.onVideoStartPlaying: mAdapter is null, returning");
            return;
        }

        // Name and Uri are filled only if playAt left them null and the index is in range.
        if (currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
            if (currentName == null) {
                currentName = playlistAdapter.getName(currentIndex);
            }
            if (currentUri == null) {
                currentUri = playlistAdapter.getUri(currentIndex);
            }
        }

        Uri uri = currentUri != null ? currentUri : playlistAdapter.getUri(currentIndex);
        boolean audio = playlistAdapter.isAudio(currentIndex);
        LOG.info("VideoPlayerController.onVideoStartPlaying: created MediaItemData, isAudio=" + audio + ", uri=" + (uri != null ? uri.toString() : "null"));

        // The audio flag is stored and also applied to the engine's audio mode below.
        isAudio = audio;

        if (videoEngine != null) {
            videoEngine.setAudioMode(audio);

            boolean inBackground = isBackground;
            if (videoEngine.videoView == null) {
                LocalVideoPlayer.log.info("VideoView not created");
            } else {
                ((VideoView) videoEngine.videoView).setIsBackground(inBackground);
            }
        }

        // 通知 UI 播放开始
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        // isReload tells the UI whether a positive saved position existed for this
                        // item.
                        callback.onVideoLoaded(isReload);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

    }
}
