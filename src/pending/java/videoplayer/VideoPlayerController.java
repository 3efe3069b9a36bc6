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

import com.applovin.impl.adview.k0_2;
import com.ironsource.adqualitysdk.sdk.R;
import com.ironsource.dl_2;
import com.ironsource.gl_2;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import app.player.fullscreen.LocalVideoPlayer;
import app.player2.PlayCallback;
import app.player.fullscreen.PlayerRendererFactory;
import app.player.fullscreen.PlayerStopEvent;
import app.player.fullscreen.PlaybackPositionStore;
import app.player.fullscreen.PlayingIndex;
import app.player.fullscreen.SeekResultListener;
import com.welvelix.thvideoplayer.model.VideoViewListener;

import app.tasks.SessionCallback;

import app.ui2.DeleteConfirmResultListener;

import app.util2.FormatUtils;
import app.util2.IoUtils;

import app.util3.ProgressPrefs;

import task.AsyncTaskBase;

import com.music.controllers.AudioPlayer;

import cast.controller.CastController;

import com.welvelix.thinkcast.core.CastDevice;

import checks.StateChecks;

import events.EventDispatcher;

import app.dispatch2.TaskExecutor;

import com.welvelix.thvideoplayer.ui.view.ExoVideoView;
import floatingwindow.VideoRenderer;
import floatingwindow.VideoSurfaceListener;
import floatingwindow.VideoTextureView;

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

import app.download.list.MediaCursor;

import app.cast.MediaItemFactory;
import app.cast.Preconditions;

import org.json.JSONException;
import org.json.JSONObject;

import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.view.callback.PlaybackState;

import playeractions.PauseTask;

import playerconfig.RendererFactory;
import playerconfig.RendererFactorySupplier;
import playerconfig.SeekMode;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import app.player.config.EqualizerSettings;

import uitasks.ShowIndexTask;
import uitasks.ShowVolumeTask;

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

    private static final long STUCK_NEAR_END_MILLIS = 5000;

    private static final int STUCK_CONFIRM_COUNT = 3;

    private static final long NOTIFICATION_UPDATE_INTERVAL_MS = 1000L;

    // ============================================================================
    // 静态方法
    // ============================================================================

    /**
     * 发送播放状态变化事件（用于通知相关组件刷新 UI）
     */
    public static void postPlaybackEvent() {
        EventDispatcher.getInstance().post(new PlayerStopEvent());
    }

    // ============================================================================
    // 引用
    // ============================================================================

    public final Context appContext;  // 保存 Application Context，避免 Activity 泄漏
    public final Handler handler;
    public final AudioManager audioManager;

    /**
     * 播放列表索引（统一管理播放顺序，支持正常/随机播放）
     */
    @Nullable
    public PlayingIndex playlist;

    @Nullable
    public LocalVideoPlayer videoEngine;

    @Nullable
    public SessionCallback sessionCallback;
    public Timer progressTimer;

    // ============================================================================
    // 播放器状态
    // ============================================================================

    public boolean isBackground;


    public boolean destroyed;

    @Nullable
    public MediaCursor playlistAdapter;
    public int loadGeneration;

    public boolean isAudio;

    @Nullable
    public Bundle savedInstanceState;

    public int savedVolume = 0;
    public PlaybackState playbackState = PlaybackState.Unknown;
    public VideoPlayRepeatMode playMode = VideoPlayRepeatMode.RepeatList;
    public boolean userPaused;             // 用户是否主动暂停
    public boolean isReady;
    public PlaybackState pendingState;
    public boolean pauseNotified;        // Pause→回调节流：true=Pause 已回调给 UI

    /**
     * UI 回调列表
     * <p>
     * 用于多 Activity 或多监听者同时接收播放状态更新。
     * 每个回调都会在播放状态变化时被通知（onDurationChanged、onPositionChanged、onPlaybackStateChanged 等）。
     * 使用 CopyOnWriteArrayList 确保线程安全，支持在遍历期间添加/删除回调。
     */
    public final CopyOnWriteArrayList<UIPageCallback> uiCallbacks = new CopyOnWriteArrayList<>();
    public final CopyOnWriteArrayList<PlaybackLifecycleCallback> lifecycleCallbacks = new CopyOnWriteArrayList<>();
    public int currentIndex = 0;
    public long lastPosition = 0;
    public long lastDuration = 0;
    @Nullable
    public String currentName = null;   // 当前播放的视频名称
    @Nullable
    public Uri currentUri = null;       // 当前播放的视频 URI

    /**
     * 后台贴底卡住检测：当后台接近结尾且 position 连续 3 次不变时，强制走完成流程
     */
    public long stuckPosition = -1;
    public int stuckCount = 0;

    /**
     * 睡眠定时器
     */
    public long sleepTimerTriggerAtMillis = -1;
    public int sleepTimerDuration = -1;
    public final dl_2 sleepTimerRunnable = new dl_2(this, 3);

    public long pendingSeekFrom = -1;
    public long pendingSeekTo = -1;

    public final PauseChecker pauseChecker = new PauseChecker() {
        /**
         * 非后台模式下，任一 {@link PlaybackLifecycleCallback#isPaused()} 为 true 视为 view paused。
         */
        @Override
        public boolean isViewPaused() {
            if (isBackground) return false;

            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null && callback.isPaused()) {
                    LOG.info("isViewPaused: true (PlaybackLifecycleCallback) from " + callback.getClass().getName());
                    return true;
                }
            }

            return false;
        }

        @Override
        public void restoreLastPosition() {
            Context context = appContext;

            // 检查"自动跳转上次播放位置"开关
            SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            boolean autoPlayLastPositionEnabled = (prefs == null) || prefs.getBoolean("auto_play_last_position_enabled", true);

            int savedPosMs = 0;

            if (autoPlayLastPositionEnabled && playlistAdapter != null && currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
                String key = playlistAdapter.getPathAt(currentIndex);
                if (TextUtils.isEmpty(key) && playlistAdapter.getUriAt(currentIndex) != null) {
                    key = playlistAdapter.getUriAt(currentIndex).getPath();
                }
                if (!TextUtils.isEmpty(key)) {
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
     * 构造 VideoPlayerController
     * <p>
     * 初始化 Context、Handler、AudioManager 等基础组件。
     */
    public VideoPlayerController(Context context) {
        super();
        new HashMap<>();
        this.appContext = context.getApplicationContext();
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
        if (destroyed) {
            LOG.warn("destroy: Already destroyed", null);
            return;
        }

        LOG.info("destroy: Starting destroy process");
        destroyed = true;

        // 停止进度定时器
        stopProgressTimer();

        // 取消睡眠定时器
        cancelSleepTimer();

        // 保存当前播放位置
        if (playlistAdapter != null && currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
            savePlayingPosition(currentIndex, lastPosition);
        }

        // 停止后台播放服务（如果正在后台播放）
        if (isBackground) {
            LOG.info("destroy: Stopping background playback");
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
                videoEngine.submit(new PauseTask());
            } catch (Exception e) {
                LOG.error("destroy: Error pausing player", e);
            }
        }

        // 释放视频引擎
        releaseVideoEngine();

        // 关闭 Cursor
        if (playlistAdapter != null && !playlistAdapter.isClosed()) {
            try {
                playlistAdapter.close();
            } catch (IOException e) {
                LOG.error("destroy: Error closing adapter", e);
            }
        }

        // 清理回调
        uiCallbacks.clear();
        lifecycleCallbacks.clear();

        // 清理引用
        videoEngine = null;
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

        engine.schedule(new PauseAction(this, engine, fromPlayOrPause, normal));

        startProgressTimer();
    }


    /**
     * 播放（外部入口，设置 userPaused 标志）
     *
     * @param unlessTransientMove  写入 {@link #userPaused}
     * @param fromCastStateChanged 传给播放动作的标志
     * @param errorConsumer        已暂停时直接投递的回调，可为 null
     */
    public void play(boolean unlessTransientMove, boolean fromCastStateChanged, @Nullable PlayCallback errorConsumer) {

        if (playbackState == PlaybackState.Pause) {
            if (errorConsumer != null) {
                AppContext.post(errorConsumer);
            }
            return;
        }

        final LocalVideoPlayer engine = videoEngine;
        if (engine == null) return;

        boolean playIfAbsent = unlessTransientMove;
        boolean isSurfacePlaying = fromCastStateChanged;

        engine.submit(new ChannelListFilter(
                VideoPlayerController.this,
                isSurfacePlaying,
                playIfAbsent,
                errorConsumer,
                engine
        ));

        if (!engine.canControl() || engine.getPosition() <= 0) {
            stopProgressTimer();
        }
        userPaused = playIfAbsent;
    }

    /**
     * 播放下一个视频
     */
    public void playNext() {
        PlayingIndex playlist = this.playlist;
        if (playlist != null && playlist.hasNext()) {
            playAt(this.playlist.nextRandomIndex());
        }
    }

    /**
     * 播放上一个视频
     */
    public void playPrevious() {
        PlayingIndex playlist = this.playlist;
        if (playlist != null && playlist.hasPrevious()) {
            PlayingIndex p = this.playlist;
            ArrayList<Integer> shuffle = p.shuffleOrder;
            if (p.isShuffle()) {
                int pos = shuffle.indexOf(p.index);
                int prevPos = pos > 0 ? pos - 1 : shuffle.size() - 1;
                p.index = shuffle.get(prevPos);
            } else if (p.index > 0) {
                p.index--;
            }
            playAt(p.index);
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

        if (index != currentIndex) {
            resetPendingSeek();
        }

        setCurrentIndex(index, playlistAdapter.getCount());

        if (index >= 0 && index < playlistAdapter.getCount()) {
            currentName = playlistAdapter.getName(index);
            currentUri = playlistAdapter.getUriAt(index);
        } else {
            currentName = null;
            currentUri = null;
        }

        // 通知 UI 播放的视频名称发生变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onNameChanged(currentName);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        postPlaybackEvent();

        // 在异步线程中加载视频
        loadGeneration++;
        LoadVideoTask task = new LoadVideoTask(this, loadGeneration);
        TaskExecutor.execute(task, new Integer[]{index});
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
    public void setAdapter(@Nullable MediaCursor adapter) {
        MediaCursor oldAdapter = playlistAdapter;
        if (oldAdapter == adapter) {
            if (adapter != null && playlist != null) {
                int count = adapter.getCount();
                if (count > 0) {
                    int index = currentIndex >= 0 && currentIndex < count ? currentIndex : 0;
                    PlayingIndex playlist = this.playlist;
                    playlist.index = index;
                    playlist.setCount(count);
                }
            }
            return;
        }
        if (oldAdapter != null) {
            IoUtils.closeQuietly(oldAdapter);
        }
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
        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            View videoView = engine.videoView;
            if (videoView == null) {
                LocalVideoPlayer.LOG.info("VideoView not created");
            } else {
                ((VideoRenderer) videoView).setIsBackground(inBackground);
            }
            MediaCursor adapter = playlistAdapter;
            if (adapter != null && currentIndex >= 0 && currentIndex < adapter.getCount()) {
                boolean audio = playlistAdapter.isAudioAt(currentIndex);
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
            MediaCursor adapter = playlistAdapter;
            if (adapter != null && index >= 0 && index < adapter.getCount()) {
                try {
                    PlaybackPositionStore.save(context, playlistAdapter, index, position);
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
        if (destroyed) return;
        updateStateFromVideoPlayer();
    }

    /**
     * 设置播放状态并在需要时通知 UI
     * <p>
     * Buffering 按 Playing 记录；Completed 直接进入完成流程。
     */
    public void setPlaybackState(PlaybackState state, boolean fromUser) {
        if (destroyed) return;

        PlaybackState playing = PlaybackState.Playing;
        PlaybackState buffering = PlaybackState.Buffering;
        boolean wasBuffering;
        if (state == buffering) {
            state = playing;
            wasBuffering = true;
        } else {
            wasBuffering = false;
        }
        PlaybackState oldState = playbackState;
        playbackState = state;
        if (state == PlaybackState.Completed) {
            onPlaybackCompleted();
            return;
        }

        if (oldState != state) {
            if (state != playing && state != buffering) {
                stopProgressTimer();
            } else if (!wasBuffering || oldState != PlaybackState.Loading) {
                startProgressTimer();
            }
            boolean ready = isReady;
            if (ready) {
                // 就绪后只回调一次 Pause
                if (!pauseNotified && playbackState == PlaybackState.Pause) {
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

    private void notifyPlaybackStateChanged(boolean fromUser) {
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onPlaybackStateChanged(playbackState, fromUser);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }
    }

    public void updateStateFromVideoPlayer() {
        if (destroyed || videoEngine == null) return;

        Logger2 mediaLog = Preconditions.LOG;
        LocalVideoPlayer engine = videoEngine;
        CastDevice playingDevice = CastController.getInstance().playingDevice;

        // ========== 获取各种状态 ==========

        long duration = engine.getDuration();
        long position = engine.getPosition();

        // 获取缓冲进度（0-100）：有 audioPlayer 时取它的，没有 MediaPlayer 时取视频视图的，否则为 0
        int bufferPercent;
        AudioPlayer audio = engine.audioPlayer;
        if (audio != null) {
            bufferPercent = audio.getBufferedPercentage();
        } else if (engine.mediaPlayer == null) {
            View videoView = engine.videoView;
            if (videoView != null) {
                bufferPercent = ((VideoRenderer) videoView).getBufferPercent();
            } else {
                bufferPercent = 0;
            }
        } else {
            bufferPercent = 0;
        }

        boolean isPlaying;
        AudioPlayer audio2 = engine.audioPlayer;
        if (audio2 != null) {
            isPlaying = audio2.isPlaying();
        } else {
            MediaPlayer mediaPlayer = engine.mediaPlayer;
            if (mediaPlayer != null) {
                try {
                    isPlaying = mediaPlayer.isPlaying();
                } catch (Exception e) {
                    isPlaying = false;
                }
            } else if (engine.videoView != null && ((VideoRenderer) engine.videoView).isPlaying()) {
                isPlaying = true;
            } else {
                isPlaying = false;
            }
        }
        boolean inBackground = isBackground;
        // 后台模式下 position 小幅回退（≤2s）时沿用上次位置，避免 UI 回退
        // Completed 不走补偿
        if (inBackground && playbackState != PlaybackState.Completed) {
            long last = lastPosition;
            if (position < last && (last - position) <= STUCK_THRESHOLD_POSITION_MILLIS) {
                position = last;
            }
        }

        // ========== 后台贴底卡住检测 ==========
        // 后台播放到接近结尾位置时，若 position 连续 3 次不变，强制走完成流程
        if (inBackground && duration > 0 && (position >= duration - STUCK_NEAR_END_MILLIS)) {
            if (position == stuckPosition) {
                stuckCount++;
                if (stuckCount >= STUCK_CONFIRM_COUNT) {
                    stuckPosition = -1;
                    stuckCount = 0;
                    LOG.info("updateStateFromVideoPlayer: background near end, position unchanged 3s, treating as completed");
                    onPlaybackCompleted();
                    return;
                }
            } else {
                stuckPosition = position;
                stuckCount = 1;
            }
        } else {
            stuckCount = 0;
            if (duration <= 0 || position < duration - STUCK_NEAR_END_MILLIS) {
                stuckPosition = -1;
            }
        }

        View videoView = engine.videoView;
        boolean isBuffering = videoView != null ? ((VideoRenderer) videoView).isBuffering() : false;

        PlaybackState state = PlaybackState.Playing;
        if (!isPlaying) {
            state = isBuffering ? PlaybackState.Buffering : PlaybackState.Pause;
        }

        // 本地开启路径：非用户暂停且处于加载/缓冲中时，回调 Buffering 而非 Pause，
        // 避免按钮在开启过程中显示暂停图标。仅限前台模式。
        if (!isBackground && state == PlaybackState.Pause && !userPaused) {
            PlaybackState enginePlaybackState = engine.state;
            PlaybackState currentState = playbackState;
            if (currentState == PlaybackState.Loading || currentState == PlaybackState.Buffering
                    || enginePlaybackState == PlaybackState.Loading || enginePlaybackState == PlaybackState.Buffering) {
                LOG.info("updateStateFromVideoPlayer: coalesce transient pause to Buffering during local open");
                state = PlaybackState.Buffering;
            }
        }

        // 后台非用户暂停自动恢复：只有非用户主动暂停的被动暂停才恢复播放
        if (isBackground && state == PlaybackState.Pause && !userPaused && playbackState != PlaybackState.Completed) {
            LOG.info("updateStateFromVideoPlayer: background non-user pause detected, auto resume");
            playOrPause(false, false);
            state = PlaybackState.Buffering;
        }

        setPlaybackState(state, false);

        long oldDuration = lastDuration;
        lastDuration = duration;

        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onDurationChanged(duration);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        if (isBackground && oldDuration <= 0 && duration > 0) {
            postPlaybackEvent();
        }

        // ========== Completed 状态保护：视频已完成，不更新进度 ==========
        if (playbackState != PlaybackState.Completed) {
            lastPosition = position;
            if (position == 0) {
                if (duration > 0 && state != PlaybackState.Buffering) {
                    PlaybackState enginePlaybackState = engine.state;
                    if (enginePlaybackState != PlaybackState.Loading && enginePlaybackState != PlaybackState.Buffering) {
                        savePlayingPosition(currentIndex, position);
                    }
                }
            } else {
                savePlayingPosition(currentIndex, position);
            }
            if (!uiCallbacks.isEmpty()) {
                for (UIPageCallback callback : uiCallbacks) {
                    if (callback != null) {
                        try {
                            callback.onPositionChanged(position, false);
                        } catch (Exception e) {
                            LOG.error("Error in UIPageCallback", e);
                        }
                    }
                }
            }
        }

        // ========== 回调 UI：缓冲进度更新 ==========
        if (!uiCallbacks.isEmpty()) {
            double bufferRatio = bufferPercent / 100.0;
            int bufferedMillis = (int) (bufferRatio * duration);
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onBufferedChanged(bufferedMillis);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

        // ========== 后台模式：更新 notification（最多每秒一次）==========

        if (isBackground && !destroyed) {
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
        if (progressTimer != null) return;

        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new gl_2(this, 3));
            }
        }, 0, 1000);// 延迟0毫秒开始，每隔1000毫秒执行一次
    }

    /**
     * 停止进度定时器
     */
    public void stopProgressTimer() {
        if (progressTimer != null) {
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
        AudioManager audioManager = this.audioManager;
        savedVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // 通知 UI 静音状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onMuteChanged(true);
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
        handler.removeCallbacks(sleepTimerRunnable);
        sleepTimerTriggerAtMillis = -1;
        sleepTimerDuration = -1;

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerChanged();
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
                        callback.onMuteChanged(false);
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

        stopProgressTimer();

        lastPosition = 0;

        savePlayingPosition(currentIndex, 0);

        // 检查睡眠定时器（在循环播放之前处理）
        if (sleepTimerDuration == 0) {
            onSleepTimerFired();
            return;
        }

        VideoPlayRepeatMode mode = playMode;
        if (mode == VideoPlayRepeatMode.RepeatSingle) {
            playAt(currentIndex);
            return;
        }

        PlayingIndex playlist = this.playlist;
        if (playlist != null && playlist.hasNext()) {
            playNext();
        } else if (mode == VideoPlayRepeatMode.RANDOM && this.playlist != null) {
            playAt(this.playlist.nextRandomIndex());
        } else if (mode == VideoPlayRepeatMode.RepeatList) {
            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null) {
                    callback.onPlaylistLooped();
                }
            }
            playAt(0);
        }
    }

    /**
     * 异步加载视频 URI（在独立线程中执行）
     */
    public static final class LoadVideoTask extends AsyncTaskBase {
        public final WeakReference<VideoPlayerController> controllerRef;
        public final int generation;

        public LoadVideoTask(VideoPlayerController controller, int generation) {
            this.controllerRef = new WeakReference<>(controller);
            this.generation = generation;
        }

        @Override
        public final void onPostExecute(Object o) {
            Uri uri = (Uri) o;
            VideoPlayerController controller = controllerRef.get();
            if (controller == null) return;

            Context context = controller.appContext;

            if (uri != null && !controller.destroyed && controller.playlistAdapter != null) {
                // 检查任务是否被取消
                if (isCancelled()) {
                    LOG.info("LoadVideoAsyncTask: cancelled, skip onPostRun");
                    return;
                }

                // generation 已失效：已被更新的 playAt() 取代，跳过本次过期结果
                int currentGeneration = controller.loadGeneration;
                int currentGeneration2 = generation;
                if (currentGeneration != currentGeneration2) {
                    LOG.info("LoadVideoAsyncTask: stale generation " + currentGeneration2 + " (current " + controller.loadGeneration + "), skip onPostRun");
                    return;
                }

                // 检查"自动跳转上次播放位置"开关
                boolean shouldSeek = false;
                int savedPosMs = -1;
                SharedPreferences prefs = context.getSharedPreferences(
                        "th_video_player_config", Context.MODE_PRIVATE);
                boolean autoPlayLastPositionEnabled = (prefs == null) || prefs.getBoolean("auto_play_last_position_enabled", true);

                if (autoPlayLastPositionEnabled &&
                        controller.currentIndex >= 0 && controller.currentIndex < controller.playlistAdapter.getCount()) {
                    String key = controller.playlistAdapter.getPathAt(controller.currentIndex);
                    if (TextUtils.isEmpty(key) && controller.playlistAdapter.getUriAt(controller.currentIndex) != null) {
                        key = controller.playlistAdapter.getUriAt(controller.currentIndex).getPath();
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

                controller.setCurrentIndex(controller.currentIndex, controller.playlistAdapter.getCount());

                PlaybackState loading = PlaybackState.Loading;
                controller.setPlaybackState(loading, false);

                LocalVideoPlayer engine = controller.videoEngine;
                if (engine != null) {
                    String headers = controller.playlistAdapter.getHeadersJsonAt(controller.currentIndex);
                    boolean isAudio = controller.playlistAdapter.isAudioAt(controller.currentIndex);
                    final float speed = EqualizerSettings.getInstance(context).playSpeed;
                    StreamCopyTask playCallback = new StreamCopyTask(this, startPos);
                    Logger2 engineLog = LocalVideoPlayer.LOG;
                    engineLog.info("==> playVideo, uri: " + uri + ", initPosition: " + startPos);

                    // 重新创建视频视图：先摘下旧视图，释放旧播放器
                    Context engineContext = engine.context;
                    View oldVideoView = engine.videoView;
                    View oldCoverView = engine.coverView;
                    engine.videoView = null;
                    engine.coverView = null;
                    engine.releasePlayer();
                    boolean useExoPlayer = engine.useExoPlayer;
                    if (useExoPlayer) {
                        RendererFactory renderersFactory = new PlayerRendererFactory(engineContext);
                        renderersFactory.fallbackEnabled = true;
                        ExoPlayer.b_2 builder = new ExoPlayer.b_2(engineContext);
                        StateChecks.check(!builder.B);
                        builder.c = new RendererFactorySupplier(renderersFactory);
                        androidx.media3.exoplayer.c_2 exoPlayer = builder.a();
                        engine.audioPlayer = exoPlayer;
                        SeekMode seekMode = SeekMode.PREFERRED;
                        exoPlayer.h0();
                        if (seekMode == null) {
                            seekMode = SeekMode.DEFAULT;
                        }
                        if (!exoPlayer.P.equals(seekMode)) {
                            exoPlayer.P = seekMode;
                            exoPlayer.l.i.obtainMessage(5, seekMode).b();
                        }
                        Object exoViewLock = ExoVideoView.LOCK;
                        engine.videoView = new ExoVideoView(engineContext, engine.audioPlayer);
                    } else {
                        engine.mediaPlayer = new MediaPlayer();
                        Object textureViewLock = VideoTextureView.LOCK;
                        MediaPlayer mediaPlayer = engine.mediaPlayer;
                        VideoTextureView textureView = new VideoTextureView(engineContext);
                        textureView.videoWidth = 0;
                        textureView.videoHeight = 0;
                        textureView.mediaPlayer = mediaPlayer;
                        textureView.appContext = engineContext.getApplicationContext();
                        textureView.setSurfaceTextureListener(new VideoSurfaceListener(textureView));
                        textureView.setFocusable(true);
                        textureView.setFocusableInTouchMode(true);
                        textureView.requestFocus();
                        engine.videoView = textureView;
                    }
                    RelativeLayout.LayoutParams params = k0_2.a(-1, -1, 13);
                    engine.container.addView(engine.videoView, params);
                    engine.videoView.setVisibility(View.INVISIBLE);
                    // 黑色遮罩视图，仅在非 ExoPlayer 模式下显示
                    Context containerContext = engine.container.getContext();
                    (engine.coverView = new View(containerContext)).setBackgroundColor(engine.container.getContext().getColor(R.color.black));
                    engine.coverView.setVisibility(useExoPlayer ? View.GONE : View.VISIBLE);
                    engine.container.addView(engine.coverView, params);
                    if (oldVideoView != null) {
                        try {
                            ((VideoRenderer) oldVideoView).release();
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
                    VideoViewListener viewListener = new VideoViewListener(engine, (VideoRenderer) newVideoView);
                    if (newVideoView != null) {
                        ((VideoRenderer) newVideoView).setListener(viewListener);
                    }
                    VideoPlayerController activeController = ControllerHolder.get().controller;
                    boolean inBackground;
                    if (activeController != null && activeController.isBackground) {
                        inBackground = true;
                    } else {
                        inBackground = false;
                    }
                    ((VideoRenderer) engine.videoView).setIsAudio(isAudio);
                    ((VideoRenderer) engine.videoView).setIsBackground(inBackground);
                    ((VideoRenderer) engine.videoView).setPlaySpeed(speed);
                    engineLog.info("playVideo: setIsAudio(" + isAudio + "), setIsBackground(" + inBackground + ")");
                    engine.initPosition = startPos;
                    engine.pendingPlayRequest = null;
                    engine.seekTarget = -1L;
                    engine.setState(loading);
                    try {
                        // 解析 JSON 形式的请求头
                        HashMap<String, String> headerMap;
                        if (headers != null) {
                            Logger2 formatLog = FormatUtils.LOG;
                            try {
                                JSONObject object = new JSONObject(headers);
                                headerMap = new HashMap<>();
                                Iterator<String> iterator = object.keys();
                                while (iterator.hasNext()) {
                                    String name = iterator.next();
                                    headerMap.put(name, object.get(name).toString());
                                }
                            } catch (JSONException e) {
                                FormatUtils.LOG.error(null, e);
                                headerMap = null;
                            }
                        } else {
                            headerMap = null;
                        }
                        // 网络地址带上 WebView 中的 cookie
                        String lowerUri = uri.toString().toLowerCase();
                        List<HttpCookie> cookies;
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
                        ((VideoRenderer) engine.videoView).setVideoUri(uri, headerMap, cookies);
                        engine.playCallback = playCallback;
                    } catch (Exception e) {
                        engineLog.error(null, e);
                        ThinkCrashlytics.getInstance().logException(e);
                        playCallback.onResult(false);
                    }
                }
            }
        }

        @Override
        public final Object doInBackground(Object[] objects) {
            Integer[] params = (Integer[]) objects;

            // 检查控制器状态
            VideoPlayerController controller = controllerRef.get();
            if (controller == null || controller.destroyed || controller.playlistAdapter == null) {
                return null;
            }

            int newIndex = params[0];
            int oldIndex = controller.currentIndex;

            if (oldIndex != newIndex && oldIndex >= 0 && oldIndex < controller.playlistAdapter.getCount()) {
                AppContext.post(new CastPlayer(this, oldIndex));
            }

            // 通知播放索引变化
            for (PlaybackLifecycleCallback callback : controller.lifecycleCallbacks) {
                if (callback != null) {
                    callback.onCurrentIndexChanged(oldIndex, newIndex);
                }
            }

            AppContext.post(new ShowVolumeTask(this, newIndex));

            AppContext.post(new ShowIndexTask(this, newIndex));

            // 获取视频 URI
            Uri uri = null;
            if (!controller.destroyed) {
                uri = controller.playlistAdapter.getUriAt(newIndex);
            }

            return uri;
        }
    }

    /**
     * 设置当前播放索引，并同步播放列表的索引和数量
     */
    public void setCurrentIndex(int index, int size) {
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

        if (playlist == null) {
            playlist = new PlayingIndex(EqualizerSettings.forPlaylist(appContext));
        }

        // 注入 pauseChecker，让引擎通过它识别 view paused（PlaybackLifecycleCallback.isPaused）
        if (this.videoEngine != null) {
            this.videoEngine.pauseChecker = this.pauseChecker;
        }
    }

    @Nullable
    public VideoRenderer getVideoView() {
        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            return (VideoRenderer) engine.videoView;
        }
        return null;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void setPlaybackSpeed(PlaySpeed speed) {
        int value = (speed != null ? speed : PlaySpeed.SPEED_1X).value;
        Context context = this.appContext;
        SharedPreferences prefs = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        if (prefs != null) {
            prefs.edit().putInt("play_speed", value).apply();
        }

        LocalVideoPlayer engine = videoEngine;
        if (engine != null) {
            float multiplier = speed.multiplier;
            if (engine.videoView != null) {
                ((VideoRenderer) engine.videoView).setPlaySpeed(multiplier);
            }
        }

        // 通知 UI 变速变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.setPlaySpeed(speed);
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
            playlist.mode = mode;
            playlist.rebuild(false);
        }

        // 通知 UI 播放模式变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onPlayModeChanged(mode);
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
        LOG.info("setSleepTimerDuration: " + sleepTimerDuration + " -> " + duration);
        sleepTimerDuration = duration;

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerChanged();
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
        Context context = this.appContext;
        Logger2 LOG = VideoPlayerController.LOG;
        LOG.info("onSleepTimerFired");

        handler.removeCallbacks(sleepTimerRunnable);

        sleepTimerTriggerAtMillis = -1;
        sleepTimerDuration = -1;

        // 通知 UI 睡眠定时器状态变化
        // 注意：必须在 destroy() 之前调用，因为 destroy() 会清除所有回调
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerChanged();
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
                            callback.onStop();
                        } catch (Exception e) {
                            LOG.error("Error in PlaybackLifecycleCallback", e);
                        }
                    }
                }
            }
            try {
                context.stopService(new Intent(context, VideoBackgroundPlayService.class));
            } catch (Exception e) {
                LOG.error("onSleepTimerFired: stop service failed", e);
            }
            destroy();
            if (ControllerHolder.get().controller == this) {
                ControllerHolder.get().release();
            }
            postPlaybackEvent();
            return;
        }

        // 已销毁时只通知生命周期回调
        if (!lifecycleCallbacks.isEmpty()) {
            for (PlaybackLifecycleCallback callback : lifecycleCallbacks) {
                if (callback != null) {
                    try {
                        callback.onStop();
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

        scheduleSleepTimer(timeInMillis);

        // 通知 UI 睡眠定时器状态变化
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onSleepTimerChanged();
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
            videoEngine.stop(new DeleteConfirmResultListener(this));
        }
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
    public void seekTo(long position, SeekResultListener listener) {
        LocalVideoPlayer videoPlayer = videoEngine;
        if (videoPlayer == null) {
            listener.onResult(false);
            return;
        }
        Logger2 logger = LocalVideoPlayer.LOG;
        if (videoPlayer.audioPlayer == null && videoPlayer.mediaPlayer == null && videoPlayer.videoView == null) {
            logger.info("VideoView and Engine not created");
            listener.onResult(false);
            return;
        }

        logger.info("==> seekTo, " + position + ", " + FormatUtils.formatDurationHms(MediaItemFactory.toDuration(position)));
        if (!videoPlayer.canControl()) {
            logger.info("VideoPlayer is in " + videoPlayer.state + ", cancel seekTo");
            return;
        }

        videoPlayer.seekTo(position);
        videoPlayer.commitSeek();
        listener.onResult(true);
    }

    /**
     * seek 过程中接收进度回调：引擎可控时跳转并记录目标位置，
     * 同时更新 lastPosition 并通知 UI（不在此处保存进度）。
     */
    public void onSeeking(long position) {
        LocalVideoPlayer videoPlayer = videoEngine;
        if (videoPlayer != null) {
            Logger2 logger = LocalVideoPlayer.LOG;
            if (videoPlayer.audioPlayer == null && videoPlayer.mediaPlayer == null && videoPlayer.videoView == null) {
                logger.info("VideoView and Engine not created");
            } else {
                logger.info("onSeeking, millis: " + position);
                if (!videoPlayer.canControl()) {
                    logger.info("VideoPlayer is in " + videoPlayer.state + ", cancel startSeeking");
                } else {
                    videoPlayer.seekTo(position);
                    videoPlayer.seekTarget = position;
                }
            }
        }

        lastPosition = position;

        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onPositionChanged(position, true);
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
            lastPosition = engine.getPosition();
            long duration = engine.getDuration();
            if (duration > 0) {
                lastDuration = duration;
            }
        }

        // 新视频，重置卡住检测状态
        stuckPosition = -1;
        stuckCount = 0;

        startProgressTimer();
        setPlaybackState(PlaybackState.Playing, false);

        if (playlistAdapter == null) {
            LOG.info("VideoPlayerController.onVideoStartPlaying: mAdapter is null, returning");
            return;
        }

        if (currentIndex >= 0 && currentIndex < playlistAdapter.getCount()) {
            if (currentName == null) {
                currentName = playlistAdapter.getName(currentIndex);
            }
            if (currentUri == null) {
                currentUri = playlistAdapter.getUriAt(currentIndex);
            }
        }

        playlistAdapter.bindAt(currentIndex);
        Uri uri = currentUri != null ? currentUri : playlistAdapter.getUriAt(currentIndex);
        boolean audio = playlistAdapter.isAudioAt(currentIndex);
        playlistAdapter.loadAt(currentIndex);
        LOG.info("VideoPlayerController.onVideoStartPlaying: created MediaItemData, isAudio=" + audio + ", uri=" + (uri != null ? uri.toString() : "null"));

        isAudio = audio;

        if (videoEngine != null) {
            videoEngine.setAudioMode(audio);

            boolean inBackground = isBackground;
            if (videoEngine.videoView == null) {
                LocalVideoPlayer.LOG.info("VideoView not created");
            } else {
                ((VideoRenderer) videoEngine.videoView).setIsBackground(inBackground);
            }
        }

        // 通知 UI 播放开始
        if (!uiCallbacks.isEmpty()) {
            for (UIPageCallback callback : uiCallbacks) {
                if (callback != null) {
                    try {
                        callback.onVideoStarted(isReload);
                    } catch (Exception e) {
                        LOG.error("Error in UIPageCallback", e);
                    }
                }
            }
        }

    }
}
