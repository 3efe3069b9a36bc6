/*
 * Coordinates a local and a remote player behind one VideoPlayer interface, chosen by
 * mVideoPlayLocation, and fans state out to UI page callbacks and business lifecycle callbacks.
 * Playing an item runs playVideoAtIndex, then LoadVideoAsyncTask, which looks up the URI in the
 * background, posts close/open notifications and resets subtitles. Its onPostRun checks a
 * generation counter, restores saved progress and calls playVideo, and success leads to
 * onVideoStartPlaying plus a one-second Timer polling the player through
 * updateStateFromVideoPlayer. State changes funnel through setVideoPlayState, which drives the
 * timer, the remote-error fallback and completion handling (repeat mode, sleep timer). init must
 * run before players receive callbacks, and destroy sets mIsDestroyed, which most asynchronous
 * callbacks check before touching state.
 */
package com.welvelix.thvideoplayer.business;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.welvelix.common.AppContext;
import com.welvelix.common.AsyncTaskHighPriority;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;
import com.welvelix.common.util.IOUtils;
import com.welvelix.thvideoplayer.R;
import com.welvelix.thvideoplayer.ThVideoPlayerConfigHost;
import com.welvelix.thvideoplayer.business.subtitle.SubtitleController;
import com.welvelix.thvideoplayer.business.videoplayer.BackgroundAudioPlayInfoUpdateEvent;
import com.welvelix.thvideoplayer.business.videoplayer.LocalVideoPlayer;
import com.welvelix.thvideoplayer.business.videoplayer.PlayingIndexManager;
import com.welvelix.thvideoplayer.business.videoplayer.RemoteVideoPlayer;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayProgressHelper;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerContracts;
import com.welvelix.thvideoplayer.common.ThVideoPlayProgressConfig;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频播放器控制器
 * 
 * 负责统筹协调VideoPlayer和UI层之间的交互
 * 管理播放状态、播放队列、播放模式等
 * 
 * 架构设计说明：
 * 1. 回调设计：
 *    - UIPageCallback：UI层（Activity/Fragment）之间的通信
 *    - PlaybackLifecycleCallback：业务层的播放生命周期回调
 * 2. 播放器实现：
 *    - 本地播放：LocalVideoPlayer
 *    - 投屏播放：RemoteVideoPlayer
 * 3. 播放策略：支持本地播放和投屏播放两种模式
 * 4. 生命周期管理：使用destroy()方法清理所有资源
 */
public class VideoPlayerController {
    /**
     * Package-visible so VideoPlayerCallbackImpl logs through the same logger.
     */
    static final ThLog gDebug = ThLog.createCommonLogger("VideoPlayerController");

    //Context 和 Handler
    final Context mAppContext;
    /**
     * Receives the sleep-timer runnable and every polling tick, so all polling-driven updates run
     * on this Handler's thread.
     */
    final Handler mHandler;
    
    //AudioManager 音频管理器
    private final AudioManager mAudioManager;
    
    //当前音量（用于静音/取消静音）
    private int mLastVolume = 0;
    //播放器
    @Nullable LocalVideoPlayer mLocalVideoPlayer;   // 本地播放器实例
    /**
     * Either player may be null; getVideoPlayer picks one by location, so a null here makes every
     * control call on that location a no-op.
     */
    @Nullable RemoteVideoPlayer mRemoteVideoPlayer; // 云端播放器实例
    
    // 播放索引管理相关
    @Nullable PlayingIndexManager mPlayingIndexManager;  // 播放索引管理器

    /**
     * Owned by the controller: setAdapter closes the previous one and destroy closes the current
     * one.
     */
    @Nullable VideoPlayAdapter mAdapter;   // 播放数据适配器
    //播放器信息
    VideoPlayLocation mVideoPlayLocation;   // 播放位置（本地/云端）
    /**
     * Within this class it is assigned only in the constructor and in setVideoPlayState, so all
     * transitions go through that method's timer and notification logic.
     */
    VideoPlayState mState;            // 当前播放状态
    /**
     * Starts as RepeatList, while PlayingIndexManager is seeded from configuration in init;
     * setVideoPlayRepeatMode is what updates both together.
     */
    private VideoPlayRepeatMode mPlayMode;  // 播放模式（单曲循环/列表循环/随机播放/不循环）
    
    //音频/视频区分供通知栏/锁屏使用
    /** 当前播放项是否为音频，供通知栏/锁屏展示和按钮区分 */
    private boolean mIsCurrentAudio;

    // ==================== 后台播放相关变量 ====================
    // 定时器，周期性任务，用于定时检查和更新播放器状态，保证UI显示与实际播放状态一致
    Timer mUpdateTimer;
    //后台播放开关，用来记录当前是否为后台播放
    boolean mBackgroundPlayEnabled;
    //避免短时间内频繁调用携带相同数据的后台通知
    private long mLastBackgroundNotificationTime = 0;
    //远端暂停状态计数器，用于判断暂停状态是否稳定
    private int mRemotePausePollStreak;

    // ==================== UI回调管理 ====================
    // UI层（Activity/Fragment）之间的回调列表
    // 用于UI间的事件同步：Activity -> Fragment, UI -> Activity等
    private final List<VideoPlayerControllerCallbacks.UIPageCallback> mUIPageCallbacks =
        new CopyOnWriteArrayList<>();

    // ==================== 业务生命周期回调管理 ====================
    // 业务层生命周期回调列表，由业务层注册
    final List<VideoPlayerControllerCallbacks.PlaybackLifecycleCallback> mLifecycleCallbacks =
        new CopyOnWriteArrayList<>();

    // 播放状态变量
    int mCurrentVideoIndex = 0;             // 当前播放索引
    /**
     * Updated by polling ticks and seeks, persisted every tick and again in destroy; frozen while
     * the state is Completed.
     */
    long mCurrentPlayingPosition = 0;  // 当前播放位置
    /**
     * Zero until a player reports a positive duration; the background PlayerBar refresh fires on
     * the first change from non-positive to positive.
     */
    long mVideoDuration = 0;          // 视频总时长
    @Nullable String mCurrentVideoTitle = null;  // 当前视频标题
    @Nullable Uri mCurrentVideoUri = null;  // 当前视频URI
    /**
     * Set by pause, cleared by resume; a false value lets background auto-resume, local pause
     * coalescing and remote pause smoothing treat a pause as not user-made.
     */
    private boolean mIsLastPausedByUser = false;
    /**
     * Last near-end position seen in background mode; -1 means no candidate. Reset when each video
     * starts.
     */
    private long mLastBackgroundPosForCompleteCheck = -1;
    /**
     * Counts consecutive polls at the same near-end position; reaching 3 is treated as completion.
     */
    private int mBackgroundNearEndUnchangedTicks = 0;

    // 状态控制变量
    boolean mIsTuning;         // 是否正在调谐（拖拽进度条）
    /**
     * Set at the start of destroy and never cleared, so the instance cannot be reused afterwards.
     */
    boolean mIsDestroyed = false;      // 是否已销毁
    /**
     * While dragging, only the first Pause state is passed to UI callbacks; startSeeking and
     * stopSeeking reset this flag.
     */
    private boolean mTuningStateNotifiedOnce = false; // 拖动时Pause事件只通知一次
    
    // 解决快速切换集数导致旧视频播放的问题：使用版本号标记当前加载任务
    private int mVideoLoadGeneration = 0;

    // 延迟操作（等待播放器准备完成后执行）
    Runnable mDelayActionAfterPlayVideo;
    /**
     * Written and cleared by VideoPlayerCallbackImpl around buffering events; null means no
     * buffering is in progress.
     */
    VideoPlayState mStateBeforeBuffer;
    
    // ==================== 字幕相关变量 ====================
    // 字幕控制器，统一管理字幕调度逻辑
    @Nullable
    SubtitleController mSubtitleController;

    /**
     * Only stored and returned; nothing in this class reads its contents.
     */
    @Nullable
    private Bundle mExtraBundle;

    // ==================== AB 复读相关变量 ====================
    // 当前 A/B 点（毫秒），-1 表示未设置
    private long mAbLoopPointA = -1;
    /**
     * Both points are -1 when unset; clearAbLoop and a change of index reset them.
     */
    private long mAbLoopPointB = -1;
    // 按视频 id 保存的 A/B 点记录
    private final Map<Long, long[]> mAbLoopByVideoId = new HashMap<>();

    /**
     * 构造函数
     * @param context Application context
     */
    public VideoPlayerController(Context context) {
        // Only the application context is kept, so the controller does not hold the caller's
        // Activity.
        mAppContext = context.getApplicationContext();
        // A no-argument Handler binds to the constructing thread's Looper, so the constructor must
        // run on a Looper thread, in practice the main thread.
        mHandler = new Handler();
        
        // 初始化AudioManager
        mAudioManager = (AudioManager) mAppContext.getSystemService(Context.AUDIO_SERVICE);
        
        // mAdapter 初始化为 null，由 setAdapter() 方法设置
        // mPlayingIndexManager 和视频播放器实例在 init() 方法中初始化
        mState = VideoPlayState.Unknown;
        // New controllers start local; only switchMode changes the location.
        mVideoPlayLocation = VideoPlayLocation.Local;
        // 初始化播放模式
        mPlayMode = VideoPlayRepeatMode.RepeatList;
    }

    /**
     * 初始化播放器管理器
     * @param localVideoPlayer 本地播放器实例
     * @param remoteVideoPlayer 云端播放器实例
     */
    public void init(@Nullable LocalVideoPlayer localVideoPlayer, @Nullable RemoteVideoPlayer remoteVideoPlayer) {
        // Calling init again replaces both players but keeps an existing PlayingIndexManager and
        // its index.
        mLocalVideoPlayer = localVideoPlayer;
        mRemoteVideoPlayer = remoteVideoPlayer;
        
        // 初始化播放索引管理器（mAdapter 由 setAdapter() 方法设置）
        if (mPlayingIndexManager == null) {
            // Built once with the configured repeat mode; the list size reaches it later through
            // setVideoIndex or setAdapter.
            mPlayingIndexManager = new PlayingIndexManager(
                mAppContext,
                ThVideoPlayerConfigHost.getVideoPlayRepeatMode(mAppContext)
            );
        }
        
        // 设置播放器回调
        if (mLocalVideoPlayer != null) {
            // Both players share one callback object, so their events are interpreted against the
            // current location, not their source.
            mLocalVideoPlayer.setCallback(mVideoPlayerCallback);
        }
        if (mRemoteVideoPlayer != null) {
            mRemoteVideoPlayer.setCallback(mVideoPlayerCallback);
        }
    }

    //=====================UI Page 相关方法===============================================//

    /**
     * 注册UI Page回调（用于UI层之间的通信）
     * 
     * 通常在Activity的onCreate或onResume中注册，在onPause或onDestroy中注销。
     * 
     * @param callback UI Page回调，可以是Activity或Fragment
     */
    public void addUIPageCallback(@Nullable VideoPlayerControllerCallbacks.UIPageCallback callback) {
        // Duplicates and nulls are ignored. The copy-on-write list lets a callback remove itself
        // during a notification loop without a concurrent-modification failure.
        if (callback != null && !mUIPageCallbacks.contains(callback)) {
            mUIPageCallbacks.add(callback);
            gDebug.d("addUIPageCallback: Callback added, total=" + mUIPageCallbacks.size());
        }
    }

    /**
     * 注销UI Page回调
     * @param callback UI Page回调
     */
    public void removeUIPageCallback(@Nullable VideoPlayerControllerCallbacks.UIPageCallback callback) {
        if (callback != null) {
            mUIPageCallbacks.remove(callback);
            gDebug.d("removeUIPageCallback: Callback removed, total=" + mUIPageCallbacks.size());
        }
    }

    // ==================== 生命周期回调管理方法 ====================

    /**
     * 注册业务层生命周期回调
     * 
     * @param callback 业务层维护的生命周期回调实现
     */
    public void addPlaybackLifecycleCallback(@Nullable VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback) {
        if (callback != null && !mLifecycleCallbacks.contains(callback)) {
            mLifecycleCallbacks.add(callback);
            gDebug.d("addPlaybackLifecycleCallback: Callback added, total=" + mLifecycleCallbacks.size());
        }
    }
    
    /**
     * 注销业务层生命周期回调
     * @param callback 业务层维护的生命周期回调实现
     */
    public void removePlaybackLifecycleCallback(@Nullable VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback) {
        if (callback != null) {
            mLifecycleCallbacks.remove(callback);
            gDebug.d("removePlaybackLifecycleCallback: Callback removed, total=" + mLifecycleCallbacks.size());
        }
    }
    
    /**
     * 注销所有回调（包括生命周期回调和UI Page回调）
     * 清理所有回调引用，避免 Controller 持有已销毁的回调导致内存泄漏。
     * 
     * <p>注：{@link #destroy()} 也会清空所有回调。仅在需要"只清回调、不销毁 Controller"时使用。</p>
     */
    public void unregisterAllCallbacks() {
        // Clears both lists but leaves players, adapter and timers running.
        mUIPageCallbacks.clear();
        mLifecycleCallbacks.clear();
        gDebug.d("unregisterAllCallback:removed from Controller");
    }

    /**
     * UI Page回调动作接口（用于lambda表达式）
     */
    @FunctionalInterface
    public interface UIPageCallbackAction {
        void apply(VideoPlayerControllerCallbacks.UIPageCallback callback);
    }

    /**
     * 通知所有UI Page回调（跳过为 null 的回调）
     */
    final void notifyUIPageCallbacks(UIPageCallbackAction action) {
        // Early exit avoids the iterator when nobody is registered.
        if (mUIPageCallbacks.isEmpty()) {
            return;
        }
        for (VideoPlayerControllerCallbacks.UIPageCallback callback : mUIPageCallbacks) {
            if (callback == null) continue;
            // An exception from one callback is logged and the loop continues, so one bad page
            // cannot stop the others.
            try {
                action.apply(callback);
            } catch (Exception e) {
                gDebug.e("Error in UIPageCallback", e);
            }
        }
    }

    /**
     * 回调动作接口（用于lambda表达式）
     */
    @FunctionalInterface
    public interface PlaybackLifecycleCallbackAction {
        void apply(VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback);
    }
    
    /**
     * 通知业务层生命周期回调（跳过为 null 的回调）
     */
    private void notifyLifecycleCallbacks(PlaybackLifecycleCallbackAction action) {
        // Same pattern as notifyUIPageCallbacks: null entries are skipped and exceptions are
        // logged per callback.
        if (mLifecycleCallbacks.isEmpty()) {
            return;
        }
        for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : mLifecycleCallbacks) {
            if (callback == null) continue;
            try {
                action.apply(callback);
            } catch (Exception e) {
                gDebug.e("Error in PlaybackLifecycleCallback", e);
            }
        }
    }


    //=====================提高服务稳定性的方法===============================================//
    private void savePlayingPositionToStorage(int videoIndex, long position) {
        // Silently ignores calls with no adapter or an out-of-range index; onPlayingComplete
        // passes -1 as the position to clear saved progress.
        if (mAppContext == null || mAdapter == null || videoIndex < 0 || videoIndex >= mAdapter.getCount()) return;
        try {
            VideoPlayProgressHelper.savePlayingPosition(mAppContext, mAdapter, videoIndex, position);
        } catch (Exception e) {
            gDebug.e("savePlayingPositionToStorage failed", e);
        }
    }

    //======================== 播放管理相关=============================================//
    /**
     * 设置后台播放开关
     */
    public void setBackgroundPlayEnabled(boolean enabled) {
        // Read by isViewPaused, the polling logic (monotonic position, auto-resume, near-end
        // completion) and the notification helpers; destroy and stop turn it off.
        mBackgroundPlayEnabled = enabled;
    }

    /**
     * 获取后台播放状态
     */
    public boolean isBackgroundPlayEnabled() {
        return mBackgroundPlayEnabled;
    }


    @Nullable
    public Bundle getExtraBundle() {
        return mExtraBundle;
    }

    public void setExtraBundle(@Nullable Bundle extraBundle) {
        mExtraBundle = extraBundle;
    }

    /**
     * 主动通知 PlayerBar 刷新：发送 BackgroundAudioPlayInfoUpdateEvent（不经过通知栏广播），
     * 用于切换视频/切换模式时立即更新 PlayerBar 显示。
     */
    public void notifyPlayerBarUpdate() {
        // Goes through the EventBus default instance rather than UI callbacks, so it still reaches
        // subscribers after destroy has cleared the callback lists.
        EventBus.getDefault().post(new BackgroundAudioPlayInfoUpdateEvent());
    }

    // ==================== 定时关闭相关方法 ====================

    /** 下次触发时间（绝对时间戳，系统时间毫秒），-1 表示无定时器 */
    private long mSleepTimerTriggerAtMillis = -1;
    
    /** 定时时长（分钟），-1 表示无定时器，0 表示"本集结束后关闭" */
    private int mSleepTimerDurationInMin = -1;
    
    /** 定时关闭的 Runnable */
    private final Runnable mSleepTimerRunnable = this::onSleepTimerFired;
    
    /**
     * 获取下次触发时间（绝对时间戳）
     * 
     * @return 下次触发时间（系统时间毫秒），-1 表示无定时器
     */
    public long getSleepTimerTriggerAtMillis() {
        // Wall-clock time in milliseconds as set by setSleepTimerTriggerAtMillis; scheduling
        // itself uses a relative Handler delay.
        return mSleepTimerTriggerAtMillis;
    }
    
    /**
     * 获取定时时长（分钟）
     * 
     * @return 定时时长（分钟），-1 表示无定时器，0 表示"本集结束后关闭"
     */
    public int getSleepTimerDuration() {
        // Informational for the UI, except the value 0, which onPlayingComplete treats as stop
        // after the current item.
        return mSleepTimerDurationInMin;
    }
    
    /**
     * 设置下次触发时间（绝对时间戳）
     * 
     * @param triggerAtMillis 下次触发时间（系统时间毫秒），-1 表示无定时器
     */
    public void setSleepTimerTriggerAtMillis(long triggerAtMillis) {
        // Removing the pending runnable first keeps at most one sleep timer scheduled.
        gDebug.d("setSleepTimerTriggerAtMillis: newTime=" + triggerAtMillis + 
                 ", old=" + mSleepTimerTriggerAtMillis);
        
        // 取消之前的定时任务
        mHandler.removeCallbacks(mSleepTimerRunnable);
        
        mSleepTimerTriggerAtMillis = triggerAtMillis;
        
        // Example: a trigger 60000 ms after now posts with a 60000 ms delay; a trigger already in
        // the past posts immediately; zero or negative cancels.
        if (triggerAtMillis > 0) {
            // 计算需要等待的时间（毫秒）
            long delayMillis = triggerAtMillis - System.currentTimeMillis();
            if (delayMillis > 0) {
                // 使用 Handler 延迟执行
                mHandler.postDelayed(mSleepTimerRunnable, delayMillis);
            } else {
                // 时间已过，立即执行
                mHandler.post(mSleepTimerRunnable);
            }
            notifyUIPageCallbacks(callback -> callback.onSleepTimerStateChanged());
        } else {
            // triggerAtMillis <= 0，清空定时器（用 -1 表示无定时器）
            mSleepTimerTriggerAtMillis = -1;
            notifyUIPageCallbacks(callback -> callback.onSleepTimerStateChanged());
        }
    }
    
    /**
     * 设置定时时长（分钟）
     * 
     * @param durationInMin 定时时长（分钟），-1 表示无定时器，0 表示"本集结束后关闭"
     */
    public void setSleepTimerDuration(int durationInMin) {
        gDebug.d("setSleepTimerDuration: " + mSleepTimerDurationInMin + " -> " + durationInMin);
        // This only records the value; a duration of 0 acts at the next completion, and positive
        // values need setSleepTimerTriggerAtMillis to schedule anything.
        mSleepTimerDurationInMin = durationInMin;
        notifyUIPageCallbacks(callback -> callback.onSleepTimerStateChanged());
    }
    
    /**
     * 取消定时关闭
     */
    public void cancelSleepTimer() {
        // Clears both the scheduled runnable and the two fields, returning them to -1.
        mHandler.removeCallbacks(mSleepTimerRunnable);
        mSleepTimerTriggerAtMillis = -1;
        mSleepTimerDurationInMin = -1;
        notifyUIPageCallbacks(callback -> callback.onSleepTimerStateChanged());
    }
    
    /**
     * 定时关闭触发时的处理
     */
    private void onSleepTimerFired() {
        // Runs on the Handler thread, from the delayed post or directly from onPlayingComplete for
        // stop-after-current-item.
        gDebug.d("onSleepTimerFired");
        
        // 清理定时器标志
        mHandler.removeCallbacks(mSleepTimerRunnable);
        mSleepTimerTriggerAtMillis = -1;
        mSleepTimerDurationInMin = -1;
        
        // UI pages are notified before destroy, because destroy clears the callback lists.
        notifyUIPageCallbacks(callback -> callback.onSleepTimerStateChanged());

        // Both branches notify lifecycle callbacks; only a live controller also stops the service,
        // destroys itself and leaves the holder.
        if (mIsDestroyed) {
            notifyLifecycleCallbacks(callback -> callback.onSleepTimerFired());
        } else {
            notifyLifecycleCallbacks(callback -> callback.onSleepTimerFired());

            // 停止后台播放服务
            try {
                // Stopping the background service here keeps its notification from outliving the
                // destroyed controller.
                Intent stopServiceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
                mAppContext.stopService(stopServiceIntent);
            } catch (Exception e) {
                gDebug.e("onSleepTimerFired: stop service failed", e);
            }

            // 销毁 Controller，释放其持有的资源
            destroy();

            // 清除 Holder 中的引用，避免内存泄漏
            if (VideoPlayerControllerHolder.getInstance().get() == this) {
                // The holder is emptied only while it still holds this instance, so a different
                // controller stored there is left in place.
                VideoPlayerControllerHolder.getInstance().take();
            }

            // 更新 PlayerBar 显示
            notifyPlayerBarUpdate();
        }
    }
    
    /**
     * 获取当前适配器（只读）
     * 用于控制 UI 状态（如按钮的可见性）
     * 
     * @return VideoPlayAdapter 或 null（如果未初始化）
     */
    @Nullable
    public VideoPlayAdapter getAdapter() {
        return mAdapter;
    }
    
    /**
     * 设置播放数据适配器
     * 
     * @param adapter 播放数据适配器（可以为 null，但此时无法播放视频）
     */
    public void setAdapter(@Nullable VideoPlayAdapter adapter) {
        // With the same adapter, only the index manager is resynced. Example: size 5 and current
        // index 7 gives index 0 for the manager, though mCurrentVideoIndex itself is left
        // unchanged.
        if (mAdapter == adapter) {
            if (adapter != null && mPlayingIndexManager != null) {
                int size = adapter.getCount();
                if (size > 0) {
                    int validIndex = (mCurrentVideoIndex >= 0 && mCurrentVideoIndex < size)
                            ? mCurrentVideoIndex : 0;
                    mPlayingIndexManager.setPlayingIndex(validIndex);
                    mPlayingIndexManager.setPlayListSize(size);
                }
            }
            return;
        }

        // 关闭之前的 Adapter，避免重复创建时占用内存/游标等资源
        if (mAdapter != null) {
            // Closing before the swap releases the old adapter's resources; failures are swallowed
            // by closeQuietly.
            IOUtils.closeQuietly(mAdapter);
        }

        // 新列表替换：仅重置索引与当前项，不碰定时关闭、AB 点等播放会话状态
        resetCurrentVideoIndex();

        mAdapter = adapter;
    }
    
    /**
     * 获取当前视频索引
     * 
     * @return 当前视频索引
     */
    public int getCurrentVideoIndex() {
        return mCurrentVideoIndex;
    }
    
    /**
     * 设置视频索引
     * 
     * @param index 视频索引
     * @param listSize 播放列表大小
     */
    public void setVideoIndex(int index, int listSize) {
        // Without an index manager, only mCurrentVideoIndex changes.
        if (mPlayingIndexManager != null) {
            mPlayingIndexManager.setPlayingIndex(index);
            mPlayingIndexManager.setPlayListSize(listSize);
        }
        mCurrentVideoIndex = index;
    }

    /**
     * 新列表替换适配器时调用：只重置当前索引与当前播放项信息，不影响定时关闭、AB 点等播放会话状态。
     */
    public void resetCurrentVideoIndex() {
        // Leaves the sleep timer, AB points and playback state alone.
        mCurrentVideoIndex = 0;
        mCurrentPlayingPosition = 0;
        mVideoDuration = 0;
        mCurrentVideoTitle = null;
        mCurrentVideoUri = null;
    }

    /**
     * 设置字幕控制器
     * 
     * @param subtitleController 字幕控制器（可以为 null）
     */
    public void setSubtitleController(@Nullable SubtitleController subtitleController) {
        mSubtitleController = subtitleController;
        
        // All four subtitle results are mapped onto the single onSubtitleLoaded UI callback.
        if (mSubtitleController != null) {
            // 设置字幕控制器的回调，接收字幕应用结果
            mSubtitleController.setCallback(new SubtitleController.SubtitleControllerCallback() {
                @Override
                public void onSubtitleLoadedForVideo(boolean isSuccess, @Nullable String subtitlePath) {
                    notifyUIPageCallbacks(callback -> {
                        callback.onSubtitleLoaded(isSuccess, subtitlePath);
                    });
                }

                @Override
                public void onSubtitleApplied(@NonNull String videoPath) {
                    notifyUIPageCallbacks(callback -> {
                        // Reports success with the video path that the subtitle was applied to.
                        callback.onSubtitleLoaded(true, videoPath);
                    });
                }

                @Override
                public void onSubtitleEnableChanged(@NonNull String videoPath, boolean enable) {
                    // 字幕启用状态变化：路径非空且启用时视为已加载
                    boolean isSuccess = videoPath != null && !videoPath.isEmpty() && enable;
                    notifyUIPageCallbacks(callback -> {
                        callback.onSubtitleLoaded(isSuccess, videoPath);
                    });
                }

                @Override
                public void onSubtitleApplyFailed(@NonNull String videoPath) {
                    // 字幕应用失败
                    notifyUIPageCallbacks(callback -> {
                        // Failure is reported with a null path, whatever path failed.
                        callback.onSubtitleLoaded(false, null);
                    });
                }
            });
        }
    }
    
    /**
     * 从 MediaItemData 中提取字幕匹配需要的视频路径
     * 如果 ExtraBundle 中有 groupId，则与 videoPath 一起拼成 JSON；否则直接返回 videoPath
     * @param mediaItemData 媒体数据，可以为 null
     * @return 如果 groupId 不为空，返回 JSON 字符串：包含 groupId，如果 videoPath 也不为空则一并包含；否则直接返回 videoPath
     */
    @Nullable
    private String extractVideoPathForSubtitle(MediaItemData mediaItemData) {
        // 1. 从 ExtraBundle 中判断是否包含 "groupId"
        String groupId = null;
        // groupId comes from the item's extra bundle; a missing bundle or key leaves it null.
        if (mediaItemData != null && mediaItemData.getExtraBundle() != null) {
            Bundle extraBundle = mediaItemData.getExtraBundle();
            groupId = extraBundle.getString("groupId");
        }
        
        // 2. 获取 videoPath
        String videoPath = null;
        if (mediaItemData != null && mediaItemData.getUri() != null) {
            Uri uri = mediaItemData.getUri();
            // 如果是 file:// scheme，提取文件路径
            if ("file".equals(uri.getScheme())) {
                videoPath = uri.getPath();
            } else {
                // 其他 scheme（如 content://）直接使用 uri.toString()
                videoPath = uri.toString();
            }
        }
        
        // 3. 构建返回值
        if (groupId != null) {
            // 有 groupId，构建 JSON
            JSONObject jsonObject = new JSONObject();
            try {
                // Example: groupId g1 with path /sdcard/a.mp4 gives
                // {"groupId":"g1","videoPath":"/sdcard/a.mp4"}; with no path only groupId is
                // written.
                jsonObject.put("groupId", groupId);
                if (videoPath != null) {
                    jsonObject.put("videoPath", videoPath);
                }
                return jsonObject.toString();
            } catch (JSONException e) {
                // JSON 构建失败，fallback 到 videoPath
                return videoPath;
            }
        } else {
            // 没有 groupId，直接返回 videoPath
            return videoPath;
        }
    }

    /**
     * 播放指定索引的视频
     * @param index 视频索引
     * 
     * 更新当前索引和标题后，在后台任务中加载视频 URI，
     * 加载完成后调用播放器的 playVideo() 方法播放新视频。
     */
    public void playVideoAtIndex(int index) {
        if (mAdapter == null) {
            gDebug.e("mAdapter is null");
            return;
        }

        // Moving to another index drops the AB points without saving them.
        if (index != mCurrentVideoIndex) {
            clearAbLoop();
        }

        // Captured before setVideoIndex overwrites it, so the task can send onVideoClosed for the
        // previous item.
        int preIndex = mCurrentVideoIndex;
        // 设置当前视频索引
        setVideoIndex(index, mAdapter.getCount());
        // An out-of-range index is still stored, but title and URI become null.
        if (index >= 0 && index < mAdapter.getCount()) {
            mCurrentVideoTitle = mAdapter.getName(index);
            mCurrentVideoUri = mAdapter.getUri(index);
        } else {
            mCurrentVideoTitle = null;
            mCurrentVideoUri = null;
        }

        // 通知标题变化
        notifyUIPageCallbacks(callback -> callback.onTitleChanged(mCurrentVideoTitle));
        // 主动通知 PlayerBar 刷新（不经过通知栏后台广播）
        notifyPlayerBarUpdate();
        // Each call bumps the generation. Example: taps on items 3 and 4 create tasks 5 and 6; if
        // task 5 finishes last, onPostRun sees 6 and discards it.
        mVideoLoadGeneration++;
        AsyncTaskHighPriority.executeParallel(new LoadVideoAsyncTask(
            VideoPlayerController.this, mVideoLoadGeneration, preIndex), index);
    }

    /**
     * runInBackground resolves the URI and posts notifications, and onPostRun starts playback only
     * if its generation is still current.
     */
    public static class LoadVideoAsyncTask extends ManagedAsyncTask<Integer, Void, Uri>{

        /**
         * A weak reference lets the controller be collected while a task is still in flight; every
         * step re-fetches it.
         */
        private final WeakReference<VideoPlayerController> mRef;
        private final int mGeneration;
        private final int mPreIndex;

        public LoadVideoAsyncTask(VideoPlayerController controller, int generation, int preIndex){
            mRef = new WeakReference<>(controller);
            mGeneration = generation;
            mPreIndex = preIndex;
        }

        @Override
        public Uri runInBackground(Integer[] paramInput) {
            VideoPlayerController controller = mRef.get();
            // A task for a destroyed or adapter-less controller produces null, so onPostRun does
            // nothing.
            if(controller == null || controller.mIsDestroyed || controller.mAdapter == null) return null;

            int index = paramInput[0];
            // The index that was playing before playVideoAtIndex set the new one.
            int preIndex = mPreIndex;

            // onVideoClosed fires only when the index really changes and the old index is inside
            // the list.
            if (preIndex != index && preIndex >= 0 &&
                preIndex < controller.mAdapter.getCount()) {
                // 1. 调用外部回调，通知关闭旧对象
                AppContext.runOnMainUiThread(() -> {
                    VideoPlayerController current = mRef.get();
                    if (current != null) {
                        current.notifyUIPageCallbacks(callback -> {
                            callback.onVideoClosed(preIndex);
                        });
                    }
                });
            }

            // 2. 调用生命周期回调，通知准备打开下一个视频
            for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : controller.mLifecycleCallbacks) {
                if (callback != null) {
                    callback.actionBeforeOpenNextVideo(preIndex, index);
                }
            }

            //在主线程中加载字幕
            AppContext.runOnMainUiThread(() -> {
                VideoPlayerController current = mRef.get();
                if (current == null) return;
                if (current.mSubtitleController != null && current.mAdapter != null) {
                    // 每次video变化时：先重置 SubtitleController 状态
                    current.mSubtitleController.updateSubtitleForVideo(null);

                    if (index >= 0 && index < current.mAdapter.getCount()) {
                        // 判断当前视频是否为音频，如果是音频则跳过字幕加载
                        MediaItemData mediaItemData = ThVideoPlayerUtils.getMediaItemData(current.mAdapter, index);
                        // Audio items and items with no media data skip subtitle loading.
                        if (mediaItemData != null && !mediaItemData.isAudio()) {
                            // 提取 videoPath（可能是 JSON，也可能是普通路径）
                            String videoPathForSubtitle = current.extractVideoPathForSubtitle(mediaItemData);
                            gDebug.d("LoadVideoAsyncTask: Loading subtitle for video index=" + index + ", videoPath=" + videoPathForSubtitle);
                            current.mSubtitleController.updateSubtitleForVideo(videoPathForSubtitle);
                        } else {
                            // 如果是audio，清空字幕
                            gDebug.d("LoadVideoAsyncTask: Video is audio or mediaItemData is null, clearing subtitle");
                            current.mSubtitleController.updateSubtitleForVideo(null);
                        }
                    } else {
                        // 索引无效，清空字幕
                        gDebug.d("LoadVideoAsyncTask: Invalid video index, clearing subtitle");
                        current.mSubtitleController.updateSubtitleForVideo(null);
                    }
                }
            });

            // onVideoOpened is posted regardless of whether the URI lookup below succeeds.
            AppContext.runOnMainUiThread(() -> {
                VideoPlayerController current = mRef.get();
                if (current != null) {
                    current.notifyUIPageCallbacks(callback -> {
                        callback.onVideoOpened(index);
                    });
                }
            });

            // Re-checked because destroy may have run during the callbacks above.
            if (controller.mIsDestroyed) return null;
            return controller.mAdapter.getUri(index);
        }

        @Override
        public void onPostRun(Uri videoUri) {
            VideoPlayerController controller = mRef.get();
            // A null URI, a destroyed controller or a missing adapter stops here without a state
            // change.
            if (controller == null || videoUri == null || controller.mIsDestroyed || controller.mAdapter == null) return;

            // 任务已取消则跳过
            if (isCancelled()) {
                gDebug.d("LoadVideoAsyncTask: cancelled, skip onPostRun");
                return;
            }

            // 丢弃过期任务：若版本号不匹配，则不执行播放
            // 解决快速切换集数时旧视频URI覆盖新视频播放的问题
            if (controller.mVideoLoadGeneration != mGeneration) {
                gDebug.d("LoadVideoAsyncTask: stale generation " + mGeneration +
                    " (current " + controller.mVideoLoadGeneration + "), skip onPostRun");
                return;
            }

            // 从 ThVideoPlayProgressConfig 读取播放位置
            // 只有在开关开启时才从保存的进度开始播放，开关关闭时从头开始播放
            int playProgress = 0;
            // Saved progress is used only when the setting is on. The key falls back to the URI
            // path, and values of 0 or below, such as the -1 stored on completion, start from the
            // beginning.
            if (ThVideoPlayerConfigHost.isLastPositionEnabled(controller.mAppContext)) {
                // 开关开启，从保存的进度开始播放
                if (controller.mCurrentVideoIndex >= 0 && controller.mCurrentVideoIndex < controller.mAdapter.getCount()) {
                    String videoKey = controller.mAdapter.getVideoKey(controller.mCurrentVideoIndex);
                    if (TextUtils.isEmpty(videoKey) && controller.mAdapter.getUri(controller.mCurrentVideoIndex) != null) {
                        videoKey = controller.mAdapter.getUri(controller.mCurrentVideoIndex).getPath();
                    }
                    if (!TextUtils.isEmpty(videoKey)) {
                        playProgress = ThVideoPlayProgressConfig.getProgress(controller.mAppContext, videoKey);
                        // 确保 playProgress 不小于0
                        if (playProgress <= 0) {
                            playProgress = 0;
                        }
                    }
                }
            }
            // 开关关闭时，playProgress 保持为0，从头开始播放

            // 确保当前索引有效
            controller.setVideoIndex(controller.mCurrentVideoIndex, controller.mAdapter.getCount());

            // 设置状态为加载中
            controller.setVideoPlayState(VideoPlayState.Loading, false, false);

            // 根据播放位置选择对应的播放器
            VideoPlayerContracts.VideoPlayer player = controller.getVideoPlayer();
            if (player != null) {
                // 捕获播放进度用于 lambda
                final int finalPlayProgress = playProgress;
                // Playback speed is read from configuration for each video, so a speed set with
                // setPlaySpeed carries over to the next item.
                player.playVideo(videoUri, controller.mAdapter.getHeaderJson(controller.mCurrentVideoIndex),
                                       finalPlayProgress, controller.mAdapter.isAudio(controller.mCurrentVideoIndex),
                    ThVideoPlayerConfigHost.getPlaySpeed(controller.mAppContext).getValue(),
                    success -> {
                        VideoPlayerController current = mRef.get();
                        if (current == null || current.mIsDestroyed) return;

                        // 执行延迟操作
                        if (current.mDelayActionAfterPlayVideo != null) {
                            current.mDelayActionAfterPlayVideo.run();
                            current.mDelayActionAfterPlayVideo = null;
                        }

                        if (success) {
                            // 调用视频开始播放方法
                            current.onVideoStartPlaying(finalPlayProgress > 0);
                        } else {
                            current.notifyUIPageCallbacks(callback -> {
                                // -1 marks a failed playVideo, as distinct from error codes sent
                                // by the player.
                                callback.onVideoPlayError(current.mCurrentVideoIndex, -1);
                            });
                        }
                });
            }
        }
    }

    //===============================播放控制相关=========================================================//
    /**
     * 暂停播放
     * @param isUserAction true表示用户主动操作，false表示系统自动操作
     * @param updateUI true表示需要更新UI，false表示静默更新
     */
    public void pause(boolean isUserAction, boolean updateUI) {
        pause(isUserAction, updateUI, null);
    }
    
    /**
     * 暂停播放
     * @param isUserAction true表示用户主动操作，false表示系统自动操作
     * @param updateUI true表示需要更新UI，false表示静默更新
     * @param onPauseComplete 暂停完成后的回调，用于在暂停完成后执行其他操作（如Seek），如果为null则不执行回调
     */
    public void pause(boolean isUserAction, boolean updateUI, @Nullable Runnable onPauseComplete) {
        // When already paused, the player is not asked; the completion callback is posted to the
        // main thread.
        if (mState == VideoPlayState.Pause) {
            // 已经是暂停状态，直接执行回调
            if (onPauseComplete != null) {
                AppContext.runOnMainUiThread(onPauseComplete);
            }
            return;
        }

        // 通过统一接口暂停播放（异步，不阻塞UI线程）
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.pause(success -> {
                // 在主线程处理暂停结果，已销毁则不再处理
                Runnable uiUpdateTask = () -> {
                    if (mIsDestroyed) return;
                    if (success) {
                        // 暂停成功，更新状态
                        setVideoPlayState(VideoPlayState.Pause, updateUI, isUserAction);
                        // A successful pause discards any action still waiting for playVideo to
                        // finish.
                        mDelayActionAfterPlayVideo = null;
                        
                        // 后台播放时即时更新通知栏和 PlayerBar
                        if (mBackgroundPlayEnabled) {
                            notifyBackgroundNotificationUpdateNow();
                            notifyPlayerBarUpdate();
                        }
                        
                        // 执行暂停完成后的回调
                        if (onPauseComplete != null) {
                            onPauseComplete.run();
                        }
                    } else {
                        // 暂停失败：远程播放器尚未就绪时，等播放开始后再暂停
                        if (!player.isReadyToControl()) {
                            if (player instanceof RemoteVideoPlayer) {
                                // 延迟操作
                                mDelayActionAfterPlayVideo = () -> pause(isUserAction, updateUI, onPauseComplete);
                            }
                        }
                    }
                };
                
                // 确保在主线程执行（如果回调已经在主线程，直接执行；否则切换到主线程）
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    uiUpdateTask.run();
                } else {
                    AppContext.runOnMainUiThread(uiUpdateTask);
                }
            });
            
            // 不能被其他设备控制的播放器：停止更新定时器
            if (!player.canBeControlledByOtherDevice()) {
                stopUpdateTimer();
            }
            // Recorded as soon as the request is sent, before the asynchronous result arrives.
            mIsLastPausedByUser = isUserAction;
        }
    }

    /**
     * 继续播放
     * @param isUserAction true表示用户主动操作，false表示系统自动操作
     * @param updateUI true表示需要更新UI，false表示静默更新
     */
    public void resume(boolean isUserAction, boolean updateUI) {
        // 清除延迟操作
        mDelayActionAfterPlayVideo = null;

        // 通过统一接口继续播放（异步，不阻塞UI线程）
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player == null) {
            return;
        }
        // Cleared up front so that polling during the resume does not read a user pause.
        mIsLastPausedByUser = false;
        player.resume(success -> {
            if (mIsDestroyed) return;
            if (success) {
                // 继续播放成功，查询播放器状态并更新UI（异步）
                player.getState((stateSuccess, state) -> {
                    if (mIsDestroyed) return;
                    if (stateSuccess) {
                        setVideoPlayState(state, updateUI, isUserAction);
                    }
                });
            }
        });
        // The timer starts without waiting for the resume result.
        startUpdateTimer();
    }

    /**
     * 释放播放器
     */
    public void release() {
        // 清除延迟操作
        mDelayActionAfterPlayVideo = null;

        // 通过统一接口释放播放器（异步，不阻塞UI线程）
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            // On success the state returns to Unknown with a UI update; after destroy this is
            // skipped.
            player.release(success -> {
                if (mIsDestroyed) return;
                if (success) {
                    // 释放成功，更新状态
                    setVideoPlayState(VideoPlayState.Unknown, true, false);
                }
            });
        }
        // Stops polling immediately, without waiting for the release result.
        stopUpdateTimer();
    }
    
    /**
     * 停止播放并关闭后台服务，用于退出应用时调用
     * 不释放播放器（复用），只暂停并关闭后台服务
     * 这样可以避免退出应用后通知栏仍然显示播放信息
     */
    public void stop() {
        // Turning background mode off first means the pause below does not trigger a notification
        // refresh.
        gDebug.d("stop() called, disabling background audio");
        
        // 1. 立即关闭后台播放，防止通知栏继续显示
        setBackgroundPlayEnabled(false);
        
        // 2. 停止后台服务
        try {
            if (mAppContext != null) {
                Intent stopServiceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
                mAppContext.stopService(stopServiceIntent);
                gDebug.d("stop() stopped VideoBackgroundPlayService");
            }
        } catch (Exception e) {
            gDebug.e("stop() error stopping service", e);
        }
        
        // 3. 暂停播放（不释放，复用播放器）
        pause(false, false);
        
        // 4. 主动通知 PlayerBar 刷新（不经过后台广播）
        notifyPlayerBarUpdate();
        
        gDebug.d("stop() completed");
    }

    /**
     * 播放下一个视频
     */
    public void playNext() {
        // 检查是否有下一项，如果没有则不执行
        if (mPlayingIndexManager != null && mPlayingIndexManager.hasNext()) {
            // Which index comes next, including random order, is decided by PlayingIndexManager;
            // with no next item nothing happens.
            int nextIndex = mPlayingIndexManager.next();
            playVideoAtIndex(nextIndex);
        }
    }

    /**
     * 播放上一个视频
     */
    public void playPrevious() {
        // 检查是否有上一项，如果没有则不执行
        if (mPlayingIndexManager != null && mPlayingIndexManager.hasPrevious()) {
            int previousIndex = mPlayingIndexManager.previous();
            playVideoAtIndex(previousIndex);
        }
    }

    /**
     * 跳转到指定位置
     * 
     * @param positionMillis 目标位置（毫秒）
     * @param callback 操作完成回调（可为null）
     */
    public void seekTo(long positionMillis, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        // 通过统一接口跳转到指定位置（异步，不阻塞UI线程）
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            // A missing player reports failure straight away, so the callback always gets an
            // answer.
            player.seekTo(positionMillis, callback);
        } else if (callback != null) {
            // 没有播放器，通知回调失败
            callback.onFinish(false);
        }
    }

    /**
     * 开始拖拽进度条
     */
    public void startSeeking() {
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.startSeeking();
            // Tuning makes both buffering handlers and the state notifications treat this drag
            // specially until stopSeeking clears it.
            setTuning(true);
            mTuningStateNotifiedOnce = false; // 重置标志，允许第一次 Pause 通知
            // 本地播放时主动"假暂停"：更新状态并通知 UI，连续拖动时 Pause 只通知一次
            if (mVideoPlayLocation == VideoPlayLocation.Local) {
                // Only local playback fakes a pause; under tuning, setVideoPlayState passes this
                // first Pause to the UI and then suppresses further changes.
                setVideoPlayState(VideoPlayState.Pause, false, false);
            }
        }
    }

    /**
     * 拖拽进度条中
     * @param progressMs 当前进度（毫秒）
     */
    public void onSeeking(long progressMs) {
        // 通过统一接口处理拖动中的进度更新
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.onSeeking(progressMs);
        }
        
        // 更新当前播放位置
        mCurrentPlayingPosition = progressMs;
        
        // 实时更新UI
        notifyUIPageCallbacks(callback -> {
            callback.onCurrentPosition(progressMs, true);
        });
    }

    /**
     * 停止拖拽进度条
     * @param progressMs 最终进度（毫秒）
     */
    public void stopSeeking(long progressMs, VideoPlayerContracts.VideoPlayerOperationCallback callback) {
        // 通过统一接口停止拖动
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.stopSeeking(progressMs, success -> {
                // After destroy, tuning is still cleared and the caller gets failure, so seek-bar
                // state is not left stuck.
                if (mIsDestroyed) {
                    setTuning(false);
                    mTuningStateNotifiedOnce = false;
                    if (callback != null) {
                        callback.onFinish(false);
                    }
                    return;
                }

                setTuning(false);
                mTuningStateNotifiedOnce = false; // 重置标志

                if (success) {
                    // 更新当前播放位置
                    mCurrentPlayingPosition = progressMs;
                    // After a successful seek, playback resumes without a user flag; a failed seek
                    // leaves the paused state.
                    resume(false, true);
                }

                if (callback != null) {
                    callback.onFinish(success);
                }
            });
        } else {
            setTuning(false);
            if (callback != null) {
                callback.onFinish(false);
            }
        }
    }

    // ==================== AB 复读（区间复读）相关 ====================

    /**
     * 设置当前视频的 A/B 点（毫秒）
     */
    public void setAbLoopPoints(long pointA, long pointB) {
        // No ordering or range check is done; -1 in either field means unset.
        mAbLoopPointA = pointA;
        mAbLoopPointB = pointB;
    }

    /**
     * 获取 A 点（毫秒），-1 表示未设置
     */
    public long getAbLoopPointA() {

        return mAbLoopPointA;
    }

    public long getAbLoopPointB() {

        return mAbLoopPointB;
    }

    /**
     * 清除当前的 AB 复读；若 videoId 有效且 A/B 点都已设置，先把当前 A/B 点记录到该视频
     * @param videoId 要保存记录的视频id，小于 0 表示不保存
     */
    public void clearAbLoop(long videoId) {
        // 将当前 A/B 存入该视频的记录中
        if(videoId < 0){

        } else if(mAbLoopPointA < 0 || mAbLoopPointB < 0){

        } else {
            mAbLoopByVideoId.put(videoId, new long[]{mAbLoopPointA, mAbLoopPointB});
        }
        mAbLoopPointA = -1;
        mAbLoopPointB = -1;
    }

    /**
     * 清理当前视频的AB 复读；
     */
    public void clearAbLoop() {
        // Only clears the points; -1 means nothing is saved.
        clearAbLoop(-1); // 调用另一个重载方法，传入 -1 表示不保存历史记录
    }

    /**
     * 恢复指定视频的 AB 点（如果有记录）。
     */
    public boolean restoreAbLoopForVideo(long videoId) {
        long[] loopBundle;
        // Restores only a stored pair of non-negative points; otherwise the current points are
        // left unchanged and false is returned.
        if (!((loopBundle = mAbLoopByVideoId.get(videoId)) == null || loopBundle.length < 2 || loopBundle[0] < 0 || loopBundle[1] < 0)) {
            mAbLoopPointA = loopBundle[0];
            mAbLoopPointB = loopBundle[1];
            return true;
        }
        return false;
    }

    /** 设置倍速（用户调节），写配置、应用到当前播放器并通知 UI。 */
    @SuppressLint("ObsoleteSdkInt")
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void setPlaySpeed(PlaySpeed speed) {
        // 持久化到配置，并应用到当前播放器
        ThVideoPlayerConfigHost.setPlaySpeed(mAppContext, speed);

        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            // Saved to configuration first, so a later video also gets this speed from playVideo.
            player.setPlaySpeed(speed.getValue());
        }

        // 通知 UI 速度变化
        notifyUIPageCallbacks(callback -> callback.onPlaySpeedChanged(speed));
    }
    
    /**
     * 恢复视频错误状态
     * 当播放器进入错误状态后，需要调用此方法尝试恢复
     */
    public void resetVideoError() {
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            player.resetVideoError();
        }
    }

    //================================数据获取===========================================================//

    @Nullable
    public PlayingIndexManager getPlayingIndexManager() {
        return mPlayingIndexManager;
    }


    /**
     * 获取当前播放状态
     * @return 当前播放状态（Playing、Pause、Loading、Buffering等）
     */
    public VideoPlayState getVideoPlayState() {
        return mState;
    }

    /**
     * 获取播放位置（本地/云端）
     * @return 播放位置
     */
    public VideoPlayLocation getVideoPlayLocation() {
        return mVideoPlayLocation;
    }

    /**
     * 获取播放模式
     * @return 播放模式
     */
    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        return mPlayMode;
    }
    
    /**
     * 设置播放模式（用户操作）
     * @param repeatMode 播放模式
     */
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode repeatMode) {
        // Updates the field, the index manager and the UI together so all three stay in step.
        mPlayMode = repeatMode;
        // 通知PlayingIndexManager播放模式已变化
        if (mPlayingIndexManager != null) {
            mPlayingIndexManager.onVideoPlayRepeatModeChanged(repeatMode);
        }
        // 通知UI更新（统一通知，所有UI自己决定是否更新）
        notifyUIPageCallbacks(callback -> {
            callback.onVideoPlayRepeatModeChanged(repeatMode);
        });
    }
    
    /**
     * 获取当前播放项是否为音频
     * 供通知栏构建时区分展示按钮
     */
    public boolean isCurrentAudio() {
        return mIsCurrentAudio;
    }

    public boolean isLastPausedByUser() {
        return mIsLastPausedByUser;
    }

    public boolean isTuning() {
        return mIsTuning;
    }

    public void setTuning(boolean tuning) {
        mIsTuning = tuning;
    }

    /**
     * 获取当前播放位置
     */
    public long getCurrentPlayingPosition() {
        return mCurrentPlayingPosition;
    }

    /**
     * 获取总时长
     */
    public long getVideoDuration() {
        return mVideoDuration;
    }
    
    /**
     * 获取当前视频标题
     * @return 当前视频标题，如果未设置则返回null
     */
    @Nullable
    public String getCurrentVideoTitle() {
        return mCurrentVideoTitle;
    }
    
    /**
     * 获取当前视频URI
     * @return 当前视频URI，如果未设置则返回null
     */
    @Nullable
    public Uri getCurrentVideoUri() {
        return mCurrentVideoUri;
    }
    
    /**
     * 获取当前播放位置对应的播放器实例
     * 本地播放时返回本地播放器，否则返回远程播放器
     * 
     * @return 播放器实例，如果不可用则返回null
     */
    @Nullable
    public VideoPlayerContracts.VideoPlayer getVideoPlayer() {
        // Any location other than Local selects the remote player.
        if (mVideoPlayLocation == VideoPlayLocation.Local) {
            return mLocalVideoPlayer;
        } else {
            return mRemoteVideoPlayer;
        }
    }

    /**
     * 获取本地视频播放器实例
     *
     * @return 本地视频播放器实例，如果不可用则返回null
     */
    @Nullable
    public LocalVideoPlayer getLocalVideoPlayer() {
        return mLocalVideoPlayer;
    }
    
    /**
     * 获取 VideoView
     * 
     * 注意：仅在本地播放模式下返回 VideoView，远程播放模式下返回 null
     *
     * @return VideoView 实例，如果不可用则返回null
     */
    @Nullable
    public VideoView getVideoView() {
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        // A remote location, or no local player, gives null.
        if (player instanceof LocalVideoPlayer) {
            return ((LocalVideoPlayer) player).getVideoView();
        }
        return null;
    }

    /**
     * 切换播放位置（本地/云端）
     * @param newLocation 新的播放位置
     */
    public void switchMode(VideoPlayLocation newLocation) {
        // The order matters: release and hide the old player while the location still points at
        // it, then flip the location and show and replay on the new one.
        if (mIsDestroyed) return;

        if (mVideoPlayLocation == newLocation) {
            // 已经是目标模式，无需切换
            return;
        }

        // 1. 停止当前播放
        release();

        // 2. 通过接口隐藏当前播放器
        VideoPlayerContracts.VideoPlayer currentPlayer = getVideoPlayer();
        if (currentPlayer != null) {
            currentPlayer.hide();
        }
        mVideoPlayLocation = newLocation;
        // The remote pause-smoothing count starts fresh for the new location.
        mRemotePausePollStreak = 0;

        notifyUIPageCallbacks(callback->{
            callback.onVideoPlayLocationChanged(newLocation);
        });

        // 3. 通过接口显示新模式的播放器
        VideoPlayerContracts.VideoPlayer newPlayer = getVideoPlayer();
        if (newPlayer != null) {
            newPlayer.show();
            
            // 重新播放当前视频
            playVideoAtIndex(mCurrentVideoIndex);
        }

    }

    /**
     * 静音：保存当前系统媒体音量并将其设置为0
     */
    public void mute() {
        // 保存当前音量
        mLastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        // 设置媒体音量为0（所有模式都设置系统媒体音量）
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);

        // 通知 UI 层音量变化
        notifyUIPageCallbacks(callback -> {
            callback.onVolumeChanged(true); // true 表示静音
        });
    }

    /**
     * 取消静音：恢复系统媒体音量
     */
    public void unMute() {
        // 恢复系统媒体音量（所有模式都恢复系统媒体音量）
        if (mLastVolume != 0) {
            // 有保存的音量，恢复到保存的音量
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mLastVolume, 0);
        } else {
            // 没有保存的音量，设置到默认值（最大音量的 40%）
            // 例如：最大音量是 10，则设置到 4
            int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Example: a maximum of 15 gives 6.0 and a volume of 6; a maximum of 2 gives 0.8,
            // which truncates to 0.
            int defaultVolume = (int) (maxVolume * 0.4f);
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, defaultVolume, 0);
        }

        // 通知 UI 层音量变化
        notifyUIPageCallbacks(callback -> {
            callback.onVolumeChanged(false); // false 表示未静音
        });
    }

    //=============================播放行为回调=================================//
    /**
     * 
     * 定义了 Controller 与具体播放器实现交互的接口
     */
    private final VideoPlayerContracts.VideoPlayerCallback mVideoPlayerCallback =
        new VideoPlayerCallbackImpl(this);
    
    /**
     * 根据当前播放项的类型（音频/视频）更新播放类型
     * @param data 当前播放项的 MediaItemData
     * 本地播放时同步更新 LocalVideoPlayer 的音频和后台标志
     */
    public void updatePlayType(MediaItemData data) {
        // 用于通知栏/锁屏展示及按钮区分
        mIsCurrentAudio = data.isAudio();
        // mIsCurrentAudio is always updated; the local player flags are touched only during local
        // playback.
        if (mVideoPlayLocation == VideoPlayLocation.Local && mLocalVideoPlayer != null) {
            // 根据当前视频类型设置 mIsAudio 标志
            mLocalVideoPlayer.setIsAudio(data.isAudio());
            // 根据 mBackgroundPlayEnabled 设置后台标志
            mLocalVideoPlayer.setIsBackground(mBackgroundPlayEnabled);
        }

    }

    /**
     * 设置本地播放器的后台播放状态
     * @param isBackground true表示应用在后台，false表示应用在前台
     */
    public void setLocalPlayerBackgroundState(boolean isBackground) {
        if (mVideoPlayLocation == VideoPlayLocation.Local && mLocalVideoPlayer != null) {
            mLocalVideoPlayer.setIsBackground(isBackground);

            // The audio flag is refreshed from the adapter only for an in-range index.
            if(mAdapter != null && mCurrentVideoIndex >= 0 &&
               mCurrentVideoIndex < mAdapter.getCount()){
                boolean mIsAudio = mAdapter.isAudio(mCurrentVideoIndex);
                mLocalVideoPlayer.setIsAudio(mIsAudio);
            }
        }
    }

    /**
     * 设置本地播放器的音频标志
     * @param isAudio true表示当前正在播放音频，false表示正在播放视频
     */
    public void setLocalPlayerAudio(boolean isAudio) {
        if (mVideoPlayLocation == VideoPlayLocation.Local && mLocalVideoPlayer != null) {
            mLocalVideoPlayer.setIsAudio(isAudio);
        }
    }
    
    /**
     * 销毁Controller，释放所有资源
     * 
     * 此方法会：
     * 1. 停止播放更新定时器和定时关闭
     * 2. 保存当前播放进度
     * 3. 停止后台播放
     * 4. 暂停并释放播放器
     * 5. 关闭适配器，清理所有回调列表
     * 6. 清理播放器、适配器、管理器等引用
     * 
     * 调用后，Controller将不再可用，需要重新创建。
     * 
     * 注意：此方法是幂等的，多次调用不会产生副作用。
     */
    public void destroy() {
        // A second call only logs a warning.
        if (mIsDestroyed) {
            gDebug.w("destroy: Already destroyed");
            return;
        }

        gDebug.d("destroy: Starting destroy process");
        // Setting the flag first makes later asynchronous callbacks, and setVideoPlayState itself,
        // return early, so the release below never applies its Unknown state.
        mIsDestroyed = true;

        // 1. 停止更新定时器
        stopUpdateTimer();

        // cancelSleepTimer notifies UI pages, which still works because the lists are cleared only
        // later.
        cancelSleepTimer();

        // 2. 保存当前播放进度
        if (mAdapter != null && mCurrentVideoIndex >= 0 && mCurrentVideoIndex < mAdapter.getCount()) {
            // The last polled position is saved before the players are dropped.
            savePlayingPositionToStorage(mCurrentVideoIndex, mCurrentPlayingPosition);
        }

        // 3. 停止后台播放（如果正在后台播放）
        if (mBackgroundPlayEnabled) {
            gDebug.d("destroy: Stopping background playback");
            mBackgroundPlayEnabled = false;
            if (mAppContext != null) {
                try {
                    Intent stopServiceIntent = new Intent(mAppContext, VideoBackgroundPlayService.class);
                    mAppContext.stopService(stopServiceIntent);
                    gDebug.d("destroy: Background service stopped");
                } catch (Exception e) {
                    gDebug.e("destroy: Error stopping background service", e);
                }
            }
        }

        // 4. 暂停播放器（防止后台继续播放）
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            try {
                gDebug.d("destroy: Pausing player");
                // Pause and release are both asynchronous, and their results are ignored once the
                // controller is destroyed.
                player.pause(success -> {
                    gDebug.d("destroy: Player paused, success=" + success);
                });
            } catch (Exception e) {
                gDebug.e("destroy: Error pausing player", e);
            }
        }

        // 5. 释放播放器
        release();

        // 6. 清理适配器
        if (mAdapter != null) {
            try {
                // Closing is skipped if the adapter is already closed; an IOException is logged,
                // not thrown.
                if (!mAdapter.isClosed()) {
                    mAdapter.close();
                }
            } catch (IOException e) {
                gDebug.e("destroy: Error closing adapter", e);
            }
        }

        // 7. 清理所有回调列表（防止内存泄漏）
        mUIPageCallbacks.clear();
        mLifecycleCallbacks.clear();

        // 8. 清理播放器和管理器引用（防止内存泄漏）
        mLocalVideoPlayer = null;
        mRemoteVideoPlayer = null;
        mAdapter = null;
        mPlayingIndexManager = null;

        gDebug.d("destroy: Destroy process completed");
    }

    /**
     * 检查Controller是否已销毁
     * @return true表示已销毁，false表示可用
     */
    public boolean isDestroyed() {
        return mIsDestroyed;
    }
    

    /**
     * 视频开始播放（播放器回调或 playVideo 成功时触发）
     *
     * @param isPlayFromPosition 是否从保存的位置开始播放
     */
    public void onVideoStartPlaying(boolean isPlayFromPosition) {
        gDebug.d("VideoPlayerController.onVideoStartPlaying: called, playFromLastPosition=" +
                 isPlayFromPosition + ", currentIndex=" + mCurrentVideoIndex);
        
        // 本地播放器：同步获取当前播放位置和总时长
        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();
        if (player != null) {
            // Only the local player is read synchronously here; remote position and duration
            // arrive through polling.
            if (player instanceof LocalVideoPlayer) {
                // 获取当前播放位置
                mCurrentPlayingPosition = player.getCurrentPositionSync();
                // 获取视频总时长
                long duration = player.getDurationSync();
                if (duration > 0) {
                    mVideoDuration = duration;
                }
            }
        }
        // 重置后台接近末尾的完成检测状态，避免上一集残留计数影响当前视频
        mLastBackgroundPosForCompleteCheck = -1;
        mBackgroundNearEndUnchangedTicks = 0;

        // 启动定时器
        startUpdateTimer();
        
        // 更新状态为播放中
        setVideoPlayState(VideoPlayState.Playing, false, false);

        if (mAdapter == null) {
            gDebug.d("VideoPlayerController.onVideoStartPlaying: mAdapter is null, returning");
            return;
        }

        // 更新当前视频信息
        if (mCurrentVideoIndex >= 0 && mCurrentVideoIndex < mAdapter.getCount()) {
            // Title and URI set by playVideoAtIndex are kept; only missing ones are filled in from
            // the adapter.
            if (mCurrentVideoTitle == null) {
                mCurrentVideoTitle = mAdapter.getName(mCurrentVideoIndex);
            }
            if (mCurrentVideoUri == null) {
                mCurrentVideoUri = mAdapter.getUri(mCurrentVideoIndex);
            }
        }
        
        // 构建 MediaItemData
        MediaItemData mediaItemData = new MediaItemData(
                mAdapter.getId(mCurrentVideoIndex),
                mCurrentVideoUri != null ? mCurrentVideoUri : mAdapter.getUri(mCurrentVideoIndex),
                null,
                mAdapter.isAudio(mCurrentVideoIndex),
                null, null, mAdapter.getExtraBundle(mCurrentVideoIndex)
        );
        gDebug.d("VideoPlayerController.onVideoStartPlaying: created MediaItemData, isAudio=" + 
                mediaItemData.isAudio() + ", uri=" + 
                (mediaItemData.getUri() != null ? mediaItemData.getUri().toString() : "null"));
        
        // 更新播放类型
        updatePlayType(mediaItemData);
        
        // UI pages learn about the load last, after state, timer and play type are set.
        notifyUIPageCallbacks(callback -> callback.onVideoLoaded(isPlayFromPosition));
    }

    public void setVideoPlayState(VideoPlayState newState, boolean updateUI, boolean isUserAction) {
        if (mIsDestroyed) return;
        // Local buffering counts as Playing here, while the flag remembers that the request was
        // Buffering.
        boolean hasSuspectBuffering = newState == VideoPlayState.Buffering
                                        && mVideoPlayLocation == VideoPlayLocation.Local;
        // 本地播放的 Buffering 在控制层按 Playing 处理
        if (hasSuspectBuffering) {
            newState = VideoPlayState.Playing;
        }

        VideoPlayState oldState = mState;
        mState = newState;

        // 播放完成：统一走完成处理入口
        if (mState == VideoPlayState.Completed) {
            onPlayingComplete();
            return;
        }

        // Timer and notification logic run only on a real change; the else branch below covers
        // repeated remote Buffering.
        if (oldState != mState) {
            // 根据新状态处理定时器
            if (mState == VideoPlayState.Playing || mState == VideoPlayState.Buffering) {
                // 本地 Loading -> Buffering 的过渡不启动定时器
                if (!hasSuspectBuffering || oldState != VideoPlayState.Loading) {
                    startUpdateTimer();
                }
            } else {
                // 本地播放：非播放状态停止更新
                if (mVideoPlayLocation == VideoPlayLocation.Local) {
                    // Remote playback keeps polling in non-playing states, which lets errors and
                    // outside changes show up.
                    stopUpdateTimer();
                } else {
                    // A remote Error is offered to lifecycle callbacks with code 0; unless one
                    // claims it, the user sees a toast and playback falls back to local. Either
                    // way, UI pages get no state callback.
                    if (mState == VideoPlayState.Error) {
                        boolean handled = false;
                        for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : mLifecycleCallbacks) {
                            if (callback != null && callback.onRemotePlayError(0)) {
                                handled = true;
                                break;
                            }
                        }

                        if (!handled) {
                            Toast.makeText(
                                    mAppContext,
                                    mAppContext.getString(R.string.message_play_on_tv_failed),
                                    Toast.LENGTH_SHORT
                            ).show();
                            switchMode(VideoPlayLocation.Local);  // 默认兜底：切回本地。业务侧如需自行处理，应在回调中返回 true
                        }
                        return;
                    }
                   
                }
            }

            // 拖拽进度条时：Pause 只通知一次，其他状态不通知
            if (mIsTuning) {
                if (!mTuningStateNotifiedOnce && mState == VideoPlayState.Pause) {
                    mTuningStateNotifiedOnce = true;

                    notifyUIPageCallbacks(callback -> {
                        callback.onVideoPlayStateChanged(mState, isUserAction);
                    });
                }
                return;
            }

            notifyUIPageCallbacks(callback -> {
                callback.onVideoPlayStateChanged(mState, isUserAction);
            });
        } else if (mState == VideoPlayState.Buffering && !mIsTuning) {
            // 状态未变化时，仅 Buffering 重复通知
            notifyUIPageCallbacks(callback -> {
                callback.onVideoPlayStateChanged(mState, isUserAction);
            });
        }
    }

    /**
     * 处理播放完成
     * 根据定时关闭和播放模式决定下一步操作
     */
    private void onPlayingComplete() {
        // Steps run in a fixed order: stop polling, clear saved progress, stop-after-current-item
        // sleep timer, repeat single, next item, then random or list wrap. Any other mode with no
        // next item stops here and stays Completed.
        if (mIsDestroyed) return;

        // 停止定时器
        stopUpdateTimer();

        // 清除播放位置，避免下次打开时恢复到结束位置
        savePlayingPositionToStorage(mCurrentVideoIndex, -1);

        // 定时关闭设置为"本集结束后关闭"：播放完成即触发
        if (mSleepTimerDurationInMin == 0) {
            // A sleep duration of 0 means stop after the current item; it takes precedence over
            // every repeat mode.
            onSleepTimerFired();
            return;
        }

        if (mPlayMode == VideoPlayRepeatMode.RepeatSingle) {
            // 1. 单曲循环：重新播放当前视频
            playVideoAtIndex(mCurrentVideoIndex);
            return;
        }

        // 2. 有下一项：播放下一项
        if (mPlayingIndexManager != null && mPlayingIndexManager.hasNext()) {
            playNext();
            return;
        }

        if (mPlayMode == VideoPlayRepeatMode.RANDOM) {
            // 3. 随机播放
            if (mPlayingIndexManager != null) {
                // With RANDOM and no next item, next() is still asked for an index.
                int randomIndex = mPlayingIndexManager.next();
                playVideoAtIndex(randomIndex);
            }
        } else if (mPlayMode == VideoPlayRepeatMode.RepeatList) {
            // 4. 列表循环且已是最后一集：回到第一集自动播放，回调可拦截
            for (VideoPlayerControllerCallbacks.PlaybackLifecycleCallback callback : mLifecycleCallbacks) {
                // The first lifecycle callback returning true stops the wrap to index 0.
                if (callback != null && callback.beforePlayFromFirst()) {
                    return;
                }
            }

            playVideoAtIndex(0);
        }
    }

    /**
     * 开始定时更新播放状态
     * 当播放器正常播放时调用
     */
    private void startUpdateTimer() {
        // Idempotent: a non-null timer means polling is already running.
        if (mUpdateTimer != null) {
            return;
        }
        mUpdateTimer = new Timer();
        // First tick immediately, then every 1000 ms. The Timer thread only posts to mHandler, so
        // updateStateFromVideoPlayer runs on the Handler's thread.
        mUpdateTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // 在主线程执行更新
                mHandler.post(() -> VideoPlayerController.this.updateStateFromVideoPlayer());
            }
        }, 0, 1000);
    }

    /**
     * 停止更新定时器
     */
    final void stopUpdateTimer() {
        if (mUpdateTimer != null) {
            // The field is nulled so startUpdateTimer can create a new Timer, since a cancelled
            // Timer cannot be rescheduled.
            mUpdateTimer.cancel();
            mUpdateTimer = null;
        }
    }

    /**
     * 节流通知后台播放服务更新通知（最多每1秒一次），用于播放状态变更时。
     * 某些操作后通知需要立即刷新（如恢复播放/暂停按钮与文案），用 {@link #notifyBackgroundNotificationUpdateNow()}。
     */
    private void notifyBackgroundNotificationUpdateThrottled() {
        if (!mBackgroundPlayEnabled || mIsDestroyed) {
            return;
        }
        
        long now = System.currentTimeMillis();
        // Example: last send at 10000 and now 10400 skips; now 11000 sends and records 11000.
        if (now - mLastBackgroundNotificationTime < 1000) {
            return;
        }
        
        mLastBackgroundNotificationTime = now;
        sendBackgroundNotificationUpdateBroadcast();
    }

    /**
     * 立即通知后台播放服务更新通知（无节流），用于暂停等主动操作后，
     * 让通知栏按钮与文案即时响应。
     */
    private void notifyBackgroundNotificationUpdateNow() {
        if (!mBackgroundPlayEnabled || mIsDestroyed) {
            return;
        }
        // Also resets the throttle clock, so a throttled call within the next second is skipped.
        mLastBackgroundNotificationTime = System.currentTimeMillis();
        sendBackgroundNotificationUpdateBroadcast();
    }

    private void sendBackgroundNotificationUpdateBroadcast() {
        try {
            Intent intent = new Intent("update_video_background_notification");
            // Limiting the broadcast to this package keeps other apps from receiving it.
            intent.setPackage(mAppContext.getPackageName());
            mAppContext.sendBroadcast(intent);
        } catch (Exception e) {
            gDebug.e("sendBackgroundNotificationUpdateBroadcast failed", e);
        }
    }

    /**
     * 立即从播放器拉取状态并推送到 UI/通知层。
     */
    public void flushPlayerStateToUiNow() {
        if (mIsDestroyed) {
            return;
        }
        updateStateFromVideoPlayer();
    }

    /**
     * 从 VideoPlayer 获取最新状态并更新内部变量和 UI
     * - 本地播放器：同步读取
     * - 云端播放器：异步查询
     */
    final void updateStateFromVideoPlayer() {
        // Runs on each timer tick and from flushPlayerStateToUiNow.
        if (mIsDestroyed) {
            return;
        }

        VideoPlayerContracts.VideoPlayer player = getVideoPlayer();

        if (player == null) {
            return;
        }

        if (player instanceof LocalVideoPlayer) {
            // 本地播放器：同步获取并更新UI
            LocalVideoPlayer local = (LocalVideoPlayer) player;

            //获取时长、当前播放位置、缓冲进度和播放状态
            long newDuration = local.getDurationSync();
            long currentPlayingPosition = local.getCurrentPositionSync();
            int bufferedPercentage = local.getBufferedPercentageSync();
            boolean isPlayingNow = local.isPlayingSync();

            // 后台播放时对位置做单调校正：忽略 2 秒以内的回退
            if (mBackgroundPlayEnabled && mState != VideoPlayState.Completed &&
                    currentPlayingPosition < mCurrentPlayingPosition &&
                    mCurrentPlayingPosition - currentPlayingPosition <= 2000) {
                currentPlayingPosition = mCurrentPlayingPosition;
            }

            boolean isBackgroundMode = mBackgroundPlayEnabled;

            // 后台播放时：接近末尾且连续多次位置不推进，判定为播放完成
            if (isBackgroundMode && newDuration > 0 && currentPlayingPosition >= newDuration - 5000) {
                if (currentPlayingPosition == mLastBackgroundPosForCompleteCheck) {
                    mBackgroundNearEndUnchangedTicks++;
                    if (mBackgroundNearEndUnchangedTicks >= 3) {
                        mLastBackgroundPosForCompleteCheck = -1;
                        mBackgroundNearEndUnchangedTicks = 0;
                        gDebug.d("updateStateFromVideoPlayer: background near end, position unchanged 3s, treating as completed");
                        onPlayingComplete();
                        return;
                    }
                } else {
                    mLastBackgroundPosForCompleteCheck = currentPlayingPosition;
                    mBackgroundNearEndUnchangedTicks = 1;
                }
            } else {
                // Leaving the near-end window resets the count; the candidate position is kept
                // only while still near the end with a known duration.
                mBackgroundNearEndUnchangedTicks = 0;
                if (newDuration <= 0 || currentPlayingPosition < newDuration - 5000) {
                    mLastBackgroundPosForCompleteCheck = -1;
                }
            }

            VideoPlayState newState;
            // Player state is derived in order: playing, buffering on the VideoView, otherwise
            // Pause, with two rewrites below.
            if (isPlayingNow) {
                // 本地播放正在播放，直接更新状态为播放中
                newState = VideoPlayState.Playing;
            } else {
                // 本地播放未播放：根据 VideoView 的 isBuffering 状态决定新状态
                boolean isBuffering = false;
                VideoView videoView = local.getVideoView();
                if (videoView != null) {
                    isBuffering = videoView.isBuffering();
                }
                
                if (isBuffering) {
                    //播放暂停，且为缓冲中，直接显示
                    newState = VideoPlayState.Buffering;
                } else {
                    newState = VideoPlayState.Pause;

                    // During a foreground local open, a non-user pause while loading or buffering
                    // is shown as Buffering rather than flickering to Pause.
                    if(mVideoPlayLocation == VideoPlayLocation.Local && !mBackgroundPlayEnabled &&
                            !mIsLastPausedByUser && newState == VideoPlayState.Pause){
                        // 本地打开视频过程中可能短暂读到暂停状态：
                        // 若当前或播放器的同步状态为 Loading/Buffering，则把这次暂停视为缓冲
                        VideoPlayState playState = local.getSyncPlayState();
                        if(newState == VideoPlayState.Pause &&
                                (playState == VideoPlayState.Loading || playState == VideoPlayState.Buffering ||
                                mState == VideoPlayState.Loading || mState == VideoPlayState.Buffering)){
                            gDebug.d("updateStateFromVideoPlayer: coalesce transient pause to Buffering during local open");
                            newState = VideoPlayState.Buffering;
                        }

                    }

                    // In the background, a non-user pause triggers an automatic resume and is
                    // shown as Buffering; mState of Completed is excluded so a finished item stays
                    // done.
                    if(mBackgroundPlayEnabled && newState == VideoPlayState.Pause &&
                        !mIsLastPausedByUser && mState != VideoPlayState.Completed){
                        // 后台播放中出现非用户操作的暂停，自动恢复播放

                        gDebug.d("updateStateFromVideoPlayer: background non-user pause detected, auto resume");
                        resume(false, false);
                        newState = VideoPlayState.Buffering;
                    }
                }
            }

            // 更新状态
            setVideoPlayState(newState, (newState != VideoPlayState.Playing &&
                    newState != VideoPlayState.Buffering), false);

            // 更新时长
            long oldNewDuration = mVideoDuration;
            mVideoDuration = newDuration;

            notifyUIPageCallbacks(callback -> callback.onGetDuration(newDuration));
            // The PlayerBar refreshes once in background mode when the duration first becomes
            // known.
            if (mBackgroundPlayEnabled && oldNewDuration <= 0 && newDuration > 0) {
                notifyPlayerBarUpdate();
            }

            // 播放完成后不再更新播放进度
            if (mState != VideoPlayState.Completed) {
                mCurrentPlayingPosition = currentPlayingPosition;
                // Progress is saved on every tick, so a crash loses at most about one second.
                savePlayingPositionToStorage(mCurrentVideoIndex, currentPlayingPosition);

                long position = currentPlayingPosition;
                notifyUIPageCallbacks(callback -> callback.onCurrentPosition(position, false));
            }

            //更新缓冲进度
            int bufferMs = (int) (bufferedPercentage / 100.0 * newDuration);
            notifyUIPageCallbacks(callback -> callback.onBufferedPosition(bufferMs));

            notifyBackgroundNotificationUpdateThrottled();
        } else {

            // 云端播放器：异步调用并更新UI
            player.getState((success, state) -> {
                if (mIsDestroyed || !success) return;

                if (mVideoPlayLocation == VideoPlayLocation.Remote) {
                    // Example: playing, then a first Pause poll makes the count 1, which is below
                    // 2, so Playing is kept; the second poll makes it 2 and Pause is accepted. A
                    // user pause is accepted at once.
                    if (state == VideoPlayState.Pause && !mIsLastPausedByUser) {
                        // 投屏时可能出现 Pause 中间态：连续轮询到 Pause 达到 2 次前仍保持 Playing
                        if ((mState == VideoPlayState.Playing
                                || mState == VideoPlayState.Buffering
                                || mState == VideoPlayState.Loading)
                                && ++mRemotePausePollStreak < 2) {
                            state = VideoPlayState.Playing;
                        }
                    } else if (state == VideoPlayState.Playing || state == VideoPlayState.Buffering) {
                        mRemotePausePollStreak = 0;
                    }
                } else {
                    // Any location other than Remote resets the count.
                    mRemotePausePollStreak = 0;
                }
                setVideoPlayState(state,
                        (state != VideoPlayState.Playing && state != VideoPlayState.Buffering), false);
            });

            // 更新时长
            player.getDuration((success, duration) -> {
                if (mIsDestroyed || !success) return;

                long oldPreDuration = mVideoDuration;
                mVideoDuration = duration;
                notifyUIPageCallbacks(callback -> callback.onGetDuration(duration));
                if (mBackgroundPlayEnabled && oldPreDuration <= 0 && duration > 0) {
                    notifyPlayerBarUpdate();
                }
            });

            // A failed position query still triggers the throttled notification refresh.
            player.getCurrentPosition((success, position) -> {
                if (mIsDestroyed) return;

                // 播放完成后不再更新播放进度
                if (success && mState != VideoPlayState.Completed) {
                    mCurrentPlayingPosition = position;
                    savePlayingPositionToStorage(mCurrentVideoIndex, position);
                    notifyUIPageCallbacks(callback -> callback.onCurrentPosition(position, false));
                }
                notifyBackgroundNotificationUpdateThrottled();
            });
            
            // 更新缓冲进度
            player.getBufferedProgress((success, bufferMs) -> {
                if (mIsDestroyed || !success) return;
                notifyUIPageCallbacks(callback -> {
                    // A null buffered value is sent as 0.
                    callback.onBufferedPosition(bufferMs != null ? bufferMs : 0);
                });
            });
        }
     }

    /**
     * 判断当前是否正在播放
     *
     * @return true表示正在播放，false表示未播放或播放器不可用
     */
    public boolean isPlaying() {
        // 直接从播放器获取实时状态
        if (mVideoPlayLocation == VideoPlayLocation.Local && mLocalVideoPlayer != null) {
            // 本地播放器
            return mLocalVideoPlayer.isPlayingSync();
        }
        // Reached when the location is not Local or no local player exists; the remote player is
        // then asked even if the location is Local.
        if (mRemoteVideoPlayer != null) {
            // 云端播放器
            return mRemoteVideoPlayer.isPlayingSync();
        }
        return false;
    }
}
