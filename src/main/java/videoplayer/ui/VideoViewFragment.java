package videoplayer.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import com.welvelix.common.AppContext;
import com.welvelix.thvideoplayer.model.LoadDataParam;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;

import app.logging.Logger2;
import app.mvp.base.Presenter;
import app.player2.PlaybackSnapshot;
import app.player2.PlayerRegistry;
import app.player2.StopReason;
import app.player.fullscreen.BackgroundAudioPlayManager;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.LocalVideoPlayer;
import app.norlalio.PlayerLaunchInfo;
import app.player.fullscreen.SpeedMenuHolder;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.tasks.SubtitleController;
import app.tasks.SubtitleRenderer;
import floatingwindow.FloatingWindowArgs;
import floatingwindow.FloatingWindowView;
import videoplayer.ControllerHolder;
import videoplayer.PageCallbackNotifier;
import videoplayer.VideoPlayerController;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The app's full-screen player fragment. It keeps the page behaviour of ThVideoViewFragment
 * (arguments, title bar, background panel, data loading) and plays through the app's own player
 * stack: a VideoPlayManagerImpl driving the held VideoPlayerController, shown by a
 * FullScreenVideoWidgetController.
 */
public class VideoViewFragment<P extends Presenter> extends ThVideoViewFragment<P> {
    public static final Logger2 LOG = new Logger2("VideoViewFragment");

    @Nullable
    public VideoPlayManagerImpl playManager;
    @Nullable
    public FullScreenVideoWidgetController widgetController;
    // Main-thread handler for work finished off the main thread (e.g. a saved capture).
    public final Handler handler = new Handler(Looper.getMainLooper());
    // Set when a child dialog paused playback, so only that pause is undone when it closes.
    public boolean pausedOnLeave;
    // Opens the system overlay-permission screen; the floating player opens once it is granted.
    public ActivityResultLauncher<Intent> intentLauncher;
    // Cast started by CastStartTask (request 1004): the item to come back to, whether it was still
    // playing on the device, the registry session followed and its listener handle.
    public int pendingSeekIndex = -1;
    private boolean askedHostForList;
    public boolean resumePlayingOnExit;
    @Nullable
    public String pendingUrl;
    @Nullable
    public PlayerRegistry.Handle pendingCallback;
    // The background panel's controls, bound to this page's controller when the panel first shows.
    @Nullable
    public SpeedMenuHolder backgroundWidgets;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        intentLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (getContext() != null && Settings.canDrawOverlays(requireContext())) {
                openFloatingPlayer();
            }
        });
    }

    /**
     * Creates the manager and widgets on the first call; later calls (a reloaded list) only hand the
     * new adapter to the controller. A controller left in the holder by background or floating
     * playback is taken over, with a new engine in this page's video container.
     */
    @Override
    public void initVideoPlayManager(View rootView, VideoPlayAdapter adapter) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        ControllerHolder holder = ControllerHolder.getInstance();
        VideoPlayerController controller = holder.controller;
        if (playManager == null) {
            playManager = new VideoPlayManagerImpl(context);
            playManager.forceLandscapeController = new ForceLandscapeController(this);
            widgetController = new FullScreenVideoWidgetController(this, rootView, getTitleBar());
            widgetController.videoPlayManager = playManager;
            widgetController.playerCallbacks = playManager.actions;
            playManager.view = widgetController;
            VideoPlayManagerImpl manager = playManager;
            widgetController.coverView.setVideoViewFetcher(() -> manager.controller == null ? null : manager.controller.getVideoView());
            SubtitleController subtitles = new SubtitleController();
            subtitles.subtitleView = widgetController.subtitleView;
            subtitles.renderer = new SubtitleRenderer(widgetController.subtitleView);
            playManager.subtitleController = subtitles;
            if (controller == null) {
                controller = new VideoPlayerController(context);
                holder.controller = controller;
            } else if (controller.videoEngine != null) {
                LOG.debug("initVideoPlayManager: Releasing old LocalVideoPlayer of the held Controller");
                controller.releaseVideoEngine();
            }
            controller.setVideoEngine(new LocalVideoPlayer(context, (RelativeLayout) rootView.findViewById(R.id.rl_video_view), true));
        } else if (controller == null) {
            controller = playManager.controller;
        }
        controller.setAdapter(adapter);
        controller.sessionCallback = playManager.subtitleController;
        playManager.subtitleController.uiHandler = new PageCallbackNotifier(controller);
        playManager.controller = controller;
        playManager.registerCallbacks();
        playManager.syncCurrentVideoState();
    }

    @Override
    public void playVideo(int index) {
        LOG.debug("==> playVideo, videoIndex: " + index);
        if (playManager != null) {
            playManager.playVideoAtIndex(index);
        }
    }

    /**
     * A snapshot the cast screen published for the session this page started (posted to the main
     * thread by CastDeviceSelectListener): keeps where the device is, to resume there on return.
     */
    public void onCastSnapshot(@NonNull PlaybackSnapshot snapshot) {
        if (pendingUrl == null || !pendingUrl.equals(snapshot.getSessionId())) {
            return;
        }
        pendingSeekIndex = snapshot.getIndex();
        resumePlayingOnExit = snapshot.getPlaying() && snapshot.getStopReason() != StopReason.COMPLETED;
    }

    /**
     * Stops following the cast session; with removeState the registry also drops its last snapshot.
     */
    public void clearPendingRequest(boolean removeState) {
        PlayerRegistry.Handle handle = pendingCallback;
        if (handle != null) {
            handle.release();
            pendingCallback = null;
        }
        if (removeState && pendingUrl != null) {
            PlayerRegistry.remove(pendingUrl);
        }
        pendingUrl = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            // Back from the cast screen: the session's last snapshot is read before it is removed.
            PlaybackSnapshot snapshot = pendingUrl != null ? PlayerRegistry.get(pendingUrl) : null;
            if (snapshot != null) {
                onCastSnapshot(snapshot);
            }
            clearPendingRequest(true);
            int index = pendingSeekIndex;
            pendingSeekIndex = -1;
            if (index >= 0 && (index != getCurrentIndex() || resumePlayingOnExit)) {
                playVideo(index);
            }
            resumePlayingOnExit = false;
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /** Back from another screen (the toolbar editor's Save), the page's controls show the stored tools and settings. */
    @Override
    public void onStart() {
        super.onStart();
        if (widgetController != null) {
            widgetController.restoreState();
        }
    }

    /**
     * The panel inflates its layout; its controls then drive this page's controller through the
     * app's SpeedMenuHolder and BackgroundAudioPlayManager.
     */
    @Override
    public void showBackgroundPlaybackUi() {
        super.showBackgroundPlaybackUi();
        View panel = getView() != null ? getView().findViewById(R.id.fl_background_playback) : null;
        if (backgroundWidgets == null && panel != null && isBackgroundPlaybackUiVisible()) {
            backgroundWidgets = new SpeedMenuHolder(panel, this);
            BackgroundAudioPlayManager manager = new BackgroundAudioPlayManager(panel.getContext());
            manager.widgets = backgroundWidgets;
            backgroundWidgets.playerHolder = manager;
            manager.registerCallback();
            manager.syncCurrentVideoState();
        }
    }

    @Override
    public int getCurrentIndex() {
        return playManager != null && playManager.controller != null ? playManager.controller.currentIndex : -1;
    }

    @Override
    public void pauseVideo(boolean fromUser) {
        if (playManager != null && playManager.controller != null
                && playManager.controller.playbackState == VideoPlayState.Playing) {
            playManager.pausePlayback(fromUser);
        }
    }

    /**
     * A child dialog (cast picker) covers the player: playing media is paused until it closes.
     */
    public void pauseOnLeave() {
        if (playManager != null && playManager.controller != null
                && playManager.controller.playbackState == VideoPlayState.Playing) {
            playManager.pausePlayback(false);
            pausedOnLeave = true;
        }
    }

    public void resumeIfPaused() {
        if (pausedOnLeave && playManager != null && playManager.controller != null) {
            pausedOnLeave = false;
            playManager.controller.play(false, false, null);
        }
    }

    /**
     * Stops the current item before the list is reopened by openVideoFromArgs (after the file was
     * renamed or removed), so nothing keeps reading the old file.
     */
    public void prepareRestart() {
        if (playManager != null && playManager.controller != null) {
            playManager.controller.releaseVideoEngine();
        }
    }

    /**
     * With no list in its arguments, the first load asks the host for the playlist through
     * openVideoFromArgs (BaseVideoPlayerActivity takes it from the pending store); the host's answer
     * loads as before.
     */
    @Override
    public void loadData(@NonNull LoadDataParam param) {
        if ((mUriDataList == null || mUriDataList.isEmpty()) && getAdapter() == null && !askedHostForList) {
            askedHostForList = true;
            FloatingWindowArgs args = new FloatingWindowArgs();
            args.index = param.getTargetIndex();
            args.extras = param.getIntentExtrasBundle();
            openVideoFromArgs(args);
            return;
        }
        super.loadData(param);
    }

    /**
     * Reopens the player with the given list, intent extras and start index.
     */
    public void openVideoFromArgs(@NonNull FloatingWindowArgs args) {
        mUriDataList = args.dataList;
        if (args.extras != null) {
            mIntentExtrasBundle = args.extras;
        }
        loadData(args.index, true);
    }

    @Nullable
    public FloatingWindowView createFloatingView(Context context) {
        return new FloatingWindowView(context);
    }

    /**
     * Moves playback into a floating window (overlay permission already granted) and closes the page.
     */
    public void openFloatingPlayer() {
        FragmentActivity activity = getActivity();
        if (activity == null || isDetached() || isRemoving()) {
            LOG.debug("openFloatingPlayer: Is detached or is removing, cancel showing floating window.");
            return;
        }
        // The window outlives this activity, so it gets the application context.
        FloatingWindowView floatingView = createFloatingView(AppContext.get());
        if (floatingView == null) {
            return;
        }
        // The window returns to this activity and carries over its sleep timer.
        PlayerLaunchInfo launch = new PlayerLaunchInfo();
        launch.activityClass = activity.getClass();
        launch.extras = mIntentExtrasBundle;
        VideoPlayerController controller = playManager != null ? playManager.controller : null;
        if (controller != null) {
            launch.sleepTimerTriggerAt = controller.getSleepTimerTriggerAtMillis();
            launch.sleepTimerDuration = controller.getSleepTimerDuration();
            launch.sleepTimerEnabled = launch.sleepTimerTriggerAt > 0 || launch.sleepTimerDuration >= 0;
        }
        floatingView.launchState = launch;
        FloatingWindowArgs args = new FloatingWindowArgs();
        args.dataList = mUriDataList;
        args.extras = mIntentExtrasBundle;
        args.index = getCurrentIndex();
        if (floatingView.playFromArgs(args)) {
            floatingView.show();
            activity.finish();
        } else {
            LOG.debug("openFloatingPlayer: Failed to load data into floating view");
        }
    }

    /**
     * Called on each duration update of the playing item; subclasses hook in here.
     */
    public void onBackgroundPlaybackStart() {
    }

    /**
     * The page side of VideoPlayManagerImpl: forwards the manager's events to the fragment and its
     * activity (orientation, errors, opened/closed items).
     */
    public static class ForceLandscapeController {
        public final VideoViewFragment<?> fragment;

        public ForceLandscapeController(VideoViewFragment<?> fragment) {
            this.fragment = fragment;
        }

        public void onBackgroundPlaybackStart() {
            fragment.onBackgroundPlaybackStart();
        }

        public void cancelForceLandscape() {
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
        }

        public void handlePlaybackError(int what, int extra) {
            LOG.debug("==> onVideoPlayError, what: " + what + ", extra: " + extra);
            Activity activity = fragment.getActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.failed_to_play_the_video), Toast.LENGTH_LONG).show();
        }

        public void onVideoClosed(int index) {
            fragment.onVideoClosed(index);
        }

        public void onVideoLoaded(boolean shouldAutoPlay) {
            if (shouldAutoPlay && fragment.widgetController != null) {
                fragment.widgetController.showController();
            }
        }

        public void onVideoOpened(int index) {
            fragment.onVideoOpened(index);
        }

        /**
         * Background play never counts as paused; otherwise the page is paused once its activity
         * left RESUMED.
         */
        public boolean isActivityInBackground() {
            VideoPlayManagerImpl manager = fragment.playManager;
            if (manager != null && manager.controller != null && manager.controller.isBackground) {
                return false;
            }
            FragmentActivity activity = fragment.getActivity();
            Lifecycle.State state = activity != null ? activity.getLifecycle().getCurrentState() : fragment.getLifecycle().getCurrentState();
            return !state.isAtLeast(Lifecycle.State.RESUMED);
        }
    }
}
