/*
 * Links a VideoPlayerController to a floating video window. It receives the player's callbacks and
 * keeps the FloatingVideoWidget's play state, progress bar and AB loop in step, and it resizes the
 * window to the video once the video's dimensions are known. The player, controller and
 * windowHolder fields are plain fields that other code assigns, and each may be null during any
 * callback. A single Handler is used for the delayed work: a resume task, a retry of the resize,
 * and the forward and backward seek tasks that the click listeners post against the forwardOffset
 * and backwardOffset fields.
 */
package app.norlalio;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.welvelix.common.ui.view.HorizontalProgressBar;

import analytics.EventTracker;

import app.music.ui.MusicAnalytics;
import app.util2.AppUtils;
import app.util2.DensityUtils;

import floatingwindow.FloatingWindowView;
import com.welvelix.thvideoplayer.ui.view.VideoView;




import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;

import app.logging.Logger2;

import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.PlaybackLifecycleCallback;
import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import videoplayer.VideoPlayerController;

public final class FloatingVideoPlayManager implements UIPageCallback, PlaybackLifecycleCallback {
    public static final Logger2 LOG = new Logger2("FloatingVideoPlayManagerImpl");
    /**
     * Null-checked in most callbacks, but checkSeekReady dereferences it directly, so it must be
     * non-null before that method is called.
     */
    public VideoPlayerController player;
    public FloatingVideoWidget controller;
    public final Context appContext;
    /**
     * new Handler() binds to the looper of the thread that constructs the manager, so every task
     * posted here runs on that thread.
     */
    public final Handler handler;
    /**
     * Milliseconds added by forward clicks and not yet applied; SeekForwardTask reads it and sets
     * it back to 0. backwardOffset works the same way with SeekBackwardTask.
     */
    public long forwardOffset = 0;
    public long backwardOffset = 0;
    /**
     * Set when onVideoLoaded could not size the window yet. While it is set, hideTask and every
     * positive position update retry applyVideoSize, and a successful retry clears it.
     */
    public boolean pendingReshow = false;
    /**
     * Sends only the Playing and Pause states to the widget; any other player state is ignored.
     */
    public final Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            if (controller != null && player != null) {
                VideoPlayState state = player.playbackState;
                if (state == VideoPlayState.Playing || state == VideoPlayState.Pause) {
                    controller.onPlaybackStateChanged(state);
                }
            }
        }
    };
    public FloatingWindowView.WindowHolder windowHolder;
    /**
     * Retries the window resize 250 ms after onVideoLoaded. pendingReshow is cleared only when the
     * resize succeeds, so a failed retry leaves it to onCurrentPosition.
     */
    public final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && windowHolder != null) {
                boolean resized = applyVideoSize();
                if (resized) {
                    pendingReshow = false;
                }
            }
        }
    };

    public boolean wasPaused;

    /**
     * Shares a back-reference to this manager with the seek tasks, which reach the manager through
     * helper.manager.
     */
    public final SizeToggleHelper sizeToggleHelper = new SizeToggleHelper(this);
    public boolean controlsHidden = false;

    @Override
    public final void onSubtitleLoaded(boolean isOneplayerOnline, @Nullable String displayName) {
    }

    @Override
    public final void onVideoPlayStateChanged(VideoPlayState state, boolean shouldAutoPlay) {
        if (controller != null) {
            controller.onPlaybackStateChanged(state);
        }
    }

    @Override
    public final void onGetDuration(long duration) {
        if (controller != null) {
            controller.duration = duration;
            HorizontalProgressBar progressBar = controller.progressBar;
            // A duration of 0 or less would make the percentage divide by zero, so the progress
            // bar is left unchanged until a positive duration arrives.
            if (duration > 0) {
                progressBar.setProgress((int) (controller.position * 100 / duration));
                progressBar.setMax(100);
            }
        }
    }

    @Override
    public final void onCurrentPosition(long position, boolean isUserSeeking) {
        if (controller != null) {
            controller.position = position;
            HorizontalProgressBar progressBar = controller.progressBar;
            long duration = controller.duration;
            if (duration > 0) {
                // The progress is the position as a percentage of the duration: 30 000 ms of 120
                // 000 ms gives 25.
                progressBar.setProgress((int) (position * 100 / duration));
                progressBar.setMax(100);
            }
            // AB loop: once point B is reached, jump back to point A
            if (!isUserSeeking) {
                long pointA = controller.firstTapTime;
                if (pointA >= 0) {
                    long pointB = controller.secondTapTime;
                    if (pointB >= 0 && pointA < pointB && position >= pointB) {
                        FloatingVideoWidget.LOGGER.info(new StringBuilder("AB loop: reached point B (").append(position).append(
                                "ms), jumping to point A (").append(controller.firstTapTime).append("ms)").toString());
                        SizeToggleHelper helper = controller.controllerRef;
                        if (helper != null) {
                            long seekTo = controller.firstTapTime;
                            VideoPlayerController current = helper.manager.player;
                            if (current != null) {
                                // The jump to A goes through helper.manager.player, and nothing
                                // happens if that player is null.
                                current.onSeeking(seekTo);
                            }
                        }
                    }
                }
            }
        }

        // The video size may be unknown until playback starts moving, so each position past 0
        // retries the deferred resize until it succeeds.
        if (position > 0 && pendingReshow) {
            boolean applied = applyVideoSize();
            if (applied) {
                pendingReshow = false;
            }
        }
    }

    @Override
    public final void onVideoPlayError(int width, int height) {
    }

    @Override
    public final void onBufferedPosition(int percentage) {
    }

    @Override
    public final void onVideoLoaded(boolean isAudio) {
        if (controller != null) {
            // A null token removes every callback and message pending on the widget's
            // stateHandler. The following lines reverse ShowControlsRunnable: they hide the
            // loading indicator and show the centre view only when the controls are visible.
            controller.stateHandler.removeCallbacksAndMessages(null);
            controller.loadingProgress.setVisibility(View.GONE);
            if (controller.controlsVisible) {
                controller.centerView.setVisibility(View.VISIBLE);
            }
        }

        if (player != null) {
            // ResumeUiRunnable runs 120 ms later. It calls playOrPause and then sends the
            // resulting state and navigation buttons to the widget.
            handler.postDelayed(new ResumeUiRunnable(this), 120);
        }

        boolean applied = applyVideoSize();
        if (!applied) {
            pendingReshow = true;
            // The earlier hideTask is removed first, so repeated onVideoLoaded calls leave only
            // one retry pending.
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, 250);
        }
    }

    @Override
    public final void onShowControllers() {
    }

    @Override
    public final void onHideControllers() {
    }

    @Override
    public final void actionBeforeOpenNextVideo(int index, int size) {
    }

    @Override
    public final void onVideoOpened(int oldIndex) {
        VideoPlayAdapter playlist = player != null ? player.playlistAdapter : null;
        if (controller != null && playlist != null) {
            int listSize = playlist.getCount();
            // The navigation buttons are refreshed only when both a widget and a playlist exist.
            controller.updateNavigationButtons();
        }
    }

    @Override
    public final void onPlaySpeedChanged(PlaySpeed newSpeed) {
        LOG.info("onPlaySpeedChanged: playSpeed=" + (newSpeed != null ? newSpeed.getText() : "null"));
    }

    @Override
    public final void onVideoClosed(int minutes) {
        Integer boxed = minutes;
        if (controller != null) {
            boxed.longValue();
        }
    }

    @Override
    public final void onVideoPlayRepeatModeChanged(VideoPlayRepeatMode newSettings) {
    }

    @Override
    public final void onVolumeChanged(boolean isMuted) {
        LOG.info("onVolumeChanged: isMuted=" + isMuted);
    }

    @Override
    public final void onSleepTimerFired() {
        // The floating window is destroyed only while its view still has a context; with no window
        // holder the timer does nothing.
        if (windowHolder != null && windowHolder.owner.getContext() != null) {
            windowHolder.owner.destroy();
        }
    }

    @Override
    public final void onTitleChanged(String uri) {
    }

    public FloatingVideoPlayManager(Context context) {
        // Only the application context is kept, so the manager holds no reference to the context
        // it was given.
        this.appContext = context.getApplicationContext();
        this.handler = new Handler();
    }

    public final void refreshControls(boolean showFullControls) {
        if (controller != null) {
            // The flag goes straight to the widget's show; the click handlers pass false.
            controller.show(showFullControls);
        }
    }

    public final void checkSeekReady() {
        // The navigation buttons are refreshed only when the current index is 0 or more and the
        // playlist is not empty; a null playlist skips everything.
        VideoPlayAdapter playlist = player.playlistAdapter;
        if (playlist != null) {
            int index = player.currentIndex;
            int listSize = playlist.getCount();
            if (index >= 0 && listSize > 0) {
                controller.updateNavigationButtons();
            }
        }
    }

    /**
     * Resizes the floating window to the current video size and places it at the bottom-left
     * the first time. Returns false while the video size is not known yet.
     */
    public final boolean applyVideoSize() {
        if (player == null) {
            return false;
        }
        VideoPlayAdapter playlist = player.playlistAdapter;
        if (playlist == null) {
            return false;
        }

        // Audio items get a fixed 450 by 450 dp square, because there is no video frame to
        // measure.
        boolean isAudio = playlist.isAudio(player.currentIndex);

        int width;
        int height;
        if (isAudio) {
            width = DensityUtils.dpToPx(450.0F);
            height = DensityUtils.dpToPx(450.0F);
        } else {
            VideoView videoView = player != null ? player.getVideoView() : null;
            if (videoView == null) {
                LOG.error("Failed to get video view", null);
                return false;
            }

            width = videoView.getVideoWidth();
            height = videoView.getVideoHeight();
            LOG.info("video size: (" + width + ", " + height + ")");

        }
        if (width > 0 && height > 0) {
            FloatingWindowView.WindowHolder holder = windowHolder;
            if (holder != null) {
                FloatingWindowView view = holder.owner;
                // A view without a context is left untouched, yet the method still returns true
                // below, so callers clear pendingReshow in that case too.
                if (width != 0 && height != 0 && view.getContext() != null) {
                    view.videoWidth = width;
                    view.videoHeight = height;
                    Logger2 viewLog = FloatingWindowView.LOG;
                    viewLog.info("onVideoStartPlaying: mVideoWidth is: " + DensityUtils.pxToDp(view.videoWidth));
                    viewLog.info("onVideoStartPlaying: mVideoHeight is: " + DensityUtils.pxToDp(view.videoHeight));
                    // The order matters: calculateDimensions works from videoWidth, videoHeight
                    // and sizeMode; the minimum and the clamp then adjust viewWidth and viewHeight
                    // before they are copied into the layout params.
                    view.calculateDimensions();
                    FloatingWindowView.applyMinimumSize(view);
                    FloatingWindowView.clampSize(view);
                    WindowManager.LayoutParams layoutParams = view.layoutParams;
                    layoutParams.width = view.viewWidth;
                    layoutParams.height = view.viewHeight;
                    // Done only on the first successful resize: the window is placed 30 dp from
                    // the left and 30 dp above the bottom. On a 2000 px tall screen at 3x density
                    // with a 600 px window, y = 2000 - 600 - 90 = 1310.
                    if (view.needsInitialPosition) {
                        layoutParams.x = DensityUtils.dpToPx(30.0F);
                        view.layoutParams.y = AppUtils.getScreenSize(holder.context).y - view.layoutParams.height - DensityUtils.dpToPx(30.0F);
                        view.needsInitialPosition = false;
                    }
                    // Position clamping runs last, after the final size and any first placement
                    // are set, and then the window manager applies the params.
                    FloatingWindowView.clampWindowPosition(view);
                    view.windowManager.updateViewLayout(view, view.layoutParams);
                }
                return true;
            }
        }

        LOG.info("width or height is 0, wait for progress changed to load video and size again");
        return false;
    }

    @Override
    public final void onSleepTimerStateChanged() {
    }

    @Override
    public final void onVideoPlayLocationChanged(VideoPlayLocation location) {
    }

    /** The floating window never stops the move back to the first item. */
    @Override
    public final boolean beforePlayFromFirst() {
        return false;
    }

    /** Remote play errors are not handled by the floating window. */
    @Override
    public final boolean onRemotePlayError(int errorCode) {
        return false;
    }

    @Override
    public final boolean isPaused() {
        // Returns false when there is no window, and true only when a window exists but its view
        // has lost its context.
        if (windowHolder == null) {
            return false;
        }
        FloatingWindowView view = windowHolder.owner;
        return view.getContext() == null;
    }

    /**
     * Cycles the floating window size Medium -> Large -> Small -> Medium and returns the resulting size.
     */
    public static final class SizeToggleHelper {
        public final FloatingVideoPlayManager manager;

        SizeToggleHelper(FloatingVideoPlayManager manager) {
            this.manager = manager;
        }

        /**
         * Only a view that still has a context is resized. Its new size goes through the same
         * steps as applyVideoSize: calculate, apply the minimum, clamp, then clamp the position.
         */
        public final VideoDimensionMode toggleSize() {
            FloatingVideoPlayManager mgr = manager;
            VideoDimensionMode currentSize = null;
            if (mgr.windowHolder != null) {
                FloatingWindowView view = mgr.windowHolder.owner;
                if (view.getContext() != null) {
                    VideoDimensionMode oldSize = view.sizeMode;

                    // Any mode other than Medium or Large, including Small or null, moves to
                    // Medium.
                    if (oldSize == VideoDimensionMode.Medium) {
                        view.sizeMode = VideoDimensionMode.Large;
                        MusicAnalytics.logEvent("result", "large", EventTracker.getInstance(), "click_enlarge_button_in_float");
                    } else if (oldSize == VideoDimensionMode.Large) {
                        view.sizeMode = VideoDimensionMode.Small;
                        MusicAnalytics.logEvent("result", "small", EventTracker.getInstance(), "click_enlarge_button_in_float");
                    } else {
                        view.sizeMode = VideoDimensionMode.Medium;
                        MusicAnalytics.logEvent("result", "medium", EventTracker.getInstance(), "click_enlarge_button_in_float");
                    }

                    view.calculateDimensions();

                    FloatingWindowView.applyMinimumSize(view);
                    FloatingWindowView.clampSize(view);

                    WindowManager.LayoutParams layoutParams = view.layoutParams;
                    layoutParams.width = view.viewWidth;
                    layoutParams.height = view.viewHeight;
                    FloatingWindowView.clampWindowPosition(view);
                    view.windowManager.updateViewLayout(view, view.layoutParams);

                    currentSize = view.sizeMode;
                } else {
                    // A detached view keeps its mode, and that mode is reported unchanged.
                    currentSize = view.sizeMode;
                }
            }

            // The controls are refreshed even when there is no window.
            mgr.refreshControls(false);

            if (currentSize != null) {
                return currentSize;
            } else {
                // Medium is returned when there is no window holder, or when a detached view's
                // mode is null.
                return VideoDimensionMode.Medium;
            }
        }
    }
}
