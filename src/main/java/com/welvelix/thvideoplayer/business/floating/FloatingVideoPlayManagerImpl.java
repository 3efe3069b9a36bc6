/*
 * Manages a floating-window video player by binding a shared VideoPlayerController to a new
 * LocalVideoPlayer in a given container, and relaying events between the player, the window's
 * controller UI and a FloatingVideoPlayManagerCallback. init takes the controller from
 * VideoPlayerControllerHolder or creates and stores one, and attaches mActionListener to the UI
 * controller. registerCallback then subscribes this object to the controller's UI and lifecycle
 * events, which it forwards to the UI controller and the callback. Button taps flow back through
 * mActionListener into the controller, with seeks and UI syncs queued on one Handler. destroy
 * decides whether the controller is left alone, parked in the holder for background playback, or
 * torn down.
 */
package com.welvelix.thvideoplayer.business.floating;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerHolder;
import com.welvelix.thvideoplayer.business.videoplayer.LocalVideoPlayer;
import com.welvelix.thvideoplayer.business.videoplayer.PlayingIndexManager;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerContracts;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.view.VideoView;

/**
 * 悬浮窗口播放管理
 * 在本类中创建 LocalVideoPlayer，并调用 {@link VideoPlayerController} 的 init 方法绑定悬浮窗口和播放器
 */
public class FloatingVideoPlayManagerImpl implements FloatingVideoPlayManager,
        VideoPlayerControllerCallbacks.UIPageCallback, VideoPlayerControllerCallbacks.PlaybackLifecycleCallback {
    private static final ThLog gDebug =
        ThLog.createCommonLogger(FloatingVideoPlayManagerImpl.class.getSimpleName());

    /**
     * Each forward or backward tap adds this step to a pending total, so taps made close together
     * turn into a single larger seek.
     */
    private static final long FORWARD_TIME_IN_MILLIS = 10_000;
    private static final long BACKWARD_TIME_IN_MILLIS = 10_000;
    /**
     * Used both as the auto-resume delay after a video loads and as the delay of the second
     * play/pause UI sync after a double tap.
     */
    private static final long AUTO_RESUME_DELAY_MS = 120L; // 视频加载后自动恢复播放的延迟
    /**
     * The retry is posted once per onVideoLoaded; later retries come from position updates while
     * mWaitingForUpdateSize is true.
     */
    private static final long FLOATING_WINDOW_SIZE_RETRY_DELAY_MS = 250L;

    private boolean mControllerTransferred; // 标记 Controller 已被转移，destroy() 时跳过

    final Context mContext;
    VideoPlayerController mController;
    FloatingVideoPlayManagerCallback mCallback;

    /**
     * Running seek totals, in milliseconds, that have not been applied yet; each is set back to 0
     * once its delayed seek runs.
     */
    long mTimeToMoveForward = 0; // milliseconds
    long mTimeToMoveBackward = 0; // milliseconds

    VideoPlayController mVideoPlayController;
    /**
     * Created in the constructor with no Looper argument, so it posts to the Looper of the thread
     * that built this manager.
     */
    final Handler mHandler;
    /**
     * True while the window size is still unknown after a load; updateCurrentPosition keeps
     * calling updateSize while it is set.
     */
    private boolean mWaitingForUpdateSize = false;
    /**
     * Holds the last enabled flag given to setCloseTimer, so isSleepTimerEnabled has an answer
     * while mController is null.
     */
    private boolean mSleepTimerEnabled = false;
    /**
     * Separate tokens let a forward seek and a backward seek be pending at the same time, each
     * cancelled only by a newer tap in its own direction.
     */
    private final Object mForwardSeekToken = new Object();
    private final Object mBackwardSeekToken = new Object();

    /**
     * 将控制器 UI 同步为播放器当前实际状态的 Runnable
     */
    final Runnable mSyncFloatingPlayPauseUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on mHandler, possibly after destroy has cleared mController, so both references
            // are checked on every run.
            if (mVideoPlayController != null && mController != null) {
                VideoPlayState actualState = mController.getVideoPlayState();
                // Only settled states are pushed; any other state leaves the play/pause button as
                // it is.
                if (actualState == VideoPlayState.Playing || actualState == VideoPlayState.Pause) {
                    mVideoPlayController.updatePlayState(actualState, false);
                }
            }
        }
    };

    private final Runnable mRetryFloatingWindowSizeRunnable = new Runnable() {
        @Override
        public void run() {
            // 重试设置悬浮窗口大小
            if (mController == null || mCallback == null || !updateSize()) {
                // On failure mWaitingForUpdateSize stays true, so the next position update greater
                // than 0 tries the size again.
                return;
            }

            // Cleared only after updateSize returned true, which happens only after
            // changeVideoViewDimension was called.
            mWaitingForUpdateSize = false;
        }
    };

    /**
     * Receives taps and gestures from the floating controller view and turns them into controller
     * calls, delayed seeks and window callbacks.
     */
    private final VideoControllerActionListener mActionListener = new VideoControllerActionListener() {
        @Override
        public void onPauseButtonClicked() {
            if (mController != null) {
                // The second argument is true here and false in onDoubleTapped; it sits in the
                // isUser slot of this class's own pause(endGesture, isUser) call.
                mController.pause(true, true);
            }

            showController(false);
        }

        @Override
        public void onResumeButtonClicked() {
            if (mController != null) {
                mController.resume(true, true);
            }

            showController(false);
        }

        @Override
        public void onNextButtonClicked() {
            if (mController != null) {
                mController.playNext();
            }

            if (mCallback != null) { // 隐藏右下角按钮和底部控制条
                mCallback.onHideControllers();
            }

            // Called after the index may have changed, so the previous/next buttons match the new
            // position in the list.
            syncPreviousAndNextBtnStateUi();
        }

        @Override
        public void onPreviousButtonClicked() {
            if (mController != null) {
                mController.playPrevious();
            }

            if (mCallback != null) { // 隐藏右下角按钮和底部控制条
                mCallback.onHideControllers();
            }

            syncPreviousAndNextBtnStateUi();
        }

        @Override
        public void onRestoreButtonClicked() {
            if (mCallback != null) {
                mCallback.restoreFullScreenPlay();
            }
        }

        @Override
        public void onCloseButtonClicked() {
            // A null token clears every pending callback on mHandler, including pending seeks, the
            // auto-resume and the size retry, before the window is dismissed.
            mHandler.removeCallbacksAndMessages(null);

            if (mCallback != null) {
                mCallback.dismiss();
            }
        }

        @Override
        public void onForwardButtonClicked() {
            // Example: three taps 200 ms apart bring the total to 30000, and one seek runs 500 ms
            // after the last tap.
            mTimeToMoveForward += FORWARD_TIME_IN_MILLIS;
            showController(false);

            // This removes only an earlier pending forward seek; other handler messages are kept.
            mHandler.removeCallbacksAndMessages(mForwardSeekToken);

            // Each tap cancels the earlier post and schedules a new one, so the seek runs once,
            // 500 ms after the last tap in a burst.
            mHandler.postAtTime(() -> {
                long currentPosition = 0;
                if (mController != null) {
                    currentPosition = mController.getCurrentPlayingPosition();
                }

                // The position is read when the seek runs, not when it was tapped, so playback
                // during the wait is included.
                long movePosition = currentPosition + mTimeToMoveForward;

                // AB loop limiting: if forward is in widget mode with AB loop set, limit to point B
                if (mVideoPlayController instanceof FloatingVideoWidgetController) {
                    FloatingVideoWidgetController widgetController = (FloatingVideoWidgetController) mVideoPlayController;
                    long abPointA = widgetController.getAbLoopPointA();
                    long abPointB = widgetController.getAbLoopPointB();

                    // A range counts only when both points are set (not negative) and A comes
                    // before B; otherwise no clamp is applied.
                    if (abPointA >= 0 && abPointB >= 0 && abPointA < abPointB) {
                        if (movePosition > abPointB) {
                            // Example: A=5000, B=20000, position 15000 plus one tap gives 25000,
                            // which is clamped to 20000.
                            movePosition = abPointB;
                        }
                    }
                }

                if (mController != null) {
                    mController.onSeeking(movePosition);
                }

                // Cleared after the seek so the next burst of taps starts again from zero.
                mTimeToMoveForward = 0;
            }, mForwardSeekToken, SystemClock.uptimeMillis() + 500);
        }

        @Override
        public void onBackwardButtonClicked() {
            mTimeToMoveBackward += BACKWARD_TIME_IN_MILLIS;
            showController(false);

            // Like forward, this removes only an earlier pending backward seek; other handler
            // messages, including a pending forward seek, are kept.
            mHandler.removeCallbacksAndMessages(mBackwardSeekToken);

            mHandler.postAtTime(() -> {
                long currentPosition = 0;
                if (mController != null) {
                    currentPosition = mController.getCurrentPlayingPosition();
                }

                // Example: at position 8000 one tap gives -2000; with A=5000 it becomes 5000, and
                // without an AB range -2000 is passed on as it is.
                long movePosition = currentPosition - mTimeToMoveBackward;

                // AB loop limiting: if backward is in widget mode with AB loop set, limit to point A
                if (mVideoPlayController instanceof FloatingVideoWidgetController) {
                    FloatingVideoWidgetController widgetController = (FloatingVideoWidgetController) mVideoPlayController;
                    long abPointA = widgetController.getAbLoopPointA();
                    long abPointB = widgetController.getAbLoopPointB();

                    if (abPointA >= 0 && abPointB >= 0 && abPointA < abPointB) {
                        if (movePosition < abPointA) {
                            movePosition = abPointA;
                        }
                    }
                }

                if (mController != null) {
                    mController.onSeeking(movePosition);
                }

                mTimeToMoveBackward = 0;
            }, mBackwardSeekToken, SystemClock.uptimeMillis() + 500);
        }

        @Override
        public VideoDimensionMode onZoomButtonClicked() {
            // Without a callback, or when the callback returns null, the button reports Medium.
            VideoDimensionMode mode = null;
            if (mCallback != null) {
                mode = mCallback.changeVideoViewDimensionMode();
            }
            showController(false);
            if (mode != null) {
                return mode;
            } else {
                return VideoDimensionMode.Medium;
            }
        }

        @Override
        public void onMutedButtonClicked() {
            if (mController != null) {
                // This button is the muted-state button, so tapping it unmutes;
                // onUnMutedButtonClicked does the reverse.
                mController.unMute();
            }
            if (mCallback != null) { // 隐藏右下角按钮和底部控制条
                mCallback.onHideControllers();
            }
            showController(false);
        }

        @Override
        public void onUnMutedButtonClicked() {
            if (mController != null) {
                mController.mute();
            }
            if (mCallback != null) { // 隐藏右下角按钮和底部控制条
                mCallback.onHideControllers();
            }
            showController(false);
        }

        @Override
        public void onTouchMove(float movedX, float movedY) {
            if (mCallback != null) {
                mCallback.onTouchMove(movedX, movedY);
            }
        }

        @Override
        public void onDoubleTapped() {
            if (mController == null) {
                return;
            }

            // Any state other than Pause, not only Playing, counts as playing here, so a double
            // tap pauses it.
            if (mController.getVideoPlayState() != VideoPlayState.Pause) {
                mController.pause(true,false);
            } else {
                mController.resume(true,false);
            }

            // 双击触发立即刷新，然后在 120ms 后补一次刷新，防止 UI 状态不同步
            mHandler.removeCallbacks(mSyncFloatingPlayPauseUiRunnable);
            // The removeCallbacks above drops any syncs still pending from an earlier double tap,
            // so a burst of double taps leaves one immediate sync and one delayed sync.
            mHandler.post(mSyncFloatingPlayPauseUiRunnable);
            // 补一次刷新
            mHandler.postDelayed(mSyncFloatingPlayPauseUiRunnable, AUTO_RESUME_DELAY_MS);
        }

        @Override
        public boolean hasNext() {
            PlayingIndexManager indexManager = null;
            if (mController != null) {
                indexManager = mController.getPlayingIndexManager();
            }
            // Reports false when there is no controller or index manager, which disables the
            // buttons instead of failing.
            return indexManager != null && indexManager.hasNext();
        }

        @Override
        public boolean hasPrevious() {
            PlayingIndexManager indexManager = null;
            if (mController != null) {
                indexManager = mController.getPlayingIndexManager();
            }
            return indexManager != null && indexManager.hasPrevious();
        }

        @Override
        public boolean isMuted() {
            // Mute state comes from the system music stream volume, not from the controller, so a
            // volume of 0 set outside the app also shows as muted.
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            return currentVolume == 0;
        }

        @Override
        public VideoView getVideoView() {
            // Qualified so it calls the manager's getVideoView rather than recursing into this
            // listener method.
            return FloatingVideoPlayManagerImpl.this.getVideoView();
        }

        @Override
        public void onSeekTo(long position) {
            // Forward to player controller to perform actual seek logic
            if (mController != null) {
                mController.onSeeking(position);
            }
        }
    };

    public FloatingVideoPlayManagerImpl(Context context) {
        // Keeps the application context rather than the one passed in; it is used for system
        // services and the new players.
        mContext = context.getApplicationContext();
        // Must be built on a thread with a Looper, normally the main thread, because every delayed
        // seek, sync and retry runs through it.
        mHandler = new Handler();
    }

    /**
     * 初始化VideoPlayer和VideoPlayController
     * @param videoContainer 播放器嵌入此容器
     * @param controllerView 悬浮窗口的控制器视图
     */
    public void init(RelativeLayout videoContainer, boolean isBackgroundPlayEnabled, VideoPlayController controllerView) {
        // 从 Holder 获取现有 Controller，如果没有则创建新的
        mController = VideoPlayerControllerHolder.getInstance().get();

        // A controller in the holder, for example one left by a background-play destroy, is reused
        // so its state carries into the floating window.
        if (mController != null) {
            gDebug.d("init: Reusing Controller from Holder");

            // 获取旧 Controller 中的 Player
            LocalVideoPlayer oldPlayer = mController.getLocalVideoPlayer();

            // 先释放旧 Player
            if (oldPlayer != null) {
                gDebug.d("init: Releasing old LocalVideoPlayer before creating new one for floating window");
                // The old player is released before the new one is created, so the shared
                // controller never holds two active players.
                oldPlayer.release(null);
            }

            // 创建新 Player
            LocalVideoPlayer newPlayer = new LocalVideoPlayer(mContext, videoContainer, isBackgroundPlayEnabled);

            // 创建新 Player 后调用 init，准备加载视频
            mController.init(newPlayer, null);

        } else {
            gDebug.d("init: No Controller in Holder, creating new one");
            // A new controller is stored in the holder right after init, so later managers and
            // destroy can find it.
            mController = new VideoPlayerController(mContext);

            LocalVideoPlayer player = new LocalVideoPlayer(mContext, videoContainer, isBackgroundPlayEnabled);

            // 初始化 Controller 并加载视频
            mController.init(player, null);

            // 将新 Controller 放入 Holder
            VideoPlayerControllerHolder.getInstance().put(mController);
        }

        // The UI controller is bound last; registerCallback needs init to have run first or it
        // logs an error and returns.
        mVideoPlayController = controllerView;
        mVideoPlayController.init(mActionListener);
    }

    @Override
    public void registerCallback() {
        // Without init there is no controller, so no events would reach this manager.
        if (mController == null) {
            gDebug.e("registerCallback: Controller is null");
            return;
        }

        mController.addUIPageCallback(this);
        mController.addPlaybackLifecycleCallback(this);

        gDebug.d("registerCallback: Callbacks added to Controller");

        // Reflect current state immediately
        syncCurrentStateToUI();
    }

    private void syncCurrentStateToUI() {
        // Both the controller and the UI controller must exist before state can be copied from one
        // to the other.
        if (mController == null || mVideoPlayController == null) {
            return;
        }

        VideoPlayState currentState = mController.getVideoPlayState();
        if (currentState != null) {
            mVideoPlayController.updatePlayState(currentState, false);
        }

        syncPreviousAndNextBtnStateUi();
    }

    final void syncPreviousAndNextBtnStateUi() {
        // Expects both mController and mVideoPlayController to be set, as they are once init has
        // run.
        VideoPlayAdapter adapter = mController.getAdapter();
        if (adapter == null) {
            return;
        }

        int currentIndex = mController.getCurrentVideoIndex();
        int itemCount = adapter.getCount();
        // A negative index or an empty list means there is nothing to show, so the buttons are
        // left as they are.
        if (currentIndex < 0 || itemCount <= 0) {
            return;
        }

        mVideoPlayController.updateButtonUi(currentIndex, itemCount);
    }

    @Override
    public void unregisterCallback() {
        if (mController == null) {
            gDebug.e("unregisterCallback: Controller is null");
            return;
        }

        mController.removeUIPageCallback(this);
        mController.removePlaybackLifecycleCallback(this);

        gDebug.d("unregisterCallback: Callbacks removed from Controller");
    }

    @Override
    public void switchMode(VideoPlayLocation videoPlayLocation) {
        if (mController != null) {
            mController.switchMode(videoPlayLocation);
        }
    }

    @Override
    public void pause(boolean endGesture, boolean isUser) {
        if (mController != null) {
            mController.pause(endGesture, isUser);
        }
    }

    @Override
    public void resume(boolean startGesture, boolean isUser) {
        if (mController != null) {
            mController.resume(startGesture, isUser);
        }
    }

    @Override
    public void release() {
        if (mController != null) {
            mController.release();
        }
    }

    @Override
    public void playVideoAtIndex(int index) {
        // AB loop cross-video guard: if video index changed, reset AB loop
        if (mVideoPlayController instanceof FloatingVideoWidgetController) {
            // Starts at -1 so that, without a controller, the AB range is kept.
            int currentIndex = -1;
            if (mController != null) {
                currentIndex = mController.getCurrentVideoIndex();
            }
            // Example: switching from index 2 to 3 clears the AB range; asking for index 2 again
            // keeps it.
            if (currentIndex >= 0 && currentIndex != index) {
                FloatingVideoWidgetController widgetController = (FloatingVideoWidgetController) mVideoPlayController;
                widgetController.clearAbLoop();
                gDebug.d("Video switched from index " + currentIndex + " to " + index + ", AB loop cleared");
            }
        }

        if (mController != null) {
            mController.playVideoAtIndex(index);
        }
    }

    @Override
    public void playNext() {
        if (mController != null) {
            mController.playNext();
        }
    }

    @Override
    public void playPrevious() {
        if (mController != null) {
            mController.playPrevious();
        }
    }

    @Override
    public void showController(boolean updateSeek) {
        if (mVideoPlayController != null) {
            mVideoPlayController.show(updateSeek, true);
        }
    }

    @Override
    public void hideController(boolean autoHide) {
        if (mVideoPlayController != null) {
            mVideoPlayController.hide(autoHide);
        }
    }

    @Override
    public VideoPlayAdapter getAdapter() {
        if (mController != null) {
            return mController.getAdapter();
        }
        return null;
    }

    @Override
    public VideoPlayLocation getVideoPlayLocation() {
        if (mController != null) {
            return mController.getVideoPlayLocation();
        }

        return VideoPlayLocation.Local;
    }

    @Override
    public VideoPlayState getVideoPlayState() {
        if (mController != null) {
            return mController.getVideoPlayState();
        }

        return VideoPlayState.Unknown;
    }

    @Override
    public void setAdapter(VideoPlayAdapter adapter) {
        if (mController != null) {
            mController.setAdapter(adapter);
        }
    }

    @Override
    public void setCloseTimer(int closeTimer, long timerOriginTime, boolean sleepTimerEnabled) {
        // 始终存储状态，以便初始化时控制器还不存在的场景使用
        mSleepTimerEnabled = sleepTimerEnabled;
        // The flag is stored before this early return, so isSleepTimerEnabled can still report it
        // before a controller exists.
        if (mController == null) {
            return;
        }
        // Disabling cancels the controller's timer; duration and trigger time are set only when
        // enabling.
        if (!sleepTimerEnabled) {
            mController.cancelSleepTimer();
            return;
        }
        // Duration and trigger time are set one after the other, with no cancel before them.
        mController.setSleepTimerDuration(closeTimer);
        mController.setSleepTimerTriggerAtMillis(timerOriginTime);
    }

    @Override
    public void setCallback(FloatingVideoPlayManagerCallback callback) {
        mCallback = callback;
    }

    @Override
    public void setTitle(String title) {
    }

    @Override
    public boolean isTuning() {
        if (mController != null) {
            return mController.isTuning();
        }
        return false;
    }

    @Override
    public int getCurrentVideoIndex() {
        if (mController != null) {
            return mController.getCurrentVideoIndex();
        }
        return 0;
    }

    @Override
    public VideoPlayRepeatMode getVideoPlayRepeatMode() {
        if (mController != null) {
            return mController.getVideoPlayRepeatMode();
        }

        return VideoPlayRepeatMode.RepeatList;
    }

    @Override
    public void setVideoPlayRepeatMode(VideoPlayRepeatMode mode) {
        if (mController != null) {
            mController.setVideoPlayRepeatMode(mode);
        }
    }

    @Override
    public void resetCurrentVideoIndex() {
        if (mController != null) {
            mController.resetCurrentVideoIndex();
        }
    }

    /**
     * Read only by destroy; once set, destroy leaves the controller and the holder untouched
     * because another manager now owns them.
     */
    public void markControllerTransferred() {
        this.mControllerTransferred = true;
    }

    @Override
    public void destroy() {
        // Remove pending handler callbacks to prevent leaks
        mHandler.removeCallbacks(mSyncFloatingPlayPauseUiRunnable);
        // Only these two runnables are removed here; pending seeks and the auto-resume check
        // mController for null when they run.
        mHandler.removeCallbacks(mRetryFloatingWindowSizeRunnable);

        if (mVideoPlayController != null) {
            mVideoPlayController.destroy();
        }

        if (mController != null) {
            // Unsubscribing comes before the branch, so no case leaves this manager registered on
            // a controller it no longer uses.
            mController.removeUIPageCallback(this);
            mController.removePlaybackLifecycleCallback(this);

            // Three outcomes: a transferred controller is left alone, a background-play controller
            // goes back to the holder for the next init, and any other controller is paused,
            // destroyed and removed from the holder.
            if (mControllerTransferred) {
                gDebug.d("destroy: Controller transferred to another Manager, skip destroy");
            } else if (mController.isBackgroundPlayEnabled()) {
                // When background play is enabled, detach UI but keep the controller
                // and its player instance intact so background playback continues.
                VideoPlayerControllerHolder.getInstance().put(mController);
                gDebug.d("destroy: Background play enabled, unregister only (Controller put into Holder)");
            } else {
                // When background play is disabled, completely destroy the controller and player.
                try {
                    // Pause playback immediately to ensure the player stops before being destroyed.
                    mController.pause(true, false);
                } catch (Exception e) {
                    gDebug.e("destroy: Error pausing controller", e);
                }
                // Reached even if pause threw, because that exception is caught and logged above.
                mController.destroy();
                VideoPlayerControllerHolder.getInstance().take(); // Clear from holder
                gDebug.d("destroy: Background play not enabled, Controller destroyed and taken from Holder");
            }
            // Cleared in every branch, so later calls on this manager skip the controller instead
            // of reaching it.
            mController = null;
        }
    }

    @Override
    public long getSleepTimerTriggerAtMillis() {
        if (mController != null) {
            return mController.getSleepTimerTriggerAtMillis();
        }
        // -1 is the value reported when there is no controller.
        return -1;
    }

    @Override
    public int getSleepTimerDuration() {
        if (mController != null) {
            return mController.getSleepTimerDuration();
        }

        return -1;
    }

    @Override
    public boolean isSleepTimerEnabled() {
        if (mController != null) {
            long triggerAtMillis = mController.getSleepTimerTriggerAtMillis();
            int durationMinutes = mController.getSleepTimerDuration();
            // Example: trigger time 0 and duration -1 give false; any trigger time above 0 gives
            // true.
            return triggerAtMillis > 0 || durationMinutes >= 0;
        }
        // 控制器为空时（初始化时机），回退到 setCloseTimer 存储的状态
        return mSleepTimerEnabled;
    }

    @Override
    public void mute() {
        if (mController != null) {
            mController.mute();
        }
    }

    @Override
    public void unMute() {
        if (mController != null) {
            mController.unMute();
        }
    }

    @Override
    public void showLoadingProgress() {
        // Forward to UI controller
        if (mVideoPlayController != null) {
            mVideoPlayController.showLoadingProgress();
        }
    }

    @Override
    public void setVideoIndex(int index, int totalCount) {
        if (mController != null) {
            mController.setVideoIndex(index, totalCount);
        }
        if (mVideoPlayController != null) {
            mVideoPlayController.updateButtonUi(index, totalCount);
        }
    }

    @Override
    public void updatePlayType(MediaItemData mediaItemData) {
        if (mController != null) {
            mController.updatePlayType(mediaItemData);
        }
        if (mVideoPlayController != null) {
            mVideoPlayController.updatePlayType(mediaItemData);
        }
    }

    public void updateVideoDuration(Long totalDuration) {
        if (mVideoPlayController != null) {
            mVideoPlayController.setDuration(totalDuration);
        }
    }

    public void updateCurrentPosition(Long currentPosition, boolean fromSeekProgress) {
        if (mVideoPlayController != null) {
            // A null position is shown as 0.
            long position = (currentPosition != null) ? currentPosition : 0;
            mVideoPlayController.setCurrentPosition(position, fromSeekProgress);
        }

        // Only a real position greater than 0 triggers the size retry, since by then the video
        // view should report its dimensions.
        if (currentPosition != null && currentPosition > 0 && mWaitingForUpdateSize) {
            if (updateSize()) {
                mWaitingForUpdateSize = false;
            }
        }
    }

    public void updateBufferedPosition(Integer bufferPercent, boolean fromSeekProgress) {
        if (mVideoPlayController != null) {
            // A null percent is shown as 0, and the int is widened to the long that the UI
            // controller expects.
            long percent = (bufferPercent != null) ? bufferPercent : 0;
            mVideoPlayController.setBufferedPosition(percent, fromSeekProgress);
        }
    }

    public void updatePlayState(VideoPlayState videoPlayState, boolean isUser) {
        if (mVideoPlayController != null) {
            // isUser is not forwarded; the UI controller always receives false.
            mVideoPlayController.updatePlayState(videoPlayState, false);
        }
    }

    @Override
    public boolean isLastPausedByUser() {
        if (mController != null) {
            return mController.isLastPausedByUser();
        }
        return false;
    }

    @Override
    public @Nullable VideoView getVideoView() {
        if (mController != null) {
            return mController.getVideoView();
        }

        return null;
    }

    @Override
    public VideoPlayerContracts.VideoPlayer getVideoPlayer() {
        if (mController != null) {
            return mController.getVideoPlayer();
        }

        return null;
    }

    // === START: FloatingVideoPlayManager interface implementation ===
    @Override
    public void disableTouchControl() {
    }

    @Override
    public void enableTouchControl() {
    }

    @Override
    public void refreshView() {
    }
    // === END: FloatingVideoPlayManager interface implementation ===

    // === START: UIPageCallback implementation ===
    @Override
    public void onVideoOpened(int index) {
        if (mCallback != null) {
            mCallback.onVideoOpened(index);
        }

        VideoPlayAdapter adapter = null;
        if (mController != null) {
            adapter = mController.getAdapter();
        }
        // Get videos count from adapter
        if (mVideoPlayController != null && adapter != null) {
            // The previous/next buttons are updated only when an adapter is present to give the
            // item count.
            mVideoPlayController.updateButtonUi(index, adapter.getCount());
        }
    }

    @Override
    public void onVideoClosed(int index) {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoClosed(index);
        }
    }

    @Override
    public void onGetDuration(long duration) {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onGetDuration(duration);
        }

        // Forward to UI controller
        updateVideoDuration(duration);
    }

    @Override
    public void onCurrentPosition(long position, boolean isSeeking) {
        // Forward to UI controller
        updateCurrentPosition(position, isSeeking);
    }

    @Override
    public void onBufferedPosition(int percent) {
        // Forward to UI controller
        updateBufferedPosition(percent, false);
    }

    @Override
    public void onShowControllers() {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onShowControllers();
        }
    }

    @Override
    public void onHideControllers() {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onHideControllers();
        }
    }

    @Override
    public void onVideoPlayStateChanged(VideoPlayState videoPlayState, boolean actionFromUser) {
        // Forward to UI controller
        updatePlayState(videoPlayState, actionFromUser);
    }

    @Override
    public void onVideoPlayError(int errorType, int errorCode) {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoPlayError(errorType, errorCode);
        }
    }

    @Override
    public void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode videoPlayRepeatMode) {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoPlayRepeatModeChanged(videoPlayRepeatMode);
        }
    }

    @Override
    public void onVideoLoaded(boolean isNewIndex) {
        // Notify fragment first (before resume) so it can do necessary setup
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.onVideoLoaded(isNewIndex);
        }

        // Hide loading progress when video loads successfully
        if (mVideoPlayController != null) {
            mVideoPlayController.hideLoadingProgress();
        }

        // 延迟后自动恢复播放，并同步 UI 状态
        if (mController != null) {
            // Resume is delayed by AUTO_RESUME_DELAY_MS after load, and the UI is synced after it,
            // so the button shows the resulting state.
            mHandler.postDelayed(() -> {
                // Checked again at run time because destroy may have cleared the controller during
                // the delay.
                if (mController == null) {
                    return;
                }

                mController.resume(false, false);
                syncCurrentStateToUI();
            }, AUTO_RESUME_DELAY_MS);
        }

        // Update floating window size based on loaded video
        // Try immediate update too in case it's ready
        if (!updateSize()) {
            // The flag lets position updates retry, and the posted runnable gives one timed retry;
            // removing first keeps at most one pending.
            mWaitingForUpdateSize = true;
            mHandler.removeCallbacks(mRetryFloatingWindowSizeRunnable);
            mHandler.postDelayed(mRetryFloatingWindowSizeRunnable, FLOATING_WINDOW_SIZE_RETRY_DELAY_MS);
        }
    }

    @Override
    public void onTitleChanged(String title) {
        // Update floating window title
        setTitle(title);
    }

    @Override
    public void onPlaySpeedChanged(PlaySpeed playSpeed) {
        // Play speed changed callback, logged only
        gDebug.d("onPlaySpeedChanged: playSpeed=" + (playSpeed != null ? playSpeed.getText() : "null"));
    }

    @Override
    public void onVolumeChanged(boolean isMuted) {
        // Volume changed callback, logged only
        gDebug.d("onVolumeChanged: isMuted=" + isMuted);
    }

    @Override
    public void onVideoPlayLocationChanged(VideoPlayLocation mode) {
        // Force refresh UI state immediately
        if (mController != null) {
            // Pushes the player state to the UI at once instead of waiting for the next regular
            // update after a location change.
            mController.flushPlayerStateToUiNow();
        }
    }

    @Override
    public boolean beforePlayFromFirst() {
        // Forward to callback
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            return callback.beforePlayFromFirst();
        }
        return false;
    }

    @Override
    public void actionBeforeOpenNextVideo(int currentPlayingIndex, int videoCount) {
        // Forward to callback
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            callback.actionBeforeOpenNextVideo(currentPlayingIndex, videoCount);
        }
    }

    @Override
    public boolean isPaused() {
        // Check if paused by delegating to callback
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            return callback.isPaused();
        }
        return false;
    }

    @Override
    public boolean onRemotePlayError(int errorType) {
        // Forward to callback
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            return callback.onRemotePlayError(errorType);
        }
        return false;
    }

    @Override
    public void onSleepTimerFired() {
        FloatingVideoPlayManagerCallback callback = mCallback;
        if (callback != null) {
            // When the sleep timer fires, the floating window is dismissed through the callback.
            callback.dismiss();
        }
    }

    @Override
    public void onSleepTimerStateChanged() {
    }

    @Override
    public void onSubtitleLoaded(boolean success, @Nullable String subtitlePath) {
    }

    @Override
    public void updatePlayMode(VideoPlayLocation videoPlayLocation, String deviceName) {
    }
    // === END: UIPageCallback implementation ===

    /**
     * Update floating window size when video size is known
     * @return true if the size was updated, false if should retry later
     */
    private boolean updateSize() {
        // No adapter means the current item's type cannot be checked, so the caller must retry
        // later.
        if (mController == null || mController.getAdapter() == null) {
            return false;
        }

        int videoWidth;
        int videoHeight;

        // Audio items have no video size, so a fixed 450 dp square is used and succeeds as soon as
        // a callback is set.
        if (mController.getAdapter().isAudio(mController.getCurrentVideoIndex())) {
            videoWidth = DensityUtils.dpToPx(450);
            videoHeight = DensityUtils.dpToPx(450);
        } else {
            VideoView videoView = getVideoView();
            if (videoView == null) {
                gDebug.e("Failed to get video view");
                return false;
            }

            // These can be 0 before the video has loaded, which leads to a false return and a
            // later retry.
            videoWidth = videoView.getVideoWidth();
            videoHeight = videoView.getVideoHeight();
            gDebug.d("video size: (" + videoWidth + ", " + videoHeight + ")");
        }

        // Example: 1920 by 1080 with a callback set calls changeVideoViewDimension(1920, 1080) and
        // returns true; a 0 side or a missing callback returns false.
        if (videoWidth > 0 && videoHeight > 0 && mCallback != null) {
            mCallback.changeVideoViewDimension(videoWidth, videoHeight);
            return true;
        } else {
            gDebug.d("width or height is 0, wait for progress changed to load video and size again");
            return false;
        }
    }

    public VideoPlayController getVideoPlayController() {
        return mVideoPlayController;
    }

    /**
     * 销毁旧的 Controller 实例
     * <p>
     * 若启用了后台播放，先关闭后台播放并停止服务，然后释放并销毁 Controller。
     *
     * @param controller 要销毁的 Controller 实例
     */
    private void destroyOldController(VideoPlayerController controller) {
        if (controller == null) {
            return;
        }
        try {
            if (controller.isBackgroundPlayEnabled()) {
                controller.setBackgroundPlayEnabled(false);

                if (mContext != null) {
                    mContext.stopService(new Intent(mContext, VideoBackgroundPlayService.class)); // 停止服务
                }
                controller.pause(true,false);
            }

            // 释放底层播放器
            controller.release();
            // 销毁 Controller 实例
            controller.destroy();
        } catch (Exception e) {
            gDebug.e("destroyOldController: Error", e);
        }
    }
}
