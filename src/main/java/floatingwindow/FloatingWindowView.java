package floatingwindow;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import app.norlalio.ControlsBottomMarginRunnable;
import app.norlalio.FloatingVideoPlayManager;
import app.norlalio.FloatingVideoWidget;
import app.norlalio.FloatingWindowHolder;
import app.norlalio.PlayerLaunchInfo;

import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.PendingObjectStore;

import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.PlayingIndex;

import analytics.EventTracker;

import com.welvelix.thvideoplayer.model.UriData;

import com.welvelix.thvideoplayer.model.VideoDimensionMode;
import floatingwindow.FloatingWindowArgs;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;

import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.model.dataadapter.UriVideoPlayAdapter;

import app.logging.Logger2;

import app.player.config.EqualizerSettings;

import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Video player window shown above other apps.
 * Sizes and positions itself from the video dimensions and {@link #sizeMode},
 * and hands playback to a {@link FloatingVideoPlayManager}.
 */
public class FloatingWindowView extends FrameLayout {

    public static final Logger2 LOG = new Logger2("FloatingWindowView");

    /** Root view inflated from {@code R.layout.th_floating_window_layout}. */
    public final View floatingView;

    /**
     * Plays and drives the video player inside this window.
     * Null until playback is set up and after {@link #destroy()}.
     */
    public FloatingVideoPlayManager videoPlayManager;

    /** Current playlist. */
    public VideoPlayAdapter adapter;

    /**
     * Set by {@link #setupAndPlay}; handed to the Controller so the player
     * Activity can restore its state.
     */
    public Bundle extras;

    public final WindowManager windowManager;

    public final Context context;
    public WindowManager.LayoutParams layoutParams;
    public VideoDimensionMode sizeMode;

    // Raw video dimensions; 0 while unknown.
    public int videoWidth;
    public int videoHeight;

    // Current window dimensions.
    public int viewWidth;
    public int viewHeight;

    // Cached screen dimensions; refreshed in onConfigurationChanged for bounds clamping.
    public int screenWidth;
    public int screenHeight;

    /** State handed over by the Activity that opened this window. */
    public PlayerLaunchInfo launchState;

    /** Passed to the video player created for this window. */
    public boolean autoPlay = true;

    public boolean showControls = true;

    /** True until the first real video size places the window at the bottom-left. */
    public boolean needsInitialPosition = true;

    // ── Construction ──────────────────────────────────────────────────────────

    public FloatingWindowView(Context context) {
        super(context);
        this.context = context;

        floatingView = LayoutInflater.from(context).inflate(R.layout.th_floating_window_layout, this);
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);

        sizeMode = VideoDimensionMode.Medium;

        Point screenSize = AppUtils.getScreenSize(this.context);
        screenWidth  = screenSize.x;
        screenHeight = screenSize.y;
    }

    // ── Public API ────────────────────────────────────────────────────────────

    /**
     * Adds the view to the WindowManager and registers the play manager with its Controller.
     * Caller must be on the UI thread.
     */
    public final void show() {
        // Set flag: floating window is showing
        SharedPreferences preferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        // The flag written here is reset to false in destroy() once the window is removed.
        SharedPreferences.Editor editor = (preferences == null) ? null : preferences.edit();
        if (editor != null) {
            editor.putBoolean("is_showing_floating_window", true);
            editor.apply();
        }

        layoutParams = getFloatLayoutParams();
        // layoutParams must be assigned before this call, because onConfigurationChanged and the
        // clamp helpers read it once the view is attached.
        windowManager.addView(this, layoutParams);
        EventTracker.getInstance().trackEvent("float_window_play_success", null);
        FloatingWindowHolder.floatingView = this;

        // Callbacks are registered only after addView, so they stay attached exactly while the
        // window is on screen; destroy() removes them again.
        FloatingVideoPlayManager manager = videoPlayManager;
        if (manager != null) {
            Logger2 managerLog = FloatingVideoPlayManager.LOG;
            VideoPlayerController player = manager.player;
            if (player == null) {
                managerLog.error("registerCallback: Controller is null", null);
                // With no Controller the widget sync below is skipped entirely, but the window
                // stays shown.
                return;
            }
            player.addUIPageCallback(manager);
            manager.player.addPlaybackLifecycleCallback(manager);
            managerLog.debug("registerCallback: Callbacks added to Controller");
            VideoPlayerController currentPlayer = manager.player;
            if (currentPlayer != null) {
                FloatingVideoWidget widget = manager.controller;
                if (widget != null) {
                    // Bring the widget up to date with the current playback
                    VideoPlayState state = currentPlayer.playbackState;
                    if (state != null) {
                        // The widget first takes the stored playback state, then its previous/next
                        // buttons are brought in line with the manager's playlist.
                        widget.onPlaybackStateChanged(state);
                    }
                    widget.updateNavigationButtons();
                }
            }
        }
    }

    /**
     * Refreshes the cached screen size after rotation and keeps the window inside it.
     */
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Point screenSize = AppUtils.getScreenSize(context);
        screenWidth  = screenSize.x;
        screenHeight = screenSize.y;
        // Clamping runs against the new screen size before updateViewLayout, so a window near the
        // right or bottom edge is not left off screen after rotation.
        clampLayoutToScreen();
        windowManager.updateViewLayout(this, layoutParams);
    }

    // ── Start ─────────────────────────────────────────────────────────────────

    /**
     * (Re)starts the floating window from the given arguments.
     * If the window is already running, playback switches to the new video.
     *
     * @param args video data and index
     * @return {@code true} on success, {@code false} if the window could not be started
     */
    public boolean playFromArgs(FloatingWindowArgs args) {

        Bundle intentExtrasBundle = args.extras;
        if (intentExtrasBundle == null) {
            // Invalid input --> full-reset using destroy()
            destroy();

            LOG.debug("No intentExtrasBundle set");
            return false;
        }


        // --------------------------------------------------------------------------------
        // Load urlDataList
        // Prefer the list; fall back to a single UriData
        // --------------------------------------------------------------------------------

        ArrayList<UriData> urlDataList = null;

        ArrayList<UriData> parcelableList = intentExtrasBundle.getParcelableArrayList("url_data_list");
        if (parcelableList != null && !parcelableList.isEmpty()) {
            urlDataList = parcelableList;
        }

        // If list is null or empty, try single item (fallback)
        if (urlDataList == null || urlDataList.isEmpty()) {
            // An empty list counts as missing, so a non-empty list under "url_data_list" always
            // wins over the single item.
            UriData singleUriData = (UriData) intentExtrasBundle.getParcelable("url_data");
            if (singleUriData != null) {
                urlDataList = new ArrayList<>(Collections.singletonList(singleUriData));
            }
        }

        // Invalid input --> full-reset using destroy()
        if (urlDataList == null || urlDataList.isEmpty()) {
            destroy();

            LOG.debug("No ARGUMENT_KEY_URI_DATA_LIST or ARGUMENT_KEY_URI_DATA set");
            return false;
        }



        // --------------------------------------------------------------------------------
        // Load index
        // --------------------------------------------------------------------------------
        int index = 0;
        // A negative index falls back to 0, for example -1 becomes 0.
        if (args.index >= 0) {
            index = args.index;
        }

        // --------------------------------------------------------------------------------
        // Start floating window
        // --------------------------------------------------------------------------------

        // Already started -> SWITCH to new video
        if (getAdapter() != null && videoPlayManager != null) {

            ((UriVideoPlayAdapter) getAdapter()).setData(urlDataList);

            FloatingVideoPlayManager manager = videoPlayManager;
            if (manager != null) {
                // Clear AB loop points if switching to a different video
                FloatingVideoWidget widget = manager.controller;
                if (widget != null) {
                    int prevIndex = -1;
                    if (manager.player != null) {
                        prevIndex = manager.player.currentIndex;
                    }
                    // AB loop points are kept when the same index is replayed and cleared only on
                    // a real change of video, for example from index 2 to 3.
                    if (prevIndex >= 0 && prevIndex != index) {
                        // -1 is stored rather than removing the keys, so a later restore sees
                        // negative values and skips them.
                        Long cleared = -1L;
                        widget.firstTapTime = -1L;
                        widget.secondTapTime = -1L;
                        PendingObjectStore.getInstance().put(cleared, "ab_loop_point_a");
                        PendingObjectStore.getInstance().put(cleared, "ab_loop_point_b");
                        FloatingVideoWidget.LOGGER.debug("AB loop cleared in floating window");
                        FloatingVideoPlayManager.LOG.debug("Video switched from index " + prevIndex + " to " + index + ", AB loop cleared");
                    }
                }

                if (manager.player != null) {
                    manager.player.playAt(index);
                }
            }

            return true;
        } else { // Not started -> START new
            // The extras bundle from args is passed and stored by setupAndPlay.
            return setupAndPlay(new UriVideoPlayAdapter(urlDataList), intentExtrasBundle, index);
        }

    }

    // ── Video playback ────────────────────────────────────────────────────────

    /**
     * Starts playing the video at {@code index}. The Bundle is handed to the Controller
     * so the player Activity can restore its state.
     * <p>
     * Destroys the window and returns {@code false} when there is nothing to play.
     */
    public final boolean setupAndPlay(@NonNull VideoPlayAdapter adapter, Bundle extras, int index) {

        // ---------------------------------------------------
        // Assign properties
        // ---------------------------------------------------
        this.adapter = adapter;
        this.extras = extras;

        // A negative index is rejected here, while playFromArgs maps it to 0 before calling.
        if (index < 0) {
            destroy();
            return false;
        }


        // ---------------------------------------------------
        // Create the play manager on first use, else reuse it
        // ---------------------------------------------------
        int currentSize = adapter.getCount();

        if ( currentSize > 0) {
            if (videoPlayManager == null) {
                FloatingVideoWidget controller = new FloatingVideoWidget(context, this);
                VideoPlayRepeatMode playerSettings = EqualizerSettings.getRepeatMode(context);

                // Restore state left by the player Activity
                PendingObjectStore.getInstance().take("playing_index_manager");
                Long pointA = (Long) PendingObjectStore.getInstance().take("ab_loop_point_a");
                Long pointB = (Long) PendingObjectStore.getInstance().take("ab_loop_point_b");
                // Both points must be present and non-negative; a cleared value of -1 leaves the
                // widget's loop unset.
                if (pointA != null && pointB != null && pointA >= 0L && pointB >= 0L) {
                    long loopStart = pointA;
                    long loopEnd = pointB;
                    controller.firstTapTime = loopStart;
                    controller.secondTapTime = loopEnd;
                    FloatingVideoWidget.LOGGER.debug("AB loop set in floating window: A=" + loopStart + "ms, B=" + loopEnd + "ms");
                    LOG.debug("Restored AB loop in floating window: A=" + pointA + "ms, B=" + pointB + "ms");
                }

                videoPlayManager = new FloatingVideoPlayManager(context);
                RelativeLayout videoLayout = (RelativeLayout) findViewById(R.id.fw_rl_video_view);
                FloatingVideoPlayManager manager = videoPlayManager;
                boolean autoPlay = this.autoPlay;
                Logger2 managerLog = FloatingVideoPlayManager.LOG;
                Context managerContext = manager.appContext;
                // Reuse the held Controller if there is one
                manager.player = ControllerHolder.getInstance().controller;
                if (manager.player != null) {
                    managerLog.debug("init: Reusing Controller from Holder");
                    LocalVideoPlayer oldPlayer = manager.player.videoEngine;
                    if (oldPlayer != null) {
                        managerLog.debug("init: Releasing old LocalVideoPlayer before creating new one for floating window");
                        manager.player.releaseVideoEngine();
                    }
                    manager.player.setVideoEngine(new LocalVideoPlayer(managerContext, videoLayout, autoPlay));
                } else {
                    managerLog.debug("init: No Controller in Holder, creating new one");
                    manager.player = new VideoPlayerController(managerContext);
                    manager.player.setVideoEngine(new LocalVideoPlayer(managerContext, videoLayout, autoPlay));
                    ControllerHolder holder = ControllerHolder.getInstance();
                    holder.controller = manager.player;
                    if (holder.controller == null) {
                        holder.controllerClass = null;
                    }
                }

                manager.controller = controller;
                controller.controllerRef = manager.sizeToggleHelper;
                controller.updateVolumeIcon();
                IntentFilter filter = new IntentFilter();
                filter.addAction("android.media.VOLUME_CHANGED_ACTION");
                // This receiver is unregistered in destroy(); registering it twice without a
                // destroy in between would leave a stray registration.
                controller.context.registerReceiver(controller.volumeReceiver, filter);
                View controlsView = controller.subtitleView;
                if (controlsView != null) {
                    controlsView.post(new ControlsBottomMarginRunnable(controller));
                }

                // Settings, adapter and index are applied only after the player exists, and before
                // playAt below.
                videoPlayManager.windowHolder = new WindowHolder(context, this);
                if (videoPlayManager.player != null) {
                    videoPlayManager.player.setPlayMode(playerSettings);
                }
                if (videoPlayManager.player != null) {
                    videoPlayManager.player.setAdapter(this.adapter);
                }
                int count = this.adapter.getCount();
                if (videoPlayManager.player != null) {
                    videoPlayManager.player.setCurrentIndex(index, count);
                }
                if (videoPlayManager.controller != null) {
                    videoPlayManager.controller.updateNavigationButtons();
                }

                // Carry over the sleep timer of the player Activity
                int sleepDuration = launchState.sleepTimerDuration;
                long sleepTriggerAt = launchState.sleepTimerTriggerAt;
                // The sleep enabled flag is also stored in controlsHidden, which returnToPlayer
                // reads back when there is no player.
                boolean sleepEnabled = videoPlayManager.controlsHidden = launchState.sleepTimerEnabled;
                if (videoPlayManager.player != null) {
                    if (!sleepEnabled) {
                        videoPlayManager.player.cancelSleepTimer();
                    } else {
                        videoPlayManager.player.setSleepTimerDuration(sleepDuration);
                        videoPlayManager.player.setSleepTimerTriggerAtMillis(sleepTriggerAt);
                    }
                }
            } else {
                if (videoPlayManager.player != null) {
                    videoPlayManager.player.setAdapter(adapter);
                }
                if (videoPlayManager.player != null) {
                    videoPlayManager.player.setCurrentIndex(index, currentSize);
                }
                if (videoPlayManager.controller != null) {
                    videoPlayManager.controller.updateNavigationButtons();
                }
            }

            FloatingVideoPlayManager manager = videoPlayManager;
            if (manager == null) {
                LOG.error("Init floating window view but mVideoPlayManager == null", null);
                return false;
            }

            // Clear AB loop points if switching to a different video
            FloatingVideoWidget widget = manager.controller;
            if (widget != null) {
                int prevIndex = -1;
                if (manager.player != null) {
                    prevIndex = manager.player.currentIndex;
                }
                // currentIndex was just set to index by setCurrentIndex, so this clearing normally
                // does not fire here; it matters only if that call was skipped.
                if (prevIndex >= 0 && prevIndex != index) {
                    Long cleared = -1L;
                    widget.firstTapTime = -1L;
                    widget.secondTapTime = -1L;
                    PendingObjectStore.getInstance().put(cleared, "ab_loop_point_a");
                    PendingObjectStore.getInstance().put(cleared, "ab_loop_point_b");
                    FloatingVideoWidget.LOGGER.debug("AB loop cleared in floating window");
                    FloatingVideoPlayManager.LOG.debug("Video switched from index " + prevIndex + " to " + index + ", AB loop cleared");
                }
            }
            if (manager.player != null) {
                manager.player.playAt(index);
            }

            if (videoPlayManager != null) {
                videoPlayManager.refreshControls(true);
            }

            VideoPlayerController heldController = ControllerHolder.getInstance().controller;
            if (heldController != null) {
                // The Activity restores its state from the Bundle kept on the held Controller.
                heldController.savedInstanceState = extras;
            }

            return true;
        } else {
            destroy();

            return false;
        }

    }

    // ── Destroy / return ──────────────────────────────────────────────────────

    /**
     * Removes callbacks, detaches this view from the WindowManager and releases the play manager.
     * Caller responsible for calling this on the correct thread.
     */
    public final void destroy() {
        FloatingVideoPlayManager manager = videoPlayManager;
        if (manager != null) {
            Logger2 managerLog = FloatingVideoPlayManager.LOG;
            VideoPlayerController player = manager.player;
            if (player == null) {
                managerLog.error("unregisterCallback: Controller is null", null);
            } else {
                // The callbacks are removed again further down; removing a listener twice is
                // expected to be harmless.
                player.removeUIPageCallback(manager);
                manager.player.removePlaybackLifecycleCallback(manager);
                managerLog.debug("unregisterCallback: Callbacks removed from Controller");
            }
        }

        // Remove from WindowManager
        if (windowManager != null && this.isAttachedToWindow()) {
            windowManager.removeView(this);

            // Clear the global reference to this window
            FloatingWindowHolder.floatingView = null;
            // Set flag: floating window is not showing anymore
            SharedPreferences preferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            if (preferences != null) {
                preferences.edit().putBoolean("is_showing_floating_window", false).apply();
            }
        }

        FloatingVideoPlayManager releasedManager = videoPlayManager;
        if (releasedManager != null) {
            Logger2 managerLog = FloatingVideoPlayManager.LOG;
            Handler handler = releasedManager.handler;
            handler.removeCallbacks(releasedManager.updateProgressTask);
            handler.removeCallbacks(releasedManager.hideTask);
            FloatingVideoWidget widget = releasedManager.controller;
            if (widget != null) {
                widget.context.unregisterReceiver(widget.volumeReceiver);
            }
            VideoPlayerController player = releasedManager.player;
            if (player != null) {
                player.removeUIPageCallback(releasedManager);
                releasedManager.player.removePlaybackLifecycleCallback(releasedManager);
                // wasPaused is set by returnToPlayer, and then the Controller is left to the
                // reopened Activity.
                if (releasedManager.wasPaused) {
                    managerLog.debug("destroy: Controller transferred to another Manager, skip destroy");
                } else {
                    VideoPlayerController currentPlayer = releasedManager.player;
                    // With background play the Controller stays alive in the Holder; otherwise it
                    // is paused, destroyed and cleared from the Holder.
                    if (currentPlayer.isBackground) {
                        // Keep the Controller alive for background play
                        ControllerHolder holder = ControllerHolder.getInstance();
                        holder.controller = releasedManager.player;
                        if (holder.controller == null) {
                            holder.controllerClass = null;
                        }
                        managerLog.debug("destroy: Background play enabled, unregister only (Controller put into Holder)");
                    } else {
                        try {
                            // A failing pause must not stop destroy() and the Holder clear below.
                            currentPlayer.play(true, false, null);
                        } catch (Exception e) {
                            managerLog.error("destroy: Error pausing controller", e);
                        }
                        releasedManager.player.destroy();
                        ControllerHolder.getInstance().takeController();
                        managerLog.debug("destroy: Background play not enabled, Controller destroyed and taken from Holder");
                    }
                }
                releasedManager.player = null;
            }
            // After this, show(), returnToPlayer and getCurrentVideoIndex treat the window as
            // having no play manager.
            videoPlayManager = null;
        }
    }

    /**
     * Reopens the player Activity with the current playback state and closes this window.
     * Does nothing without a play manager.
     */
    public void returnToPlayer() {
        if (videoPlayManager == null) {
            return;
        }

        // Save PlayingIndex from the held Controller (if it exists)
        VideoPlayerController currentController = ControllerHolder.getInstance().controller;
        PlayingIndex playlist = null;
        if (currentController != null) {
            playlist = currentController.playlist;
        }
        // The held Controller's PlayingIndex is stored even when it is null, which replaces any
        // stale entry.
        PendingObjectStore.getInstance().put(playlist, "playing_index_manager");

        // Save AB loop points
        if (videoPlayManager.controller != null) {
            long pointA = videoPlayManager.controller.firstTapTime;
            long pointB = videoPlayManager.controller.secondTapTime;
            PendingObjectStore.getInstance().put(pointA, "ab_loop_point_a");
            PendingObjectStore.getInstance().put(pointB, "ab_loop_point_b");
        }

        // launchState must be non-null here.
        Intent activityStartIntent = new Intent(context, launchState.activityClass);
        LOG.debug("Activity is: " + launchState.activityClass);

        if (launchState.extras != null) {
            activityStartIntent.putExtras(launchState.extras);
        }

        // Mark to indicate that from the floating window
        activityStartIntent.putExtra("from_floating_window", true);

        // Pass current playback state to restore it in the Activity
        int currentIndex = 0;
        if (videoPlayManager != null && videoPlayManager.player != null) {
            currentIndex = videoPlayManager.player.currentIndex;
        }
        activityStartIntent.putExtra("current_index", currentIndex);
        // Get current video ID to handle cursor changes
        long currentVideoId = getCurrentId();
        activityStartIntent.putExtra("current_id", currentVideoId);
        // Pass sleep timer settings
        long sleepTriggerAt = (videoPlayManager != null && videoPlayManager.player != null)
                ? videoPlayManager.player.sleepTimerTriggerAtMillis : -1;
        int sleepDurationSecond = (videoPlayManager != null && videoPlayManager.player != null)
                ? videoPlayManager.player.sleepTimerDuration : -1;
        // Sleep counts as enabled when a trigger time is set or a duration of 0 or more is stored.
        boolean sleepEnable = (videoPlayManager != null && videoPlayManager.player != null) ?
                (videoPlayManager.player.sleepTimerTriggerAtMillis > 0
                || videoPlayManager.player.sleepTimerDuration >= 0)
                : (videoPlayManager != null && videoPlayManager.controlsHidden);
        activityStartIntent.putExtra("sleep_timer_trigger_at", sleepTriggerAt);
        activityStartIntent.putExtra("sleep_timer_duration", sleepDurationSecond);
        activityStartIntent.putExtra("sleep_timer_enabled", sleepEnable);

        // Started from outside an Activity, so a new task is needed
        activityStartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(activityStartIntent);

        // Mark the Controller as handed over so destroy() keeps it alive
        if (videoPlayManager != null) {
            // This must be set before destroy() so the Controller survives for the Activity.
            videoPlayManager.wasPaused = true;
        }

        // Finish the Floating Window
        destroy();

        // Set flag: floating window is not showing anymore
        SharedPreferences preferences = context.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = (preferences == null) ? null : preferences.edit();
        if (editor != null) {
            editor.putBoolean("is_showing_floating_window", false);
            editor.apply();
        }
    }

    public final VideoPlayAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentVideoIndex() {
        // -1 means no play manager, while 0 is returned when there is a manager but no player.
        if (videoPlayManager == null) return -1;
        if (videoPlayManager.player != null) {
            return videoPlayManager.player.currentIndex;
        }
        return 0;
    }





    // ── Layout param helpers ──────────────────────────────────────────────────

    /** Context and owning window handed to the play manager. */
    public final class WindowHolder {

        public final FloatingWindowView owner;
        public final Context context;

        /**
         * @param context  context of the window
         * @param owner    the {@link FloatingWindowView} this holder belongs to
         */
        public WindowHolder(Context context, FloatingWindowView owner) {
            this.owner = owner;
            this.context = context;
        }
    }

    /**
     * Creates {@link WindowManager.LayoutParams} for the floating window,
     * placed 30dp from the bottom-left corner of the screen.
     */
    private WindowManager.LayoutParams getFloatLayoutParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();

        // WindowManager type
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }

        params.flags = WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH // Receive ACTION_OUTSIDE for touches outside the window
                | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                | WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS // May be moved partly off screen
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL // Touches outside go to the windows behind
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // Never takes key input focus

        // No dimming, so the apps behind stay fully visible.
        params.dimAmount = 0.0f;

        // Transparent background so the window doesn't show a solid rectangle behind the video
        params.format = PixelFormat.TRANSLUCENT;

        // Calculate size based on video dimensions
        calculateDimensions();


        params.width  = viewWidth;
        params.height = viewHeight;
        params.gravity = Gravity.TOP | Gravity.START;
        params.x = DensityUtils.dpToPx(30);
        // The window's bottom sits 30dp above the screen bottom. For example, on a 2000px-tall
        // screen at 3x density with a 506px-high window, y = 2000 - 506 - 90 = 1404.
        params.y = AppUtils.getScreenSize(context).y - params.height - DensityUtils.dpToPx(30);

        return params;
    }

    /**
     * Picks the window size from the video aspect ratio and {@link #sizeMode},
     * limited by the screen size. Uses 300x168.75dp while the video size is unknown.
     */
    public final void calculateDimensions() {
        LOG.debug("mScreenWidth in calculateDimen: " + screenWidth);
        // The fallback keeps a 16:9 shape, for example 300dp by 168.75dp.
        if (videoWidth == 0 || videoHeight == 0) {
            viewWidth = DensityUtils.dpToPx(300);
            viewHeight = DensityUtils.dpToPx(168.75f);

            return;
        }

        // Multiplying by 1f forces float division; integer division would give 0 for any portrait
        // video.
        float aspectRatioVideo = (videoWidth * 1f) / (videoHeight);
        final VideoDimensionMode buttonSize3x4 = VideoDimensionMode.Medium;
        final VideoDimensionMode buttonSize9x16 = VideoDimensionMode.Large;

        if (aspectRatioVideo > 1.0f) {
            // Horizontal video (landscape): width follows the size mode
            if (sizeMode == buttonSize9x16) {
                viewWidth = Math.min(screenWidth, DensityUtils.dpToPx(400));
            } else if (sizeMode == buttonSize3x4) {
                viewWidth = Math.min(screenWidth, DensityUtils.dpToPx(300));
            } else {
                viewWidth = Math.min(screenWidth, DensityUtils.dpToPx(200));
            }
            // Large, Medium and other modes give widths of 400, 300 and 200dp, capped at the
            // screen width. For example, a 1920x1080 video in Medium mode at 300dp gives 300 /
            // 1.777 = about 168dp of height.
            viewHeight = (int) (viewWidth / aspectRatioVideo);
        } else if (aspectRatioVideo < 1.0f) {
            // Vertical video (portrait): height follows the size mode
            if (sizeMode == buttonSize9x16) {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(350));
            } else if (sizeMode == buttonSize3x4) {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(300));
            } else {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(250));
            }
            // The height here is capped by the screen height, but the derived width is not capped.
            viewWidth = (int) (viewHeight * aspectRatioVideo);
        } else {
            // Square video (aspect ratio = 1.0): width equals height
            if (sizeMode == buttonSize9x16) {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(300));
                viewWidth = viewHeight;
            } else if (sizeMode == buttonSize3x4) {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(250));
                viewWidth = viewHeight;
            } else {
                viewHeight = Math.min(screenHeight, DensityUtils.dpToPx(200));
                viewWidth = viewHeight;
            }
        }


    }

    /** Keeps the window of the given view within the screen bounds. */
    public static void clampWindowPosition(FloatingWindowView mFloatingWindowView) {
        WindowManager.LayoutParams params = mFloatingWindowView.layoutParams;
        if (params.x < 0) params.x = 0;
        int maxX = mFloatingWindowView.screenWidth - mFloatingWindowView.viewWidth;
        // When the window is wider than the screen, maxX is negative and the second check wins, so
        // x ends up negative.
        if (params.x > maxX) params.x = maxX;

        if (params.y < 0) params.y = 0;
        int maxY = mFloatingWindowView.screenHeight - mFloatingWindowView.viewHeight;
        if (params.y > maxY) params.y = maxY;
    }

    /**
     * Enforces a minimum width per {@link VideoDimensionMode} for portrait videos.
     */
    public static void applyMinimumSize(FloatingWindowView mFloatingWindowView) {
        if (mFloatingWindowView.videoWidth == 0 || mFloatingWindowView.videoHeight == 0)
            return;

        if (mFloatingWindowView.sizeMode == VideoDimensionMode.Small && mFloatingWindowView.viewWidth < DensityUtils.dpToPx(165)) {
            if (mFloatingWindowView.videoWidth < mFloatingWindowView.videoHeight) {
                mFloatingWindowView.viewWidth = DensityUtils.dpToPx(165);
                // The minimum widths apply only to portrait videos, and the height is scaled to
                // keep the ratio. For example, Small mode with a 9:16 video gives 165dp wide by
                // about 293dp high.
                mFloatingWindowView.viewHeight = (int) (mFloatingWindowView.viewWidth * (mFloatingWindowView.videoHeight / (float) mFloatingWindowView.videoWidth));
            }
        }

        if (mFloatingWindowView.sizeMode == VideoDimensionMode.Medium && mFloatingWindowView.viewWidth < DensityUtils.dpToPx(180)) {
            if (mFloatingWindowView.videoWidth < mFloatingWindowView.videoHeight) {
                mFloatingWindowView.viewWidth = DensityUtils.dpToPx(180);
                mFloatingWindowView.viewHeight = (int) (mFloatingWindowView.viewWidth * (mFloatingWindowView.videoHeight / (float) mFloatingWindowView.videoWidth));
            }
        }

        if (mFloatingWindowView.sizeMode == VideoDimensionMode.Large && mFloatingWindowView.viewWidth < DensityUtils.dpToPx(210)) {
            if (mFloatingWindowView.videoWidth < mFloatingWindowView.videoHeight) {
                mFloatingWindowView.viewWidth = DensityUtils.dpToPx(210);
                mFloatingWindowView.viewHeight = (int) (mFloatingWindowView.viewWidth * (mFloatingWindowView.videoHeight / (float) mFloatingWindowView.videoWidth));
            }
        }
    }

    /**
     * Ensures viewWidth/viewHeight respect minimum and maximum bounds while
     * maintaining the video's aspect ratio.
     */
    public static void clampSize(FloatingWindowView mFloatingWindowView) {
        if (mFloatingWindowView.videoWidth == 0 || mFloatingWindowView.videoHeight == 0)
            return;

        float aspectRatioVideo = (mFloatingWindowView.videoWidth * 1f) / (mFloatingWindowView.videoHeight);

        int minWidth = DensityUtils.dpToPx(220);
        int minHeight = DensityUtils.dpToPx(120);

        // Landscape videos get a height floor of 120dp; portrait and square videos get a width
        // floor of 220dp.
        if (mFloatingWindowView.videoWidth > mFloatingWindowView.videoHeight) {
            if (mFloatingWindowView.viewHeight < minHeight) {
                mFloatingWindowView.viewHeight = minHeight;
                mFloatingWindowView.viewWidth = (int) (minHeight * aspectRatioVideo);
            }
        } else {
            if (mFloatingWindowView.viewWidth < minWidth) {
                mFloatingWindowView.viewWidth = minWidth;
                mFloatingWindowView.viewHeight = (int) (minWidth * (mFloatingWindowView.videoHeight / (float) mFloatingWindowView.videoWidth));
            }
        }

        // Prevent too big dimensions for the window
        if (mFloatingWindowView.viewHeight > mFloatingWindowView.screenHeight) {
            mFloatingWindowView.viewHeight = mFloatingWindowView.screenHeight;
            mFloatingWindowView.viewWidth = (int) (mFloatingWindowView.viewHeight * aspectRatioVideo);
        }
        if (mFloatingWindowView.viewWidth > mFloatingWindowView.screenWidth) {
            mFloatingWindowView.viewWidth = mFloatingWindowView.screenWidth;
            mFloatingWindowView.viewHeight = (int) (mFloatingWindowView.viewWidth / aspectRatioVideo);
        }
    }

    /** Keeps the window within the screen bounds. */
    public final void clampLayoutToScreen() {
        if (layoutParams.x < 0) layoutParams.x = 0;
        // Like clampWindowPosition, this uses the cached screen and view sizes, which must be kept
        // current.
        if (layoutParams.x > screenWidth - viewWidth) layoutParams.x = screenWidth - viewWidth;

        if (layoutParams.y < 0) layoutParams.y = 0;
        if (layoutParams.y > screenHeight - viewHeight) layoutParams.y = screenHeight - viewHeight;
    }

    /**
     * The current video's ID; {@code 0} without a play manager,
     * {@code -1} when the adapter is empty or the index is out of range.
     */
    private long getCurrentId() {
        if (videoPlayManager == null) return 0;

        // Get video ID from adapter based on current index.
        int index = videoPlayManager.player != null ? videoPlayManager.player.currentIndex : 0;
        if (index >= 0) {
            VideoPlayAdapter adapter = videoPlayManager.player != null ? videoPlayManager.player.playlistAdapter : null;
            // The index is compared with getCount() - 1, so only valid positions reach getIdAt.
            if (adapter != null && adapter.getCount() > 0 && index <= adapter.getCount() - 1) {
                return adapter.getId(index);
            }
        }

        return -1;
    }


}
