/*
 * Runs the overlay of the full-screen local player: the title bar, bottom and action bars, gesture
 * cover, lock, A-B loop panel, subtitle view, ad views and the sheets opened from them. It also
 * sends user input back to playback. Gestures and clicks arrive through listeners built in the
 * constructor and go to playerCallbacks or to the VideoPlayerController reached through
 * videoPlayManager; both are assigned from outside and may be null. Playback news comes back
 * through onPlaybackStateChanged, updatePlaybackPosition, updateDuration and setVideoIndex, which
 * keep copies of state, position, duration, speed, repeat mode and A-B points in fields and push
 * them to whichever bars exist. Controls auto-hide through one delayed runnable on uiHandler,
 * armed by scheduleHideControls and removed by cancelPendingHide. restoreState pulls a
 * controller's saved state back into the UI, and enableBackgroundAudio hands playback to a
 * background service with one controller kept in ControllerHolder.
 */
package app.player.fullscreen;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welvelix.common.util.AndroidUtils;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.CloseClickListener;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;
import com.welvelix.thvideoplayer.model.TvData;
import com.welvelix.thvideoplayer.ui.view.AbLoopView;
import com.welvelix.thvideoplayer.ui.view.ProgressSeekListener;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;
import com.welvelix.thvideoplayer.ui.view.LockView;
import com.welvelix.thvideoplayer.ui.view.RippleButtonView;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;

import com.velvotra.core.model.AdType;
import ads2.AdsManager;
import analytics.EventTracker;
import app.callbacks.TaggedTask;
import app.database2.BookmarkDao;
import app.events.SubtitleStateCallback;
import app.media.helper.CastCapability;
import app.subtitle.ui.SubtitleMenuAdapter;
import app.ui.EmptyAnimationListener;
import app.ui.bookmarks.BookmarkFlagClickListener;
import app.ui.listeners.AbLoopFlagClickListener;
import app.ui.listeners.DialogClickListener2;
import app.ui.listeners.FingerprintResultListener2;
import app.ui.tasks.SubtitlePositionTask;
import app.ui2.ActionClickListener5;
import app.ui2.ActionClickListener6;
import app.util2.AppUtils;
import app.util2.DensityUtils;
import app.util2.PaddingInsetsListener;
import app.util2.PendingObjectStore;
import app.player.config.AudioSettings;
import app.player.config.EqualizerSettings;
import app.handler.AppInitDelegate;
import com.welvelix.thvideoplayer.business.videoplayer.ThVideoPlayerResourceLoader;
import app.tasks.SubtitleController;
import cast.controller.CastController;
import floatingwindow.ItemHolder;
import floatingwindow.PlaySpeedDialog;
import floatingwindow.PlayerListenerHolder;
import floatingwindow.SubtitleRefreshTask;
import floatingwindow.BookmarkTimeComparator;
import floatingwindow.TimerSheetView;
import floatingwindow.IptvMenuDialog;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import floatingwindow.WebSheet;
import com.welvelix.thvideoplayer.model.CastDetectState;
import com.welvelix.thvideoplayer.model.VideoPlayLocation;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import app.cast.CastDeviceDetectManager;
import app.cast.MediaItemFactory;
import app.download.list.MediaCursor;
import com.welvelix.thvideoplayer.model.dataadapter.VideoPlayAdapter;
import com.welvelix.common.AppContext;
import com.welvelix.thinkcast.core.OnComplete;
import app.logging.Logger2;
import subtitle.SubtitleSheetViewManager;
import timer.SleepTimerUtils;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;
import videoplayer.ui.CastState;
import app.view.callback.DurationSink;
import videoplayer.ui.DetectCastDevicesFragment;
import videoplayer.ui.VideoViewFragment;
import player.dialog.SubtitleSyncDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.function.Consumer;

public final class FullScreenVideoWidgetController implements VideoWidgetController {

    /**
     * Static so that the static helpers below (timer refresh, sheets, background toggle) log under
     * the same tag as the instance methods.
     */
    public static final Logger2 logger = new Logger2("FullScreenVideoWidgetController");

    /**
     * Playback actions used by gestures and bars: current index, playlist, seek start, tuning and
     * stop, and speed selection. It is assigned outside the constructor, and most reads here check
     * it for null first.
     */
    public VideoPlayManagerImpl.PlaybackActions playerCallbacks;
    /**
     * Owner of the VideoPlayerController, subtitle controller, cast device detection and the
     * owning fragment's landscape callbacks; getPlaybackController goes through it and returns
     * null while it is unset.
     */
    public VideoPlayManagerImpl videoPlayManager;
    @Nullable
    public PlaySpeed savedSpeed;
    /**
     * While true, scheduleHideControls arms no auto-hide timer, so the controls stay up until
     * hidden some other way.
     */
    public boolean hiddenByUser;
    public AbLoopView abLoopView;
    public TvData pendingCastData;
    public BookmarkSheetView bookmarkSheet;
    public TimerSheetView trackSheet;
    public PlaySpeedDialog speedDialog;
    public ItemHolder dialogSheet;
    public DurationSink controllerHolder;
    public PlayerListenerHolder playlistSheet;
    public IptvMenuDialog infoSheet;
    public SubtitleSyncDialog widgetListener;
    public CastState castState = new CastState();
    /**
     * Last state passed to onPlaybackStateChanged, null until the first call. scheduleHideControls
     * arms the hide only when it is Playing, and the cover reads it through getCurrentPlayState.
     */
    public VideoPlayState playbackState;
    /**
     * Set to Local by the constructor and final, so every comparison against it in the methods
     * below sees Local.
     */
    public final VideoPlayLocation displayMode;
    /**
     * Built with the no-argument Handler, so it posts to the looper of the thread that creates
     * this controller; it carries only the auto-hide runnable.
     */
    public final Handler uiHandler;
    /**
     * Starts true, so the first showController call takes its early branch: it cancels any pending
     * hide instead of animating the bars in.
     */
    public boolean controlsVisible;
    public PlaySpeed playbackSpeed;
    public VideoPlayRepeatMode repeatMode;
    public boolean favoriteActive;
    /**
     * A-B loop points in milliseconds, with -1 meaning unset. The loop counts as active only when
     * both are non-negative, and updatePlaybackPosition also needs start below end before it jumps
     * back.
     */
    public long abLoopStart;
    public long abLoopEnd;
    /**
     * Copies of playback position and length in milliseconds. The bookmark sheet, the sleep-timer
     * refresh and the background notification read these instead of asking the player.
     */
    public long currentPosition;
    public long duration;
    public long lastSeekPosition;
    /**
     * Id of the last item seen by updatePlaybackMode, -1 before any. A change from one real id to
     * another clears the A-B loop.
     */
    public long lastMediaId;
    /**
     * When true, showController leaves the bars and system bars alone, and a paused state toggles
     * the cover's lock.
     */
    public boolean castViewOverlayed;
    public boolean castActive;
    public boolean pendingCastSelect;
    public boolean coverDisabled;
    /**
     * Set when the bookmark sheet is shown; while it is true showController returns at once, so
     * the controls cannot appear over the sheet.
     */
    public boolean bookmarkSheetShowing;
    /**
     * Raw list of the current file's bookmarks. refreshBookmarks replaces it with the store's
     * result sorted by BookmarkTimeComparator, or clears it when there is no store or path.
     */
    public ArrayList bookmarks;
    public boolean hasBookmarks;
    public boolean transitionActive;
    public final boolean chromeless;
    public boolean moreButtonHidden;
    /**
     * Kept as one instance so that removeCallbacks in cancelPendingHide can find and drop the
     * exact runnable that scheduleHideControls posted.
     */
    public final Runnable hideControlsRunnable;
    public final Context context;
    public final VideoViewFragment ownerFragment;
    public final TitleBar titleBar;
    public final VideoBottomBarView bottomBar;
    public final VideoActionBarView actionBar;
    public final VideoCoverView coverView;
    public final ProgressBar loadingBar;
    public final View lockView;
    public final View bottomBarMask;
    public final View titleBarMask;
    public final FrameLayout albumCoverContainer;
    public final RelativeLayout videoViewContainer;
    public final ImageView albumCover;
    public final View adMask;
    public final ViewGroup adContainer;
    public final ImageView adCloseButton;
    public final FrameLayout remotePlaybackContainer;
    public final SubtitleTextView subtitleView;
    public BookmarkDao bookmarkStore;
    /**
     * Title-bar entry for casting; refreshCastIcon swaps its icon holder when the connection state
     * changes.
     */
    public final TitleBar.TitleButtonInfo castButton;
    /**
     * Custom view used as the playlist title button so that setVideoIndex can write the "n/total"
     * text into its tv_playlist child.
     */
    public final View playlistButtonView;

    @SuppressLint("ObsoleteSdkInt")
    public FullScreenVideoWidgetController(VideoViewFragment fragment, View containerView, TitleBar titleBar) {
        // Initial state: controls shown, 1x speed, repeat over the list, no A-B loop and no item
        // seen yet (both -1), no bookmarks and no overlay flags set.
        displayMode = VideoPlayLocation.Local;
        uiHandler = new Handler();
        controlsVisible = true;
        playbackSpeed = PlaySpeed.SPEED_1X;
        repeatMode = VideoPlayRepeatMode.RepeatList;
        favoriteActive = false;
        abLoopStart = -1L;
        abLoopEnd = -1L;
        currentPosition = 0L;
        duration = 0L;
        lastSeekPosition = 0L;
        lastMediaId = -1L;
        castViewOverlayed = false;
        castActive = false;
        pendingCastSelect = false;
        coverDisabled = false;
        bookmarkSheetShowing = false;
        bookmarks = new ArrayList<>();
        hasBookmarks = false;
        transitionActive = false;
        chromeless = false;
        moreButtonHidden = false;

        // Gesture handler for the cover view: long-press speed change, drag seeking, tap to toggle
        // controls, and brightness and volume drags. It is attached to the cover only after the
        // view lookups below.
        VideoCoverView.VideoCoverActionListener callback = new VideoCoverView.VideoCoverActionListener() {
            @Override
            public void onLongPressToChangeSpeed(float speed) {
                // Controls are hidden with animation as soon as the gesture reports. Without
                // playback actions nothing else happens, and savedSpeed is left untouched.
                FullScreenVideoWidgetController controller = FullScreenVideoWidgetController.this;
                controller.hideControllers(true);
                VideoPlayManagerImpl.PlaybackActions actions = controller.playerCallbacks;
                if (actions == null) {
                    return;
                }

                // A speed of zero ends the gesture and restores the speed in use before it
                if (speed == 0.0f) {
                    PlaySpeed restoreSpeed = controller.savedSpeed;
                    if (restoreSpeed == null) {
                        restoreSpeed = controller.playbackSpeed;
                    }
                    controller.savedSpeed = null;
                    actions.onPlaySpeedSelected(restoreSpeed, false);
                    return;
                }
                // Trace: playing at 1.5x, a hold reports 2.0, so savedSpeed becomes 1.5 and 2.0 is
                // applied. The release then reports 0, which applies 1.5 and clears savedSpeed.
                // With no earlier report, savedSpeed is null and playbackSpeed is reapplied
                // instead.
                controller.savedSpeed = controller.playbackSpeed;
                actions.onPlaySpeedSelected(PlaySpeed.fromValue(speed), false);
            }

            @Override
            public void onProgressTuned(long position) {
                FullScreenVideoWidgetController controller = FullScreenVideoWidgetController.this;
                // The bottom bar is moved to the dragged position first, so it follows the finger
                // even when no playback actions are set.
                controller.withBottomBar(bar -> bar.setCurrentPosition(position));
                VideoPlayManagerImpl.PlaybackActions actions = controller.playerCallbacks;
                if (actions != null) {
                    actions.onProgressTuning(position);
                }
            }

            // The cover's other gestures: brightness goes to the window, volume to the music stream;
            // the controls' auto-hide is kept in step with them.
            @Override
            public boolean onTouchDown() {
                return false;
            }

            @Override
            public void onEnterMultiTapForwardBackwardState() {
            }

            @Override
            public void onSingleTapped() {
                // A tap toggles the controls; the hide is animated, and the show re-arms the
                // auto-hide timer through showController.
                if (controlsVisible) {
                    hideControllers(true);
                } else {
                    showController();
                }
            }

            @Override
            public void onDoubleTapped() {
                // A double tap only hides the cover's progress view; any play or seek reaction to
                // it happens elsewhere.
                coverView.hideProgressView();
            }

            @Override
            public void onBrightnessTunedStart(float brightness) {
                cancelPendingHide();
            }

            @Override
            public void onBrightnessTuned(float brightness) {
                // Brightness is written to this activity's window attributes only, not to the
                // system setting, and is dropped when the fragment has no activity.
                FragmentActivity activity = ownerFragment.getActivity();
                if (activity != null) {
                    WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
                    layoutParams.screenBrightness = brightness;
                    activity.getWindow().setAttributes(layoutParams);
                }
            }

            @Override
            public void onBrightnessTunedStop(float brightness) {
                scheduleHideControls();
            }

            @Override
            public void onVolumeTunedStart(float volume) {
                cancelPendingHide();
            }

            @Override
            public void onVolumeTuned(float volume) {
                AndroidUtils.tuneMusicSound(context, volume);
            }

            @Override
            public void onVolumeTunedStop(float volume) {
                scheduleHideControls();
            }

            @Override
            public void onCaptureButtonClicked() {
            }

            @Override
            public void onCustomSideImgBtnClicked() {
            }

            @Override
            public void onProgressTunedStart(long position) {
                // The pending hide is removed before forwarding, so the controls cannot fade out
                // in the middle of a drag; onProgressTunedStop re-arms it.
                cancelPendingHide();
                if (playerCallbacks != null) {
                    playerCallbacks.onProgressTunedStart(position);
                }
            }

            @Override
            public void onProgressTunedStop(long position) {
                scheduleHideControls();
                if (playerCallbacks != null) {
                    playerCallbacks.onProgressTunedStop(position);
                }
            }

            @Override
            public float getCurrentBrightness() {
                FragmentActivity activity = ownerFragment.getActivity();
                float brightness = activity != null ? activity.getWindow().getAttributes().screenBrightness : -1.0f;
                // A negative window brightness follows the system's, which the drag then starts from.
                if (brightness < 0) {
                    // Clamped at 0 so the drag never starts from a negative level, even if the
                    // system read also fails.
                    brightness = Math.max(0, AndroidUtils.getScreenBrightness(context));
                }
                return brightness;
            }

            @Override
            public void getCurrentVolume(boolean isInRemoteMode, @NonNull OnComplete<Float> volumeCallback) {
                AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The answer is synchronous and ignores isInRemoteMode. For example, music volume
                // 5 of a maximum of 15 reports about 0.33.
                volumeCallback.onComplete(audio.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            }

            @Override
            public void onLockStateChanged(boolean isLocked) {
                // Hiding without animation and then showing rebuilds the controls for the new lock
                // state. Because the hide clears controlsVisible, showController takes its full
                // path and re-arms the timer.
                hideControllers(false);
                showController();
            }

            @NonNull
            @Override
            public VideoPlayState getCurrentPlayState() {
                // Returns the mirrored state, which stays null until onPlaybackStateChanged first
                // runs.
                return playbackState;
            }

            @Override
            public void onScaling() {
            }
        };

        // One VideoActionListener serves the action bar, the bottom bar's action buttons and the
        // forwarding methods below, so both bars react to a button the same way.
        VideoActionListener actionListener = new VideoActionListener(this);
        VideoBottomBarView.VideoBottomBarActionListener seekListener = new VideoBottomBarView.VideoBottomBarActionListener() {
            @Override
            public void onSeekBarDragStart(int progress) {
                // Drag start: cancel auto-hide, report the start position, and set the dragging
                // flag on both bars; onSeekBarDragStop clears both flags.
                FullScreenVideoWidgetController controller = FullScreenVideoWidgetController.this;
                controller.cancelPendingHide();
                if (controller.playerCallbacks != null) {
                    controller.playerCallbacks.onProgressTunedStart(progress);
                }
                controller.withBottomBar(bar -> bar.setIsMutedByDragging(true));
                controller.actionBar.setIsMutedByDragging(true);
            }

            @Override
            public void onSeekBarDragStop(int progress) {
                // After the drag the hide timer is re-armed and the cover's progress view is
                // hidden before the stop is forwarded. The sleep timer is then recomputed from the
                // new position by refreshTimerAfterSeek.
                FullScreenVideoWidgetController controller = FullScreenVideoWidgetController.this;
                controller.scheduleHideControls();
                controller.coverView.hideProgressView();
                if (controller.playerCallbacks != null) {
                    controller.playerCallbacks.onProgressTunedStop(progress);
                }
                controller.withBottomBar(bar -> bar.setIsMutedByDragging(false));
                controller.actionBar.setIsMutedByDragging(false);
                FullScreenVideoWidgetController.refreshTimerAfterSeek(controller, progress);
            }

            @Override
            public void onSeekBarSeek(int position, boolean isFromUser) {
                // The cover mirrors every seek-bar move, but only user moves are sent to playback,
                // so programmatic position updates do not turn into seeks.
                coverView.setCurrentPosition(position, isFromUser);
                if (isFromUser && playerCallbacks != null) {
                    playerCallbacks.onProgressTuning(position);
                }
            }

            @Override
            public void onPlayButtonClicked() {
                VideoPlayerController pc = getPlaybackController();
                if (pc != null) {
                    pc.playOrPause(true, false);
                }
                scheduleHideControls();
            }

            @Override
            public void onPauseButtonClicked() {
                VideoPlayerController pc = getPlaybackController();
                if (pc != null) {
                    pc.play(true, false, null);
                }
            }

            @Override
            public boolean hasPrevious() {
                // There is a previous item whenever the current index is above 0; without playback
                // actions both this and hasNext report false.
                return playerCallbacks != null && playerCallbacks.getCurrentIndex() > 0;
            }

            @Override
            public boolean hasNext() {
                // Example: with 5 items, index 3 has a next item and index 4 does not (4 is not
                // below 5 - 1). A missing playlist also gives false.
                return playerCallbacks != null && playerCallbacks.getPlaylist() != null
                    && playerCallbacks.getCurrentIndex() < playerCallbacks.getPlaylist().getCount() - 1;
            }

            @Override
            public void onPreviousButtonClicked() {
                VideoPlayerController pc = getPlaybackController();
                if (pc != null) {
                    pc.playPrevious();
                }
                scheduleHideControls();
            }

            @Override
            public void onNextButtonClicked() {
                VideoPlayerController pc = getPlaybackController();
                if (pc != null) {
                    pc.playNext();
                }
                scheduleHideControls();
            }

            // Expand and shrink turn the screen; the fragment's activity owns the orientation.
            @Override
            public void onExpandButtonClicked() {
                // The landscape request goes to the fragment's activity and is skipped when
                // detached; the hide timer is re-armed either way.
                FragmentActivity activity = ownerFragment.getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                }
                scheduleHideControls();
            }

            @Override
            public void onShrinkButtonClicked() {
                FragmentActivity activity = ownerFragment.getActivity();
                if (activity != null) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                }
                scheduleHideControls();
            }

            // The bar's other buttons are the same as the action bar's.
            @Override
            public void onMutedButtonClicked() {
                actionListener.onMutedButtonClicked();
            }

            @Override
            public void onUnMutedButtonClicked() {
                actionListener.onUnMutedButtonClicked();
            }

            @Override
            public void onFillOrFitButtonClicked(int screenWidth, int screenHeight) {
                actionListener.onFillOrFitButtonClicked(screenWidth, screenHeight);
            }

            @Override
            public void onFavButtonClicked(boolean isFavorite) {
                actionListener.onFavButtonClicked(isFavorite);
            }

            @Override
            public void onPlaySpeedButtonClicked() {
                actionListener.onPlaySpeedButtonClicked();
            }

            @Override
            public void onPlayModeButtonClicked() {
                actionListener.onPlayModeButtonClicked();
            }

            @Override
            public void onFloatingWindowButtonClicked() {
                actionListener.onFloatingWindowButtonClicked();
            }
        };

        // Created after the listeners but before any code can schedule it, so scheduleHideControls
        // never posts a null runnable.
        this.hideControlsRunnable = () -> hideControllers(true);
        // The fragment must be attached here: context is used below without a check, for the
        // bookmark store, string lookup and button inflation.
        this.context = fragment.getContext();
        ownerFragment = fragment;
        this.titleBar = titleBar;

        // Views are looked up in the container. The bottom bar, cover, loading bar, lock view, ad
        // views and album/video containers are later used without null checks, so the layout must
        // provide them. The action bar, masks and subtitle view are optional.
        this.bottomBar = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_video_bottom_bar);
        this.actionBar = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_video_action_button);
        this.coverView = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_video_cover);
        this.loadingBar = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.pb_loading);
        this.lockView = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.lock_view);
        this.bottomBarMask = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_bottom_bar_mask);
        this.titleBarMask = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.view_title_bar_mask);
        this.albumCoverContainer = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.fl_album_cover);
        this.videoViewContainer = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rl_video_view);
        this.albumCover = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_album_cover);
        this.adMask = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ad_mask);
        this.adContainer = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.fl_ad_container);
        this.adCloseButton = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.iv_ad_close);
        this.remotePlaybackContainer = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.fl_remote_playback);
        RelativeLayout videoLayout = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rl_controller_container);
        this.subtitleView = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.subtitle_view);

        // The subtitle view gets references to the three bars, and position tasks are posted on
        // each bar so they run later on the UI thread, after the bars have had a chance to lay
        // out. The subtitle view can also ask for the controls to hide through
        // UIHideRequestHandler.
        if (subtitleView != null) {
            subtitleView.bottomBarView = bottomBar;
            subtitleView.titleBar = titleBar;
            subtitleView.actionBarView = actionBar;
            titleBar.post(new SubtitlePositionTask(this.subtitleView, 3));
            View bottomBar = this.subtitleView.bottomBarView;
            if (bottomBar != null) {
                bottomBar.post(new SubtitleRefreshTask(this.subtitleView));
            }
            View actionBar = this.subtitleView.actionBarView;
            if (actionBar != null) {
                actionBar.post(new SubtitlePositionTask(this.subtitleView, 1));
            }
            this.subtitleView.setOnUIHideRequestListener(new UIHideRequestHandler(this));
        }

        bottomBar.setActionListener(seekListener);
        // getCurrentMediaInfo returns null while playerCallbacks or its playlist is unset, and
        // filterToolbarActions gets that null. restoreState and showController reapply the
        // filtered list once an item is known.
        bottomBar.applyToolbarActions(MediaItemFactory.filterToolbarActions(context, getCurrentMediaInfo()));

        bottomBar.setActionButtonListener(actionListener);

        if (actionBar != null) {
            actionBar.setActionListener(actionListener);
            actionBar.setOnScrollListener(new ActionBarScrollListener(this));
        }

        // Bookmark store opened on the fragment's context; refreshBookmarks queries it by the
        // current item's file path.
        this.bookmarkStore = new BookmarkDao(context);

        coverView.setActionListener(callback);

        // Cast icon priority: mirroring gives the web icon, a connected device or a CastController
        // playing device gives the TV icon, and anything else gives the plain cast icon. Without
        // the cast module only CastController's state counts. refreshCastIcon repeats the same
        // choice.
        boolean isWifiConnected = false;
        boolean isCasting = false;
        if (AudioSettings.holder.castModule != null) {
            CastCapability prefs = CastCapability.instance;
            isWifiConnected = prefs.isMirroring();
            isCasting = prefs.isDeviceConnected();
        }

        boolean isCastItemConnected = CastController.getInstance().playingDevice != null;
        int castIconRes = 0;
        if (isWifiConnected) {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_connected_to_web;
        } else if (isCasting || isCastItemConnected) {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_connected_to_tv;
        } else {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_action_cast;
        }

        TitleBar.IconResHolder castIcon = new TitleBar.IconResHolder(castIconRes);
        TitleBar.NameResHolder castTitle = new TitleBar.NameResHolder("DLNA");
        // The TV button starts a cast device scan.
        TitleBar.TitleButtonClickListener castAction = (castButtonView, castButtonInfo, castButtonIndex) -> {
            if (videoPlayManager != null) {
                videoPlayManager.startTvDetection();
            }
        };
        this.castButton = new TitleBar.TitleButtonInfo(castIcon, castTitle, castAction);
        titleBar.insertButton(TitleBar.TitleMode.View, castButton, 0);

        // The playlist button is a custom inflated view rather than an icon holder, so that
        // setVideoIndex can put the index text on it.
        playlistButtonView = View.inflate(this.context, oneplayer.local.web.video.player.downloader.vault.R.layout.title_button_view_playlist, null);
        TitleBar.TitleButtonInfo playlistButtonActionData = new TitleBar.TitleButtonInfo();

        String playlistStr = this.context.getString(oneplayer.local.web.video.player.downloader.vault.R.string.playlist);
        playlistButtonActionData.nameResHolder = new TitleBar.NameResHolder(playlistStr);

        playlistButtonActionData.view = playlistButtonView;
        playlistButtonActionData.setOnClickListener(new PlayerActionCallbacks(this));

        titleBar.insertButton(TitleBar.TitleMode.View, playlistButtonActionData, 0);

        if (!moreButtonHidden) {
            TitleBar.TitleButtonInfo moreAction = new TitleBar.TitleButtonInfo(
                new TitleBar.IconResHolder(oneplayer.local.web.video.player.downloader.vault.R.drawable.th_ic_vector_more),
                new TitleBar.NameResHolder(oneplayer.local.web.video.player.downloader.vault.R.string.more),
                new MultiCallbackHandler(this)
            );
            titleBar.insertButton(TitleBar.TitleMode.View, moreAction, 2);
        }

        titleBar.setRightButtonCount(3);
        titleBar.refreshButtons();

        ((LockView) lockView).setLockViewCallback(new PlaybackLockListener(this));

        // Cast errors reported by child fragments under "cast_error" reach CastErrorResultListener
        // while the fragment's lifecycle allows delivery.
        fragment.getChildFragmentManager().setFragmentResultListener("cast_error", fragment, new CastErrorResultListener(this));

        View coverTopViewContainer = coverView.getTopViewContainer();
        PaddingInsetsListener paddingListener = new PaddingInsetsListener(129, 2);
        ViewCompat.setOnApplyWindowInsetsListener(coverTopViewContainer, paddingListener);

        // When the layout has no dedicated fullscreen root, the whole container receives the
        // fullscreen insets listener.
        View uiRootContainer = containerView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rl_playback_fullscreen);
        if (uiRootContainer == null) {
            uiRootContainer = containerView;
        }

        ViewCompat.setOnApplyWindowInsetsListener(uiRootContainer, new FullscreenInsetsListener(this));
        // Asks for insets after the first layout pass, so the listener runs even when the window
        // dispatched them before it was attached.
        final View insetsRoot = uiRootContainer;
        insetsRoot.post(() -> ViewCompat.requestApplyInsets(insetsRoot));
    }

    /**
     * Recomputes the sleep-timer trigger time after a seek, but only when the controller's
     * sleepTimerDuration is 0 and the position is non-negative. The length comes from the mirrored
     * duration, or from the engine's getDuration2 when the mirror is not yet positive.
     */
    public static void refreshTimerAfterSeek(FullScreenVideoWidgetController controller, long newPosition) {
        VideoPlayerController playerController = controller.getPlaybackController();
        if (playerController == null) return;

        if (playerController.sleepTimerDuration == 0 && newPosition >= 0) {
            long duration = controller.duration;
            if (duration <= 0) {
                LocalVideoPlayer okPlayer = playerController.videoEngine;
                if (okPlayer != null) {
                    duration = okPlayer.getDuration2();
                }
            }

            if (duration > 0) {
                // Example: duration 600,000 ms and a seek to 540,000 leave 60,000, so the trigger
                // moves to now + 60,000 ms. A seek to or past the end sets the trigger to now, and
                // an unknown length only logs a warning and leaves the timer as it was.
                long remainingTime = duration - newPosition;
                if (remainingTime > 0) {
                    playerController.scheduleSleepTimer(System.currentTimeMillis() + remainingTime);
                    logger.info("refreshTimerAfterSeek: Updated timer trigger time, newPosition=" + newPosition + ", duration=" + duration + ", remainingTime=" + remainingTime);
                } else {
                    playerController.setSleepTimerTriggerAtMillis(System.currentTimeMillis());
                    logger.info("refreshTimerAfterSeek: Video already finished, triggering timer immediately");
                }
            } else {
                logger.warn("refreshTimerAfterSeek: Cannot refresh timer, video duration not available yet", null);
            }
        }
    }

    /**
     * Builds the subtitle settings sheet by hand and shows it through the activity's
     * SubtitleSheetViewManager. It returns early without an activity, or when a sheet is already
     * on top, so repeated taps do not stack sheets.
     */
    public static void showSubtitleSheet(FullScreenVideoWidgetController controller) {
        FragmentActivity activity = controller.ownerFragment.getActivity();
        if (activity == null) {
            logger.error("Cannot show subtitle bottom sheet: fragment activity is null", null);
            return;
        }

        SubtitleSheetViewManager sheetManager = SubtitleSheetViewManager.getInstance(activity);
        if (sheetManager.findTopWebSheet() != null) {
            return;
        }

        WebSheet bottomSheet = new WebSheet(activity);
        // The sheet can be cancelled, and a tap on its mask closes it through CloseClickListener;
        // the adapter's item results go to FingerprintResultListener2.
        bottomSheet.cancelable = true;

        View rootView = LayoutInflater.from(activity).inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.th_view_subtitle_setting_sheet, bottomSheet);
        bottomSheet.contentView = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_subtitle_content);

        View maskView = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.subtitle_mask);
        maskView.setOnClickListener(new CloseClickListener(bottomSheet, 2));

        bottomSheet.divider = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.drag_handle);
        bottomSheet.titleView = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_title);
        bottomSheet.pathView = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_file_name);

        RecyclerView recyclerView = rootView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_subtitle_menu);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        bottomSheet.adapter = new SubtitleMenuAdapter();
        recyclerView.setAdapter(bottomSheet.adapter);

        bottomSheet.adapter.listener = new FingerprintResultListener2(bottomSheet);

        bottomSheet.activity = activity;

        // A subtitle controller is attached only when playback actions exist and the manager has
        // one; otherwise the sheet opens with no controller set.
        VideoPlayManagerImpl.PlaybackActions actions = controller.playerCallbacks;
        if (actions != null) {
            SubtitleController subtitleDm = controller.videoPlayManager.subtitleController;
            if (subtitleDm != null) {
                bottomSheet.setSubtitleController(subtitleDm);
            }
        }

        // Controls are hidden without animation before the sheet appears, and the sheet's
        // callbacks reach this controller through DelegateHolder.
        controller.hideControllers(false);
        bottomSheet.setSubtitleSheetCallback(new DelegateHolder(controller));

        sheetManager.showSheet(bottomSheet);

        VideoPlayManagerImpl.PlaybackActions actions2 = controller.playerCallbacks;
        if (actions2 != null) {
            SubtitleController subtitleDm = controller.videoPlayManager.subtitleController;
            if (subtitleDm != null) {
                // Once the sheet is showing, the subtitle state is requested so the sheet can
                // reflect the current tracks.
                // The subtitle button lights up only when a subtitle path is set and subtitles are on.
                subtitleDm.getSubtitleSettings(settings -> {
                    boolean hasSubtitle = settings != null && settings.getSubtitlePath() != null && !settings.getSubtitlePath().isEmpty();
                    // The sheet is looked up again when the settings arrive. If none is on top by
                    // then, only the subtitle button highlight is updated.
                    WebSheet sheet = sheetManager.findTopWebSheet();
                    if (sheet != null) {
                        if (hasSubtitle) {
                            sheet.setSubtitle(settings.getSubtitlePath(), settings.isEnabled());
                        } else {
                            sheet.setSubtitle(null, false);
                        }
                    }
                    controller.setSubtitleHighlighted(hasSubtitle && settings.isEnabled());
                });
            }
        }
    }

    /**
     * Builds the bookmark sheet, wiring its views and listeners by hand. A null context aborts,
     * and a non-null bookmarkSheet acts as the already-open guard, so a second tap does nothing.
     */
    public static void showBookmarkSheet(FullScreenVideoWidgetController controller) {
        Fragment fragment = controller.ownerFragment;
        if (fragment.getContext() == null || controller.bookmarkSheet != null) {
            return;
        }
        EventTracker.getInstance().trackEvent("click_bookmark", null);

        Context fragmentContext = fragment.getContext();
        BookmarkSheetView bookmarkSheetView = new BookmarkSheetView(fragmentContext);

        // Neutral values first (no position, no length, -1 for both loop points), so the first
        // visibility check sees no loop; the real values are applied further down.
        bookmarkSheetView.currentPosition = 0L;
        bookmarkSheetView.totalDuration = 0L;
        bookmarkSheetView.abLoopStart = -1L;
        bookmarkSheetView.abLoopEnd = -1L;

        bookmarkSheetView.animationTarget = LayoutInflater.from(fragmentContext).inflate(oneplayer.local.web.video.player.downloader.vault.R.layout.th_view_bookmark_sheet, bookmarkSheetView);
        bookmarkSheetView.panel = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ll_bookmark_content);
        View maskView = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.bookmark_mask);
        maskView.setOnClickListener(new ActionClickListener6(bookmarkSheetView, 3));

        bookmarkSheetView.portraitOnlyView = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.drag_handle);
        View btnClearAll = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.btn_clear_all);

        bookmarkSheetView.bookmarkList = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.rv_bookmarks);
        bookmarkSheetView.bookmarkSeekBar = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.seekbar_bookmark);
        bookmarkSheetView.abLoopSeekBar = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.fw_progress);

        bookmarkSheetView.playPauseIcon = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.btn_play_pause);
        View btnAdd = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.btn_add_bookmark);

        bookmarkSheetView.positionText = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_current_time);
        bookmarkSheetView.durationText = bookmarkSheetView.animationTarget.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_total_time);
        bookmarkSheetView.bookmarkList.setLayoutManager(new LinearLayoutManager(fragmentContext));
        bookmarkSheetView.bookmarkAdapter = bookmarkSheetView.new BookmarkAdapter();
        bookmarkSheetView.bookmarkList.setAdapter(bookmarkSheetView.bookmarkAdapter);

        btnClearAll.setOnClickListener(new DialogClickListener2(bookmarkSheetView, 4));
        bookmarkSheetView.playPauseIcon.setOnClickListener(new app.ui2.DialogClickListener(bookmarkSheetView, 2));
        btnAdd.setOnClickListener(new ActionClickListener5(bookmarkSheetView, 2));

        bookmarkSheetView.bookmarkSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(bookmarkSheetView));
        bookmarkSheetView.bookmarkSeekBar.setOnBookmarkFlagClickListener(new BookmarkFlagClickListener(bookmarkSheetView));

        // The A-B seek bar is optional in the layout. When present it shares the progress listener
        // type with the bookmark seek bar but has its own flag-click handler.
        if (bookmarkSheetView.abLoopSeekBar != null) {
            bookmarkSheetView.abLoopSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(bookmarkSheetView));
            bookmarkSheetView.abLoopSeekBar.setOnBookmarkFlagClickListener(new AbLoopFlagClickListener(bookmarkSheetView));
        }

        bookmarkSheetView.updateSeekBarVisibility();

        bookmarkSheetView.animationContext = fragmentContext;
        controller.bookmarkSheet = bookmarkSheetView;

        bookmarkSheetView.setBookmarkSheetCallback(new PlayProgressListener(controller));

        // The bookmarks are reloaded for the current file before the list is handed over, so the
        // sheet shows them sorted by time and coverView and the bottom bar get the same list.
        controller.refreshBookmarks();
        controller.bookmarkSheet.setBookmarks(controller.bookmarks);
        controller.bookmarkSheet.setPlaying(controller.playbackState == VideoPlayState.Playing);
        controller.bookmarkSheet.setCurrentPosition(controller.currentPosition);
        controller.bookmarkSheet.setTotalDuration(controller.duration);

        BookmarkSheetView bsv = controller.bookmarkSheet;
        long loopStart = controller.abLoopStart;
        long loopEnd = controller.abLoopEnd;
        // The real loop points replace the -1 defaults, so visibility is recomputed and both seek
        // bars are redrawn with the A and B flags.
        bsv.abLoopStart = loopStart;
        bsv.abLoopEnd = loopEnd;
        bsv.updateSeekBarVisibility();
        bsv.refreshSeekBars();

        // Controls are hidden without animation, and the showing flag then blocks showController
        // for as long as it stays set.
        controller.hideControllers(false);
        controller.bookmarkSheet.show();
        controller.bookmarkSheetShowing = true;
    }

    /**
     * Ignores the click when the controller is already in background mode; the analytics event is
     * sent only for a real switch. A null controller still goes on to enableBackgroundAudio, which
     * checks the manager itself.
     */
    public static void toggleBackgroundAudio(FullScreenVideoWidgetController controller) {
        VideoPlayerController playerController = controller.getPlaybackController();
        if (playerController != null && playerController.isBackground) {
            logger.info("toggleBackgroundAudio: Background play already enabled, ignoring click");
            return;
        }
        EventTracker.getInstance().trackEvent("open_play_background", null);
        controller.enableBackgroundAudio();
    }

    /**
     * Shows the controls, unless the bookmark sheet is up. When they are already visible it only
     * holds them by cancelling the pending hide and refreshing the A-B panel. Otherwise it shows
     * the bars, chooses which bar hosts the actions, shows the lock, re-arms the hide timer and
     * brings the system bars back.
     */
    public final void showController() {
        logger.info("Show controller view");
        if (bookmarkSheetShowing) {
            return;
        }

        VideoPlayerController playerController = getPlaybackController();
        boolean isBackgroundMode = playerController != null && playerController.isBackground;

        if (controlsVisible) {
            logger.info("Is showing, cancel show");
            // The pending hide is removed but not re-armed here, so visible controls stay until
            // the next scheduleHideControls call.
            cancelPendingHide();
            if (abLoopStart >= 0 && abLoopEnd >= 0) {
                showAbLoopView();
            }
            return;
        }

        controlsVisible = true;
        VideoPlayLocation displayModeRemote = VideoPlayLocation.Remote;
        VideoPlayLocation playbackMode = displayMode;

        if (playbackMode != displayModeRemote && !castViewOverlayed) {
            logger.info("==============> FullScreenVideoWidgetController > show > showing title bar");

            if (titleBar != null) {
                titleBar.clearAnimation();
                titleBar.setVisibility(View.VISIBLE);
            }
            if (bottomBar != null) {
                bottomBar.clearAnimation();
                bottomBar.setVisibility(View.VISIBLE);
            }

            Context context = this.context;
            boolean isLandscape = AppUtils.getDisplayOrientation(context) == Configuration.ORIENTATION_LANDSCAPE;
            float screenWidth = AppUtils.getScreenSizeDp(context).widthDp;
            // Example: a 900 dp wide screen in portrait counts as wide, so the action bar is
            // hidden and the actions go on the bottom bar. A 400 dp phone in portrait keeps the
            // action bar.
            boolean isTV = screenWidth >= 800.0f;

            // Wide layouts host the actions in the bottom bar instead of the action bar
            boolean useBottomBar = isLandscape || isTV;

            if (actionBar != null) {
                if (useBottomBar) {
                    actionBar.setVisibility(View.GONE);
                    refreshBottomBarActions();
                } else {
                    actionBar.setVisibility(View.VISIBLE);
                    actionBar.updateButtonOrder(MediaItemFactory.filterToolbarActions(context, getCurrentMediaInfo()));
                    updateActionBarState();
                }
            }

            // The cover's capture button is shown unless the cover is disabled or playback runs in
            // the background.
            boolean shouldShowCover = !coverDisabled
                && !isBackgroundMode
                && coverView != null;

            if (shouldShowCover) {
                coverView.showCapturePictureButton(null);
                if (playerCallbacks != null) {
                    int restoredIndex = playerCallbacks.getCurrentIndex();
                    if (restoredIndex > 0 && playerCallbacks.getPlaylist() != null
                            && playerCallbacks.getPlaylist().getCount() > restoredIndex) {
                        MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), restoredIndex);
                    }
                }
            }

            if (bottomBarMask != null) {
                bottomBarMask.setVisibility(View.VISIBLE);
            }
            if (titleBarMask != null) {
                titleBarMask.setVisibility(View.VISIBLE);
            }
        }

        // The lock view is shown only in Local mode.
        if (playbackMode == VideoPlayLocation.Local && lockView != null && lockView instanceof LockView) {
            LockView lockViewInstance = (LockView) lockView;
            lockViewInstance.clearAnimation();
            lockViewInstance.setVisibility(View.VISIBLE);
        }

        // Re-arms the auto-hide; scheduleHideControls posts nothing unless playback is Playing, in
        // Local mode, and not marked hidden by the user.
        scheduleHideControls();

        if (abLoopStart >= 0 && abLoopEnd >= 0) {
            showAbLoopView();
        }

        // System bars are shown again through the activity of the manager's owner fragment, unless
        // the cast overlay covers the view.
        if (!castViewOverlayed && playerCallbacks != null) {
            VideoViewFragment.ForceLandscapeController callbacks = videoPlayManager.forceLandscapeController;
            if (callbacks != null) {
                FragmentActivity activity = callbacks.fragment.getActivity();
                if (activity != null) {
                    new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView())
                            .show(WindowInsetsCompat.Type.systemBars());
                }
            }
        }

        if (subtitleView != null) {
            // Posted so the subtitle view moves for the visible controls after this pass has
            // changed their visibility.
            subtitleView.post(() -> subtitleView.setUIVisible(true));
        }
    }

    /**
     * Finds the A-B loop panel in the fragment's view the first time it is needed and gives it its
     * callback then. It fails with a log when the fragment has no view yet.
     */
    public final void showAbLoopView() {
        if (abLoopView == null) {
            Fragment fragment = this.ownerFragment;
            if (fragment.getView() == null) {
                logger.error("Cannot show ab loop view: fragment view is null", null);
                return;
            }
            abLoopView = fragment.getView().findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.ab_loop_view);
            abLoopView.setCallback(new PlayerCallback(this));
        }

        long loopStart = abLoopStart;
        // The points are copied when either is set, so a loop with only A marked shows A while B
        // stays at -1.
        if (loopStart >= 0 || abLoopEnd >= 0) {
            abLoopView.pointA = loopStart;
            abLoopView.pointB = abLoopEnd;
            abLoopView.updateLabels();
        }

        updateAbLoopLayout();
        abLoopView.setVisibility(View.VISIBLE);
        // In portrait, the subtitle view is lifted by the panel's height plus 10 dp. If the panel
        // has no height yet it is measured unconstrained first, and a height still at 0 changes
        // nothing. Example: 120 px at density 3 gives 150 px.
        abLoopView.post(() -> {
            if (subtitleView == null || AppUtils.getDisplayOrientation(context) != Configuration.ORIENTATION_PORTRAIT) {
                return;
            }
            int abLoopViewHeight = abLoopView.getHeight();
            if (abLoopViewHeight <= 0) {
                abLoopView.measure(0, 0);
                abLoopViewHeight = abLoopView.getMeasuredHeight();
            }
            if (abLoopViewHeight > 0) {
                subtitleView.setABLoopViewHeight(abLoopViewHeight + DensityUtils.dpToPx(10.0f));
            }
        });
    }

    /**
     * If the picker is already open its list is emptied for a new scan. Otherwise it is shown, and
     * listeners are registered for its results: device chosen, scan cancelled, scan restarted and
     * cast to browser. Nothing happens while the fragment is not added.
     */
    public final void showCastDevicePicker() {
        Fragment fragment = this.ownerFragment;
        if (fragment.isAdded() && fragment.getContext() != null) {
            DetectCastDevicesFragment fragmentToShow = (DetectCastDevicesFragment) fragment.getChildFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
            if (fragmentToShow != null) {
                fragmentToShow.updateDeviceList(new ArrayList<>());
            } else {
                fragmentToShow = new DetectCastDevicesFragment();
                fragmentToShow.showSafely(fragment, "DetectCastDevicesFragment");

                fragment.getChildFragmentManager().setFragmentResultListener("cast_data_selected", fragment, new CastDataSelectedListener(this));
                // A cancelled picker stops the device scan.
                fragment.getChildFragmentManager().setFragmentResultListener("detect_cast_cancelled", fragment, (requestKey, result) -> {
                    if (videoPlayManager != null && videoPlayManager.castDeviceDetectManager != null) {
                        videoPlayManager.castDeviceDetectManager.stopDetection();
                    }
                });
                fragment.getChildFragmentManager().setFragmentResultListener("re_detect_triggered", fragment, new ItemClickListener(this));
                fragment.getChildFragmentManager().setFragmentResultListener("cast_to_browser", fragment, new ResultDispatcher(this, 0));
            }
        }
    }

    /**
     * Removes only the queued hide; the controls' visibility and controlsVisible are left as they
     * are.
     */
    public final void cancelPendingHide() {
        uiHandler.removeCallbacks(hideControlsRunnable);
    }

    public final void updateActionBarState() {
        if (actionBar == null) {
            return;
        }

        // The action buttons are reordered for the current item; filterToolbarActions receives
        // null when no item is known.
        actionBar.updateButtonOrder(MediaItemFactory.filterToolbarActions(context, getCurrentMediaInfo()));

        MediaItemData mediaItem = getCurrentMediaInfo();
        boolean isLive = mediaItem != null && mediaItem.isOnlinePlayback();
        int count = 0;

        VideoPlayManagerImpl.PlaybackActions actions = playerCallbacks;
        if (actions != null && actions.getPlaylist() != null) {
            count = playerCallbacks.getPlaylist().getCount();
        }

        // Play mode is disabled only for an online item that is alone in the list. Example: one
        // online stream gives disabled; one local file, or three online items, gives enabled.
        actionBar.setPlayModeEnabled(!isLive || count != 1);

        updateSpeedLabel();

        VideoPlayRepeatMode mode = repeatMode;
        withBottomBar(bar -> bar.setVideoPlayRepeatMode(mode));
        if (actionBar != null) {
            actionBar.setVideoPlayRepeatMode(mode);
        }

        // The view's own highlight flags are applied after the mirrored state. The final fav icon
        // therefore follows the view's isFavClicked, while the earlier call used favoriteActive.
        VideoActionBarView videoActionBarView = actionBar;
        RippleButtonView muteButton = videoActionBarView.muteButton;
        if (muteButton != null) {
            // The mute state counts as on when the music stream volume is 0.
            muteButton.setHighlighted(((AudioManager) videoActionBarView.context.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        }
        View favView = videoActionBarView.favButton;
        if (favView != null && favView.getVisibility() == View.VISIBLE) {
            videoActionBarView.setFavIconState(favoriteActive);
        }

        videoActionBarView.updatePlayModeIcon();
        videoActionBarView.updateButtonContainerWidth();

        RippleButtonView muteButtonAgain = videoActionBarView.muteButton;
        if (muteButtonAgain != null) {
            muteButtonAgain.setHighlighted(((AudioManager) videoActionBarView.context.getSystemService("audio")).getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
        }
        RippleButtonView equalizerButton = videoActionBarView.equalizerButton;
        if (equalizerButton != null) {
            equalizerButton.setHighlighted(EqualizerSettings.isEqualizerEnabled(videoActionBarView.getContext()));
        }
        RippleButtonView abLoopButton = videoActionBarView.abLoopButton;
        if (abLoopButton != null) {
            abLoopButton.setHighlighted(videoActionBarView.isAbLoopHighlighted);
        }
        RippleButtonView bookmarkButton = videoActionBarView.bookmarkButton;
        if (bookmarkButton != null) {
            bookmarkButton.setHighlighted(videoActionBarView.isBookmarkHighlighted);
        }
        RippleButtonView subtitleButton = videoActionBarView.subtitleButton;
        if (subtitleButton != null) {
            subtitleButton.setHighlighted(videoActionBarView.isSubtitleHighlighted);
        }
        videoActionBarView.setTimerButtonHighlighted(videoActionBarView.isTimerHighlighted);
        videoActionBarView.refreshTimerIcon();
        View favViewAgain = videoActionBarView.favButton;
        if (favViewAgain != null && favViewAgain.getVisibility() == View.VISIBLE) {
            videoActionBarView.setFavIconState(videoActionBarView.isFavClicked);
        }
    }

    /**
     * Pushes the mirrored state to the bottom bar: repeat mode, favourite, speed, mute, timer,
     * fill-or-fit icon, subtitle and A-B highlights. The subtitle highlight arrives later through
     * SubtitleStateCallback when a subtitle controller exists.
     */
    public final void refreshBottomBarActions() {
        withBottomBar(bar -> bar.setVideoPlayRepeatMode(repeatMode));
        withBottomBar(bar -> bar.setFavIconState(favoriteActive));

        updateSpeedLabel();

        withBottomBar(VideoBottomBarView::refreshMuteButtonBackground);
        withBottomBar(new SyncTimerAction(this));

        View playerView = getPlayerView();
        if (playerView != null) {
            // The fill-or-fit icon is updated only when a player view exists; otherwise the bar
            // keeps its previous icon.
            withBottomBar(bar -> bar.updateFillOrFitButtonIcon(playerView));
        }

        if (playerCallbacks != null) {
            SubtitleController sc = videoPlayManager.subtitleController;
            if (sc == null) {
                setSubtitleHighlighted(false);
            } else {
                sc.getSubtitleSettings(new SubtitleStateCallback(this));
            }
        }

        // The button is highlighted only when both loop points are set. For example, A = 10,000
        // and B = -1 leaves it off.
        boolean isLooping = abLoopStart >= 0 && abLoopEnd >= 0;
        setAbLoopHighlighted(isLooping);

        withBottomBar(VideoBottomBarView::refreshViewState);
    }

    public final void setAbLoopHighlighted(boolean highlighted) {
        if (actionBar != null) {
            actionBar.setAbLoopButtonHighlighted(highlighted);
        }
        if (bottomBar != null) {
            withBottomBar(bar -> bar.setAbLoopButtonHighlighted(highlighted));
        }
    }

    /**
     * Places the A-B panel for the current orientation. If the panel's parameters are not
     * RelativeLayout ones, new wrap-content RelativeLayout parameters replace them so the rules
     * below can apply.
     */
    public final void updateAbLoopLayout() {
        if (abLoopView == null) {
            return;
        }

        ViewGroup.LayoutParams params = abLoopView.getLayoutParams();
        RelativeLayout.LayoutParams layoutParams;
        if (params instanceof RelativeLayout.LayoutParams) {
            layoutParams = (RelativeLayout.LayoutParams) params;
        } else {
            layoutParams = new RelativeLayout.LayoutParams(-2, -2);
            abLoopView.setLayoutParams(layoutParams);
        }

        // The anchoring rules are cleared first, so rules from the previous orientation do not
        // remain next to the new ones.
        layoutParams.removeRule(13);
        layoutParams.removeRule(14);
        layoutParams.removeRule(21);
        layoutParams.removeRule(11);
        layoutParams.removeRule(2);

        Context context = this.context;
        int orientation = AppUtils.getDisplayOrientation(context);
        boolean isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE;

        // In landscape the panel sits above the bottom bar at the end side with 20 dp bottom and
        // 16 dp right margins. In portrait it is centred above the action bar with a 12.5 dp
        // bottom margin.
        if (isLandscape) {
            layoutParams.addRule(21);
            layoutParams.addRule(2, oneplayer.local.web.video.player.downloader.vault.R.id.view_video_bottom_bar);
            layoutParams.bottomMargin = DensityUtils.dpToPx(20.0f);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = DensityUtils.dpToPx(16.0f);
        } else {
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.addRule(2, oneplayer.local.web.video.player.downloader.vault.R.id.view_video_action_button);
            layoutParams.bottomMargin = DensityUtils.dpToPx(12.5f);
            layoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.rightMargin = 0;
        }

        abLoopView.setLayoutParams(layoutParams);
    }

    /**
     * Sends the current title, thumbnail, length, position, pause state and path to the background
     * notification as a broadcast. It runs only while the controller is in background mode and
     * playback actions exist.
     */
    public final void updateBackgroundNotification() {
        if (playerCallbacks == null) {
            return;
        }

        VideoPlayerController playerController = getPlaybackController();
        if (playerController == null || !playerController.isBackground) {
            return;
        }

        int currentIndex = playerCallbacks.getCurrentIndex();
        String name = playerController.currentName;
        // The controller's own name and URI come first; the playlist entry is used when they are
        // null and the index is known.
        if (name == null && playerCallbacks.getPlaylist() != null && currentIndex >= 0) {
            name = playerCallbacks.getPlaylist().getName(currentIndex);
        }

        String info = "";
        if (playerCallbacks.getPlaylist() != null && currentIndex >= 0) {
            MediaItemData mediaItem = MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), currentIndex);
            info = mediaItem.getThumbnailUrl() != null ? mediaItem.getThumbnailUrl() : "";
        }

        Uri uri = playerController.currentUri;
        if (uri == null && playerCallbacks.getPlaylist() != null && currentIndex >= 0) {
            uri = playerCallbacks.getPlaylist().getUri(currentIndex);
        }

        String path = null;
        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                path = uri.getPath();
            } else {
                path = uri.toString();
            }
        }

        Intent intent = new Intent("update_video_background_notification");
        // setPackage limits delivery to this app's own receivers; a failure to send is logged and
        // not rethrown.
        intent.setPackage(context.getPackageName());
        intent.putExtra("key_name", name != null ? name : "");
        intent.putExtra("key_info", info);
        intent.putExtra("key_duration", duration);
        intent.putExtra("key_curr_position", currentPosition);
        intent.putExtra("key_is_paused", playbackState == VideoPlayState.Pause);
        intent.putExtra("key_path", path != null ? path : "");

        try {
            context.sendBroadcast(intent);
            logger.info("updateBackgroundAudioService: Updated notification - " +
                "title=" + name + ", info=" + info +
                ", duration=" + duration + ", position=" + currentPosition +
                ", paused=" + (playbackState == VideoPlayState.Pause));
        } catch (Exception ex) {
            logger.error("Failed to update background audio service", ex);
        }
    }

    /**
     * Reads hasBookmarks, so refreshBookmarks must run first; restoreState calls the two in that
     * order.
     */
    public final void updateBookmarkButton() {
        if (actionBar != null) {
            actionBar.setBookmarkButtonHighlighted(hasBookmarks);
        }
    }

    /**
     * Passes the scan state to the device picker if it is open; otherwise the state is dropped.
     */
    public final void updateCastDevices(CastDetectState state) {
        Fragment fragment = ownerFragment;
        if (fragment.isAdded() && fragment.getContext() != null) {
            DetectCastDevicesFragment castFragment = (DetectCastDevicesFragment) fragment.getChildFragmentManager().findFragmentByTag("DetectCastDevicesFragment");
            if (castFragment != null) {
                castFragment.updateDetectState(state);
            }
        }
    }

    public final void setFavoriteIcon(boolean isFavorite) {
        withBottomBar(bar -> bar.setFavIconState(isFavorite));
        if (actionBar != null) {
            actionBar.setFavIconState(isFavorite);
        }
    }

    /**
     * Does nothing until a speed is known. The action bar's label is the first child of its speed
     * button and is set only if that child is a TextView; the button row width is recomputed
     * because the label length can change.
     */
    public final void updateSpeedLabel() {
        if (playbackSpeed == null) {
            return;
        }
        String speedText = playbackSpeed.getText();
        withBottomBar(bar -> bar.updatePlaySpeedText(speedText));
        if (actionBar != null) {
            View buttonView = actionBar.playSpeedButton.getChildAt(0);
            if (buttonView instanceof TextView) {
                ((TextView) buttonView).setText(speedText);
            }
            actionBar.updateButtonContainerWidth();
        }
    }

    public final void updatePlaybackSpeed(PlaySpeed speed) {
        playbackSpeed = speed;
        updateSpeedLabel();
    }

    /**
     * Stores the new state and moves the bars, spinner, ad views, bookmark sheet and background
     * notification to match it. shouldShow lets the playing and paused states bring the controls
     * up; restoreState passes false to sync without showing them.
     */
    public final void onPlaybackStateChanged(VideoPlayState state, boolean shouldShow) {
        this.playbackState = state;

        int ordinal = state.ordinal();
        // The ordinals are assumed as follows: 1 is preparing, 2 is playing, 3 is buffering or
        // loading, and 4 is paused. Reordering the VideoPlayState enum would break this mapping.
        if (ordinal == 1) {
            withBottomBar(VideoBottomBarView::enterLoadingState);
            // Ad views are hidden on loading, playing and buffering; the paused state leaves them
            // as they are.
            hideAdViews();
            if (controlsVisible) {
                scheduleHideControls();
            }
        } else if (ordinal == 2) {
            // playing
            loadingBar.setVisibility(View.GONE);
            withBottomBar(VideoBottomBarView::enterPlayState);
            if (shouldShow) {
                showController();
            }
            hideAdViews();

            if (controlsVisible) {
                scheduleHideControls();
            }

            if (bookmarkSheet != null) {
                bookmarkSheet.setPlaying(true);
            }

            // In background mode the playback event is posted before the notification update, so
            // listeners hear about the change first.
            VideoPlayerController playerController = getPlaybackController();
            if (playerController != null && playerController.isBackground) {
                VideoPlayerController.postPlaybackEvent();
            }
            updateBackgroundNotification();
        } else if (ordinal == 3) {
            // In Remote mode buffering shows the spinner; locally it hides the spinner and keeps
            // the bottom bar in its play state.
            if (displayMode == VideoPlayLocation.Remote) {
                loadingBar.setVisibility(View.VISIBLE);
            } else {
                loadingBar.setVisibility(View.GONE);
                withBottomBar(VideoBottomBarView::enterPlayState);
            }
            hideAdViews();
            if (controlsVisible) {
                scheduleHideControls();
            }
        } else if (ordinal == 4) {
            // paused
            loadingBar.setVisibility(View.GONE);
            withBottomBar(VideoBottomBarView::enterPauseState);
            // With the cast overlay up, pausing toggles the cover's lock.
            if (castViewOverlayed) {
                coverView.toggleVideoCoverLockUnlock();
            }

            if (shouldShow) {
                showController();
            }

            if (bookmarkSheet != null) {
                bookmarkSheet.setPlaying(false);
            }

            VideoPlayerController pc = getPlaybackController();
            if (pc != null && pc.isBackground) {
                VideoPlayerController.postPlaybackEvent();
            }
            updateBackgroundNotification();
        }
    }

    public final void setSubtitleHighlighted(boolean highlighted) {
        if (actionBar != null) {
            actionBar.setSubtitleButtonHighlighted(highlighted);
        }
        if (bottomBar == null) {
            return;
        }
        withBottomBar(bar -> bar.setSubtitleButtonHighlighted(highlighted));
    }

    /**
     * Runs the action at once on the bottom bar and skips it when the bar is null, so callers need
     * no null check of their own.
     */
    public final void withBottomBar(@NonNull final Consumer<VideoBottomBarView> r) {
        VideoBottomBarView videoBottomBarView = bottomBar;
        if (videoBottomBarView == null) {
            return;
        }
        r.accept(videoBottomBarView);
    }

    /**
     * Resets both loop points to -1 everywhere they are mirrored: the controller's pending seek,
     * the highlights, the panel (which is hidden), the bottom bar, the cover and
     * PendingObjectStore. restoreState reads the controller's pendingSeekFrom and pendingSeekTo,
     * so resetting them keeps a later restore from bringing the loop back.
     */
    public final void clearAbLoop() {
        Long val = -1L;
        abLoopStart = -1L;
        abLoopEnd = -1L;

        VideoPlayerController playerController = getPlaybackController();
        if (playerController != null) {
            playerController.resetPendingSeek();
        }

        setAbLoopHighlighted(false);

        if (abLoopView != null) {
            abLoopView.pointA = -1L;
            abLoopView.pointB = -1L;
            abLoopView.updateLabels();
            abLoopView.resetPanel();

            int visibility = abLoopView.getVisibility();
            if (visibility == View.VISIBLE) {
                hideAbLoopView();
            }
        }

        withBottomBar(bar -> bar.setAbLoopRange(-1L, -1L));

        if (coverView != null) {
            coverView.setAbLoopRange(-1L, -1L);
        }

        // The same boxed -1 is stored under both keys, so both points read as unset from the
        // store.
        PendingObjectStore.getInstance().put(val, "ab_loop_point_a");
        PendingObjectStore.getInstance().put(val, "ab_loop_point_b");
        logger.info("AB loop cleared");
    }

    /**
     * Detection is stopped before the pick is checked, so even an invalid pick ends the scan;
     * pendingCastData keeps the pick in either case. A valid device is saved when the cast module
     * exists, the cast icon is refreshed, and remote casting starts on its details.
     */
    public final void onCastDevicePicked(@NonNull TvData pickedDevice) {
        pendingCastData = pickedDevice;
        VideoPlayManagerImpl manager = videoPlayManager;

        CastDeviceDetectManager discovery = manager.castDeviceDetectManager;
        if (discovery != null) {
            discovery.stopDetection();
        }

        if (pickedDevice.details == null) {
            VideoPlayManagerImpl.LOG.error("onCastDetectPicked: invalid cast device", null);
            return;
        }
        EventTracker.getInstance().trackEvent("detect_cast_device_success", null);

        if (AudioSettings.holder.castModule != null) {
            Context audioContext = manager.appContext;
            CastCapability.instance.saveDevice(audioContext, pickedDevice);
        }

        manager.view.refreshCastIcon();

        manager.startRemoteCastOnDevice(pickedDevice.details);
    }

    /**
     * dismissAllowingStateLoss lets the picker close even after the fragment's state has been
     * saved, at the cost of that dismissal not being restored.
     */
    public final void dismissCastDevicePicker() {
        Fragment fragment = ownerFragment;
        if (fragment.isAdded() && fragment.getContext() != null) {
            DialogFragment picker = (DetectCastDevicesFragment) fragment.getChildFragmentManager()
                .findFragmentByTag("DetectCastDevicesFragment");
            if (picker != null) {
                picker.dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Switches the page between audio (album cover shown, video view hidden) and video for the
     * item now playing. Moving to another item clears the A-B loop. Remote playback keeps its own
     * panel, so nothing changes there.
     */
    public final void updatePlaybackMode(MediaItemData mediaItem) {
        if (displayMode != VideoPlayLocation.Local) {
            return;
        }
        long newMediaId = mediaItem.getId();
        // Example: the first item (lastMediaId -1) never clears the loop; going from id 12 to id
        // 15 clears it; reporting id 12 again keeps it.
        boolean mediaChanged = lastMediaId != -1L && lastMediaId != newMediaId;
        if (mediaChanged) {
            clearAbLoop();
        }
        lastMediaId = newMediaId;

        VideoPlayerController controller = getPlaybackController();
        boolean background = controller != null && controller.isBackground;
        // The controller's audio flag wins; the item's own flag is used only without a controller.
        boolean audio = controller != null ? controller.isAudio : mediaItem.isAudio();
        // Fill and fit have no meaning without a picture.
        withBottomBar(audio ? VideoBottomBarView::disableFillFitButton : VideoBottomBarView::enableFillFitButton);
        // In background mode only the subtitle view is hidden; the album and video containers keep
        // their current visibility.
        if (background) {
            if (subtitleView != null) {
                subtitleView.setVisibility(View.GONE);
            }
            return;
        }
        if (audio) {
            albumCoverContainer.setVisibility(View.VISIBLE);
            ThVideoPlayerResourceLoader.loadThumbnail(context, mediaItem, albumCover);
            videoViewContainer.setVisibility(View.GONE);
            setSubtitleHighlighted(false);
        } else {
            albumCoverContainer.setVisibility(View.GONE);
            videoViewContainer.setVisibility(View.VISIBLE);
        }
    }

    /** Buffered progress is not shown on the full-screen bars. */
    public final void setBufferedPosition(int percent) {
    }

    /**
     * Puts the current item into background playback. It sets the engine's audio mode, keeps one
     * background controller in ControllerHolder, starts VideoBackgroundPlayService with the item's
     * details, posts a playback event and shows the fragment's background UI. Without a manager it
     * only logs.
     */
    public final void enableBackgroundAudio() {
        logger.info("Enable background audio - delegating to Manager");

        if (videoPlayManager == null) {
            logger.error("enableBackgroundAudio: mVideoPlayManager is null", null);
            return;
        }

        boolean isAudio;
        MediaItemData mediaItem;
        int currentIndex;

        // Whether the item is audio comes from the current playlist entry; with no playlist or a
        // negative index it counts as video and updatePlayType is skipped.
        if (playerCallbacks != null && playerCallbacks.getPlaylist() != null
                && (currentIndex = playerCallbacks.getCurrentIndex()) >= 0) {
            mediaItem = MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), currentIndex);
            isAudio = mediaItem.isAudio();
        } else {
            mediaItem = null;
            isAudio = false;
        }

        VideoPlayManagerImpl manager = videoPlayManager;
        VideoPlayerController managerController = manager.controller;
        if (managerController != null) {
            LocalVideoPlayer videoEngine = managerController.videoEngine;
            if (videoEngine != null) {
                videoEngine.setAudioMode(isAudio);
            }
            manager.controller.setIsBackground(true);
        }

        logger.info("enableBackgroundAudio: setIsAudio(" + isAudio + "), setIsBackground(true) called");

        if (mediaItem != null) {
            videoPlayManager.updatePlayType(mediaItem);
        }

        VideoPlayManagerImpl playManager = videoPlayManager;
        Context appContext = playManager.appContext;
        Logger2 managerLogger = VideoPlayManagerImpl.LOG;
        managerLogger.info("enableBackgroundAudio() called");
        if (playManager.controller == null) {
            managerLogger.error("enableBackgroundAudio: Controller is null", null);
            return;
        }

        // Only one controller may play in the background at a time
        VideoPlayerController heldController = ControllerHolder.getInstance().controller;
        // Example: another fragment's controller is already in the background. It loses the flag,
        // the service is stopped, and play(true, false, null) is called on it before this
        // controller takes over. If the held controller is this one, the method returns here.
        if (heldController != null && heldController.isBackground) {
            VideoPlayerController ownController = playManager.controller;
            if (heldController != ownController) {
                managerLogger.info("enableBackgroundAudio: Different Controller detected, stopping old playback");
                heldController.isBackground = false;
                if (appContext != null) {
                    appContext.stopService(new Intent(appContext, VideoBackgroundPlayService.class));
                }
                heldController.play(true, false, null);
            } else {
                managerLogger.info("enableBackgroundAudio: Same Controller, already in background mode");
                return;
            }
        }

        // The holder now points at this controller. The activity class of the owner fragment is
        // recorded with it, or null when the fragment has no activity.
        ControllerHolder holder = ControllerHolder.getInstance();
        if ((holder.controller = playManager.controller) == null) {
            holder.controllerClass = null;
        }
        VideoViewFragment.ForceLandscapeController callbacks = playManager.forceLandscapeController;
        FragmentActivity activity;
        Class activityClass;
        if (callbacks != null && (activity = callbacks.fragment.getActivity()) != null) {
            activityClass = activity.getClass();
        } else {
            activityClass = null;
        }
        ControllerHolder.getInstance().controllerClass = activityClass;
        managerLogger.info("enableBackgroundAudio: Controller put into Holder, playbackActivityClass="
                .concat(activityClass != null ? activityClass.getName() : "null"));
        // The field and the setter are both used, so both the controller's flag and its player are
        // in background mode before the service starts.
        playManager.controller.isBackground = true;
        managerLogger.info("enableBackgroundAudio: Background play enabled on Controller");
        playManager.controller.setIsBackground(true);
        managerLogger.info("enableBackgroundAudio: LocalVideoPlayer set to background mode");

        if (playManager.controller != null && appContext != null) {
            Intent intent = new Intent(appContext, VideoBackgroundPlayService.class);
            VideoPlayerController serviceController = playManager.controller;
            VideoPlayAdapter playlist = serviceController.playlistAdapter;
            int index = serviceController.currentIndex;
            String name = "";
            String info;
            String path;
            // Details are read only for an index inside the playlist; otherwise name, info and
            // path are sent as empty strings. Duration always goes out as 0 here, and later
            // broadcasts from updateBackgroundNotification carry the real length.
            if (playlist != null && index >= 0 && index < playlist.getCount()) {
                name = playlist.getName(index);
                info = MediaItemFactory.buildItemInfo(playlist, index).getName();
                if (info == null) {
                    info = "";
                }
                path = "";
                Uri uri = playlist.getUri(index);
                if (uri != null) {
                    if ("file".equals(uri.getScheme())) {
                        path = uri.getPath();
                    } else {
                        path = uri.toString();
                    }
                }
            } else {
                path = "";
                info = "";
            }
            VideoPlayerController stateController = playManager.controller;
            long position = stateController.lastPosition;
            boolean isPaused = stateController.playbackState == VideoPlayState.Pause;
            intent.putExtra("key_name", name);
            intent.putExtra("key_info", info);
            intent.putExtra("key_duration", 0L);
            intent.putExtra("key_curr_position", position);
            intent.putExtra("key_is_paused", isPaused);
            intent.putExtra("key_path", path);
            try {
                // From API 26 the service is started with startForegroundService, on older
                // versions with startService; either failure is logged and not rethrown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    appContext.startForegroundService(intent);
                } else {
                    appContext.startService(intent);
                }
                managerLogger.info("startBackgroundAudioService: Service started");
            } catch (Exception ex) {
                managerLogger.error("startBackgroundAudioService: Failed to start service", ex);
            }
        } else {
            managerLogger.error("startBackgroundAudioService: Controller or Context is null", null);
        }

        if (playManager.controller != null) {
            VideoPlayerController.postPlaybackEvent();
        }

        // The background panel is shown only while the owner fragment is neither detached nor
        // being removed.
        VideoViewFragment.ForceLandscapeController ownerCallbacks = playManager.forceLandscapeController;
        if (ownerCallbacks != null) {
            VideoViewFragment fragment = ownerCallbacks.fragment;
            if (!fragment.isDetached() && !fragment.isRemoving()) {
                fragment.showBackgroundPlaybackUi();
            }
        }
    }

    @Nullable
    public final VideoPlayerController getPlaybackController() {
        VideoPlayManagerImpl mgr = videoPlayManager;
        return (mgr != null) ? mgr.controller : null;
    }

    /**
     * Null when there are no playback actions, no playlist or a negative index. Otherwise the item
     * is built fresh from the playlist on each call.
     */
    @Nullable
    public final MediaItemData getCurrentMediaInfo() {
        VideoPlayManagerImpl.PlaybackActions callbacks = playerCallbacks;
        if (callbacks == null || callbacks.getPlaylist() == null) {
            return null;
        }

        int index = playerCallbacks.getCurrentIndex();
        if (index >= 0) {
            return MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), index);
        }

        return null;
    }

    public final String getCurrentUriPath() {
        if (playerCallbacks == null) {
            return null;
        }

        int index = playerCallbacks.getCurrentIndex();
        if (index < 0 || playerCallbacks.getPlaylist() == null || playerCallbacks.getPlaylist().getCount() <= index) {
            return null;
        }

        Uri uri = MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), index).getUri();
        if (uri != null) {
            if ("file".equals(uri.getScheme())) {
                return uri.getPath();
            } else {
                return uri.toString();
            }
        }

        return null;
    }

    /**
     * Null when there is no manager, controller or video view; otherwise the video view's own
     * View.
     */
    @Nullable
    public final View getPlayerView() {
        VideoView playerView = null;
        VideoPlayManagerImpl dm = videoPlayManager;
        if (dm == null) {
            return null;
        }
        VideoPlayerController okController = dm.controller;
        if (okController != null) {
            playerView = okController.getVideoView();
        }
        return playerView != null ? playerView.getView() : null;
    }

    /**
     * Hides the bars, masks, cover buttons and lock, clears controlsVisible, hides the A-B panel
     * and subtitle offset, and hides the system bars. A fade is used only when the controls were
     * visible and animate is true, and the one animation object is shared by the title bar, bottom
     * bar and lock.
     */
    public final void hideControllers(boolean animate) {
        Animation hideAnimation = null;
        if (controlsVisible && animate) {
            hideAnimation = AnimationUtils.loadAnimation(context, oneplayer.local.web.video.player.downloader.vault.R.anim.fade_out);
        }

        logger.info("==============> FullScreenVideoWidgetController > hide > hiding title bar");
        // In Remote mode the bars are left alone, but controlsVisible is still cleared below.
        if (displayMode != VideoPlayLocation.Remote) {
            if (titleBar != null && titleBar.getVisibility() == View.VISIBLE) {
                titleBar.clearAnimation();
                titleBar.setVisibility(View.GONE);
                if (hideAnimation != null) {
                    hideAnimation.setAnimationListener(new EmptyAnimationListener());
                    titleBar.startAnimation(hideAnimation);
                }
            }

            if (bottomBar != null && bottomBar.getVisibility() != View.GONE) {
                bottomBar.clearAnimation();
                if (hideAnimation != null) {
                    bottomBar.startAnimation(hideAnimation);
                }
                bottomBar.setVisibility(View.GONE);
            }

            if (actionBar != null) {
                actionBar.setVisibility(View.GONE);
            }

            if (bottomBarMask != null) {
                bottomBarMask.setVisibility(View.GONE);
            }

            if (titleBarMask != null) {
                titleBarMask.setVisibility(View.GONE);
            }

            if (coverView != null) {
                coverView.hideCapturePictureButton(null);
                coverView.hideProgressView();
            }
            if (lockView != null && lockView instanceof LockView) {
                LockView lockViewInstance = (LockView) lockView;
                if (lockViewInstance.getVisibility() != View.GONE) {
                    lockViewInstance.clearAnimation();
                    if (hideAnimation != null) {
                        lockViewInstance.startAnimation(hideAnimation);
                    }
                    lockViewInstance.setVisibility(View.GONE);
                }
            }
        }
        controlsVisible = false;

        if (abLoopView != null && abLoopView.getVisibility() == View.VISIBLE) {
            hideAbLoopView();
        }
        if (subtitleView != null) {
            subtitleView.setUIVisible(false);
        }

        // System bars are hidden through the owner fragment's activity, unless its background
        // playback panel is visible.
        if (playerCallbacks != null) {
            VideoViewFragment.ForceLandscapeController oldOwner = videoPlayManager.forceLandscapeController;
            if (oldOwner != null) {
                VideoViewFragment fragment = oldOwner.fragment;
                Logger2 fragmentLogger = VideoViewFragment.LOG;
                fragmentLogger.info("onHideControllers");
                FragmentActivity activity = fragment.getActivity();

                if (activity != null) {
                    if (fragment.isBackgroundPlaybackUiVisible()) {
                        fragmentLogger.info("onHideControllers: Background playback panel visible, skip hiding system bar");
                    } else {
                        // As the IPTV player does: bars come back by a swipe while hidden.
                        WindowInsetsControllerCompat barsController = new WindowInsetsControllerCompat(activity.getWindow(), activity.getWindow().getDecorView());
                        barsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                        barsController.hide(WindowInsetsCompat.Type.systemBars());
                    }
                }
            }
        }
    }

    /**
     * Undoes the subtitle lift set by showAbLoopView by resetting its height to 0; does nothing
     * before the panel is first found.
     */
    public final void hideAbLoopView() {
        if (abLoopView != null) {
            abLoopView.setVisibility(View.GONE);

            if (subtitleView != null) {
                subtitleView.setABLoopViewHeight(0);
                logger.info("ABLoopView hidden, set height to 0");
            }
        }
    }

    /**
     * No null checks, so the layout must contain the ad mask, close button and container; this
     * runs on every loading, playing and buffering state.
     */
    public final void hideAdViews() {
        adMask.setVisibility(View.GONE);
        adCloseButton.setVisibility(View.GONE);
        adContainer.setVisibility(View.GONE);
    }

    /**
     * Reloads bookmarks for the current file path and passes them to the cover and bottom bar.
     * Example: a store returning bookmarks at 90 s, 10 s and 45 s gives the list 10, 45, 90 after
     * sorting, with hasBookmarks true. No store or no path clears the list and the flag.
     */
    public final void refreshBookmarks() {
        if (bookmarkStore == null) {
            bookmarks.clear();
            hasBookmarks = false;
            return;
        }

        String filePath = getCurrentUriPath();
        if (filePath == null) {
            bookmarks.clear();
            hasBookmarks = false;
            return;
        }

        bookmarks = bookmarkStore.findBookmarks(filePath);
        Collections.sort(bookmarks, new BookmarkTimeComparator());
        hasBookmarks = bookmarks != null && !bookmarks.isEmpty();

        if (coverView != null) {
            coverView.setBookmarks(bookmarks);
        }

        if (bottomBar != null) {
            withBottomBar(new BookmarkConsumer(this));
        }
    }

    /**
     * Offers the paused dialog only when a dialog provider is registered and the native ad slot
     * allows it. The view update runs 500 ms later on a Handler bound to the calling thread's
     * looper.
     */
    public final void maybeShowPausedDialog() {
        AppInitDelegate.CallbackHolder dialogProvider = AudioSettings.holder.seekListener;
        if (dialogProvider == null || !AdsManager.getInstance().shouldShowAd(AdType.Native, "N_VideoPausedDialog")) {
            return;
        }

        new Handler().postDelayed(new ViewUpdateTask(0, this, dialogProvider), 500L);
    }

    /**
     * Repeats the constructor's icon priority (mirroring, then connected device, then idle) and
     * replaces only the icon holder on the cast button.
     */
    public final void refreshCastIcon() {
        TitleBar.TitleButtonInfo item = castButton;
        if (item == null) {
            return;
        }

        boolean isWifiConnected = false;
        boolean isCasting = false;

        if (AudioSettings.holder.castModule != null) {
            CastCapability prefs = CastCapability.instance;
            isWifiConnected = prefs.isMirroring();
            isCasting = prefs.isDeviceConnected();
        }

        boolean isCastItemConnected = CastController.getInstance().playingDevice != null;
        int castIconRes = 0;
        if (isWifiConnected) {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_connected_to_web;
        } else if (isCasting || isCastItemConnected) {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_connected_to_tv;
        } else {
            castIconRes = oneplayer.local.web.video.player.downloader.vault.R.drawable.ic_vector_action_cast;
        }

        item.iconResHolder = new TitleBar.IconResHolder(castIconRes);
    }

    /**
     * Highlights the action bar's timer button when SleepTimerUtils judges the timer active for
     * the controller's duration and trigger time, measured against the current wall-clock time.
     */
    public final void updateTimerButton() {
        VideoPlayerController player = getPlaybackController();
        if (player == null) {
            return;
        }

        long triggerAt = player.sleepTimerTriggerAtMillis;
        long currentTime = System.currentTimeMillis();
        boolean isTimerActive = SleepTimerUtils.isTimerActive(player.sleepTimerDuration, triggerAt, currentTime);

        if (actionBar != null) {
            actionBar.setTimerButtonHighlighted(isTimerActive);
        }
    }

    /**
     * Refreshes the bottom bar and redraws the playlist sheet, if one exists, after the playlist
     * has changed.
     */
    public final void resetPlaylistSheet() {
        if (bottomBar != null) {
            withBottomBar(VideoBottomBarView::refreshViewState);
        }
        if (playlistSheet != null) {
            playlistSheet.refresh();
        }
    }

    /**
     * Rebuilds the UI from the controller after the view is recreated. Repeat mode, speed, A-B
     * points and the current item id are copied into fields first, because the refresh calls after
     * them read those fields. In background mode it also syncs length, position and state without
     * showing the controls.
     */
    public final void restoreState() {
        resetPlaylistSheet();

        MediaItemData currentMedia = getCurrentMediaInfo();
        ArrayList mediaList = MediaItemFactory.filterToolbarActions(context, currentMedia);

        if (actionBar != null) {
            actionBar.updateButtonOrder(mediaList);
        }

        withBottomBar(bar -> bar.applyToolbarActions(mediaList));
        withBottomBar(VideoBottomBarView::refreshViewState);

        VideoPlayerController controller = getPlaybackController();
        if (controller != null) {
            // A null play mode on the controller keeps the current repeatMode.
            VideoPlayRepeatMode savedMode = controller.playMode;
            if (savedMode != null) {
                repeatMode = savedMode;
            }

            // The speed is read from saved settings, not from the controller.
            playbackSpeed = EqualizerSettings.getPlaySpeed(context);

            long loopStart = controller.pendingSeekFrom;
            long loopEnd = controller.pendingSeekTo;
            abLoopStart = loopStart;
            abLoopEnd = loopEnd;

            // Recording the current id here means the next updatePlaybackMode for the same item
            // keeps the restored loop instead of clearing it.
            if (playerCallbacks != null && playerCallbacks.getPlaylist() != null && playerCallbacks.getCurrentIndex() >= 0) {
                lastMediaId = MediaItemFactory.buildItemInfo(playerCallbacks.getPlaylist(), playerCallbacks.getCurrentIndex()).getId();
            }

            withBottomBar(bar -> bar.setAbLoopRange(loopStart, loopEnd));

            if (coverView != null) {
                coverView.setAbLoopRange(loopStart, loopEnd);
            }

            if (bookmarkSheet != null) {
                BookmarkSheetView bsv = bookmarkSheet;
                bsv.abLoopStart = loopStart;
                bsv.abLoopEnd = loopEnd;
                bsv.updateSeekBarVisibility();
                bsv.refreshSeekBars();
            }

            if (abLoopView != null) {
                abLoopView.pointA = loopStart;
                abLoopView.pointB = loopEnd;
                abLoopView.updateLabels();
            }
        }

        refreshBottomBarActions();
        updateActionBarState();
        updateTimerButton();
        refreshBookmarks();
        updateBookmarkButton();

        VideoPlayerController backgroundController = getPlaybackController();
        if (backgroundController != null && backgroundController.isBackground) {
            if (videoPlayManager != null) {
                VideoPlayerController stateController = getPlaybackController();
                if (stateController != null) {
                    long restoredDuration = stateController.lastDuration;
                    long restoredPosition = stateController.lastPosition;
                    VideoPlayState restoredState = stateController.playbackState;
                    logger.info("restorePlaybackData: duration=" + restoredDuration + ", position=" + restoredPosition + ", state=" + restoredState);

                    // Values the controller does not know yet are read from the video view
                    try {
                        VideoPlayerController managerController = videoPlayManager.controller;
                        VideoView videoView = managerController != null ? managerController.getVideoView() : null;
                        if (videoView != null) {
                            // Example: the controller reports length 0 while the video view
                            // reports 240,000 ms, so 240,000 is used and also stored in duration.
                            // A view read that throws is logged and the controller's values are
                            // kept.
                            if (restoredDuration <= 0L) {
                                long viewDuration = videoView.getDuration();
                                if (viewDuration > 0L) {
                                    this.duration = viewDuration;
                                    restoredDuration = viewDuration;
                                    logger.info("restorePlaybackData: Got duration from VideoView: " + viewDuration);
                                }
                            }
                            if (restoredPosition <= 0L) {
                                long viewPosition = videoView.getPosition();
                                if (viewPosition > 0L) {
                                    currentPosition = viewPosition;
                                    restoredPosition = viewPosition;
                                    logger.info("restorePlaybackData: Got position from VideoView: " + viewPosition);
                                }
                            }
                        }
                    } catch (Exception ex) {
                        logger.error("restorePlaybackData: Failed to get data from VideoView", ex);
                    }

                    if (restoredDuration > 0L) {
                        updateDuration(restoredDuration);
                    }
                    // A position of 0 still updates the bars, because only negative positions are
                    // skipped.
                    if (restoredPosition >= 0L) {
                        updatePlaybackPosition(restoredPosition, false);
                    }
                    if (restoredState != playbackState) {
                        logger.info("restorePlaybackData: Syncing state from Controller: " + restoredState + " (current UI state: " + playbackState
                                + ")");
                        // The state is passed on with shouldShow false, so the restore updates the
                        // bars without popping the controls up.
                        onPlaybackStateChanged(restoredState, false);
                    }
                }
            }
            VideoPlayerController.postPlaybackEvent();
            VideoViewFragment fragment = this.ownerFragment;
            if (fragment != null) {
                fragment.showBackgroundPlaybackUi();
            }
        }
    }

    /**
     * Replaces any queued hide with a new one 3,000 ms out, but only while playback is Playing, in
     * Local mode and not marked hidden by the user; otherwise it only cancels.
     */
    public final void scheduleHideControls() {
        cancelPendingHide();

        if (!hiddenByUser && playbackState == VideoPlayState.Playing && displayMode == VideoPlayLocation.Local) {
            logger.info("startPendingToHideControls");
            uiHandler.removeCallbacks(hideControlsRunnable);
            long timeoutMs = 3000L;
            uiHandler.postDelayed(hideControlsRunnable, timeoutMs);
        }
    }

    /**
     * Mirrors the position to the bottom bar, cover and bookmark sheet. When the second argument
     * is false (as restoreState passes), it also clears lastSeekPosition and handles the jump from
     * B back to A.
     */
    public final void updatePlaybackPosition(long time, boolean seekable) {
        withBottomBar(bar -> bar.setCurrentPosition(time));
        VideoCoverView coverView = this.coverView;

        coverView.setCurrentPosition(time, seekable);

        currentPosition = time;
        if (bookmarkSheet != null) {
            bookmarkSheet.setCurrentPosition(time);
        }

        VideoPlayerController controller = getPlaybackController();
        if (controller != null && controller.isBackground) {
            // Throttles notification updates in background mode. Example: 10,050 ms gives 10050 %
            // 5000 = 50, below 100, so the notification updates; 10,200 gives 200 and is skipped.
            // How often this matches depends on how often positions arrive.
            if (time % 5000 < 100) {
                updateBackgroundNotification();
            }
        }

        if (!seekable) {
            lastSeekPosition = 0L;
        }

        // Example: with A = 10,000 and B = 20,000, a position of 20,040 is at or past B, so a full
        // drag of start, tuning and stop is replayed to 10,000. A loop with A not below B never
        // jumps.
        if (!seekable && abLoopStart >= 0 && abLoopEnd >= 0
            && abLoopStart < abLoopEnd && time >= abLoopEnd) {
            String logMsg = "AB loop: reached point B (" + time + "ms), jumping to point A (" + abLoopStart + "ms)";
            logger.info(logMsg);

            if (playerCallbacks != null) {
                playerCallbacks.onProgressTunedStart(abLoopStart);
                playerCallbacks.onProgressTuning(abLoopStart);
                playerCallbacks.onProgressTunedStop(abLoopStart);
            }

            coverView.hideProgressView();
        }
    }

    /**
     * Stores the length and shows it on both progress views. In background mode it also posts a
     * playback event and refreshes the notification with the new length.
     */
    public final void updateDuration(long durationMs) {
        withBottomBar(bar -> bar.setDuration(durationMs));
        coverView.setDuration(durationMs);
        duration = durationMs;

        VideoPlayerController controller = getPlaybackController();
        if (controller != null && controller.isBackground) {
            VideoPlayerController.postPlaybackEvent();
            updateBackgroundNotification();
        }
    }

    public final void setVideoIndex(int currentIndex, int totalCount) {
        withBottomBar(VideoBottomBarView::setPageNumber);

        // The index is 0-based and shown 1-based. Example: index 2 of 7 puts "3/7" on the title
        // button and 3 and 7 on an open playlist sheet.
        int videoIndex = currentIndex + 1;
        String indicator = videoIndex + "/" + totalCount;

        if (playlistButtonView != null) {
            TextView tv = (TextView) playlistButtonView.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.tv_playlist);
            if (tv != null) {
                tv.setText(indicator);
            }
        }

        if (playlistSheet != null && playlistSheet.getVisibility() == View.VISIBLE) {
            ((TextView) playlistSheet.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.playlist_curr_page)).setText(String.valueOf(videoIndex));
            ((TextView) playlistSheet.findViewById(oneplayer.local.web.video.player.downloader.vault.R.id.playlist_total_page)).setText(String.valueOf(totalCount));
            playlistSheet.setCurrentIndex(currentIndex);
        }

        VideoPlayerController controller = getPlaybackController();
        if (controller != null && controller.isBackground) {
            String logMsg = "setVideoIndex: Background playback enabled, updating notification - currentIndex=" + currentIndex + ", total=" + totalCount;
            logger.info(logMsg);
            // In background mode the notification update is delayed by 300 ms through
            // AppContext.runDelayed instead of being sent at once.
            Runnable delayedUpdate = new TaggedTask(this, 1);
            long delayMs = 300L;
            AppContext.runDelayed(delayedUpdate, delayMs);
        }
    }

    /**
     * The A-B loop view's callback: the view and its click listeners reach this controller through
     * it (position, duration and loop points).
     */
    public static final class PlayerCallback implements AbLoopView.Callback {
        public final FullScreenVideoWidgetController controller;

        public PlayerCallback(FullScreenVideoWidgetController controller) {
            this.controller = controller;
        }
    }
}
