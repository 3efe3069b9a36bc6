/*
 * Routes clicks from the full-screen player's action bar and from the bottom bar's configurable
 * buttons to the FullScreenVideoWidgetController it holds. The bottom-bar callbacks mostly forward
 * to the matching action-bar handler. Sheets and dialogs are stored on the controller while open,
 * and their dismiss callbacks clear those fields again. Most handlers finish with
 * scheduleHideControls, so the controls hide again after the action.
 */
package app.player.fullscreen;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;

import app.cast.MediaItemFactory;
import app.handler.AppInitDelegate;
import app.player.config.AudioSettings;
import app.util2.PendingObjectStore;
import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoActionButtonListener;
import player.dialog.PlaybackPositionSource;
import floatingwindow.IptvMenuDialog;
import floatingwindow.PlaySpeedDialog;
import floatingwindow.TimerSheetView;
import com.welvelix.thvideoplayer.ui.view.VideoView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Handles the action bar button callbacks of the full screen player.
 */
public final class VideoActionListener implements playerui.ActionBarListener, VideoActionButtonListener {
    /**
     * Shared controller whose fields, such as the open sheets, A-B loop bounds, speed and scaling
     * flags, these handlers read and change.
     */
    public final FullScreenVideoWidgetController widget;

    public VideoActionListener(FullScreenVideoWidgetController owner) {
        this.widget = owner;
    }

    @Override
    public void onEqualizerClick() {
        var context = widget.ownerFragment.getActivity();
        // The sheet needs an activity; with none the click is ignored and the controls stay as
        // they are.
        if (context == null) return;
        widget.hideControllers(false);
        widget.infoSheet = new IptvMenuDialog(context);
        // Closing the sheet brings back the controls hidden for it and the equalizer button state.
        widget.infoSheet.setEqualizerDismissCallback(() -> {
            widget.infoSheet = null;
            widget.withBottomBar(VideoBottomBarView::refreshEqualizerButtonBackground);
            if (!widget.controlsVisible) {
                widget.showController();
            }
        });
        widget.infoSheet.show();
    }

    @Override
    public void onFavoriteClick(boolean playNow) {
        var playlist = widget.playerCallbacks.getPlaylist();
        var currentIdx = widget.playerCallbacks.getCurrentIndex();
        // The item is rebuilt from the callbacks' playlist and current index each time, so it
        // follows the item playing at the moment of the click.
        var mediaItem = MediaItemFactory.buildItemInfo(playlist, currentIdx);

        AppInitDelegate.PlayerLaunchHandler handler = AudioSettings.holder.speedChangeListener;
        // FlagSetRunnable gets playNow, the handler and the item for use when the asynchronous
        // call completes.
        handler.playAsync(widget.context, mediaItem, playNow, new FlagSetRunnable(this, playNow, handler, mediaItem));

        // Logged with source preview whether or not the favorite call succeeds.
        EventTracker.getInstance().trackEvent("add_video_to_favorites", new HashMap<String, Object>() {{
            put("source", "preview");
        }});
        widget.scheduleHideControls();
    }

    @Override
    public void onAdaptToScreenClick(int viewWidth, int viewHeight) {
        VideoCoverView coverView = widget.coverView;
        var playerView = widget.getPlayerView();
        if (playerView == null) return;

        // Moves the view back to its layout position at scale 1 so the scale below starts from a
        // known state.
        playerView.setX(playerView.getLeft());
        playerView.setY(playerView.getTop());
        playerView.setPivotX(0f);
        playerView.setPivotY(0f);
        playerView.setScaleX(1f);
        playerView.setScaleY(1f);

        // Reset pivot to view center first
        playerView.setPivotX(playerView.getWidth() / 2f);
        playerView.setPivotY(playerView.getHeight() / 2f);

        // hiddenByUser works as the adapt toggle: false scales the video to fill the view, true
        // restores scale 1.
        if (!widget.hiddenByUser) {
            var player = (VideoView) playerView;
            int videoWidth = player.getVideoWidth();
            int videoHeight = player.getVideoHeight();
            if (videoWidth != 0 && videoHeight != 0) {
                // A 1920x1080 video in a 1000x500 view gives 1.92 against 2.16, so the second
                // branch runs: 1000 / (1920 × 500/1080) ≈ 1.125, which widens the height-fitted
                // video to the full width.
                float playerAspectRatio = (float) videoWidth / viewWidth;
                float videoAspectRatio = (float) videoHeight / viewHeight;
                float scaleFactor = (playerAspectRatio > videoAspectRatio)
                        ? viewHeight / (videoHeight * (viewWidth / (float) videoWidth))
                        : viewWidth / (videoWidth * (viewHeight / (float) videoHeight));
                playerView.setScaleX(scaleFactor);
                playerView.setScaleY(scaleFactor);
            }
            // The flag flips even when the video size is still 0 and no scale was applied.
            widget.hiddenByUser = true;
            MusicAnalytics.logEvent("result", "adapt", EventTracker.getInstance(), "click_adapt_to_screen");
        } else {
            playerView.setScaleX(1f);
            playerView.setScaleY(1f);
            widget.hiddenByUser = false;
            MusicAnalytics.logEvent("result", "original", EventTracker.getInstance(), "click_adapt_to_screen");
        }

        // The cover view gets the value from before the flip, and then the flag is inverted for
        // the next click.
        coverView.setMSetPivot(widget.transitionActive);
        coverView.resetTotalTrans();
        widget.transitionActive = !widget.transitionActive;

        widget.withBottomBar(new AnchorViewSetter(playerView));
        widget.scheduleHideControls();
    }

    @Override
    public void onAbRepeatClick() {
        EventTracker.getInstance().trackEvent("click_ab_repeat", null);

        // A set loop is cleared and its view hidden; otherwise a visible loop view is hidden, and
        // a hidden one is shown.
        if (widget.abLoopStart >= 0 && widget.abLoopEnd >= 0) {
            widget.clearAbLoop();
            widget.hideAbLoopView();
        } else if (widget.abLoopView != null && widget.abLoopView.getVisibility() == View.VISIBLE) {
            widget.hideAbLoopView();
        } else {
            widget.showAbLoopView();
        }

        widget.scheduleHideControls();
    }

    @Override
    public void onSleepTimerClick() {
        var playbackController = widget.getPlaybackController();
        // Needs both the playback controller and an activity; a missing one makes the click a
        // no-op.
        if (playbackController == null) return;
        var context = widget.ownerFragment.getActivity();
        if (context == null) return;

        widget.hideControllers(false);
        var sheet = new TimerSheetView(context);
        widget.trackSheet = sheet;
        sheet.setSleepTimerController(playbackController);
        // The sheet reads position and duration from the controller's fields on every call, so it
        // sees live values rather than ones from when it opened.
        sheet.setVideoPlayerInfoProvider(new PlaybackPositionSource() {
            @Override
            public long getCurrentPosition() {
                return widget.currentPosition;
            }

            @Override
            public long getDuration() {
                return widget.duration;
            }
        });
        sheet.setTimerSheetCallback(new ControllerCleanupCallback(this));
        sheet.show();
    }

    @Override
    public void onPlaySpeedClick() {
        var dialog = new PlaySpeedDialog(widget.context);
        widget.speedDialog = dialog;
        List<PlaySpeed> speeds = Arrays.asList(PlaySpeed.values());
        // The dialog preselects the current speed by its ordinal in PlaySpeed.values().
        dialog.show(widget.playbackSpeed.ordinal(), speeds);
        Animation animation = AnimationUtils.loadAnimation(dialog.context, R.anim.slide_up);
        dialog.gridLayout.clearAnimation();
        if (animation != null) {
            dialog.gridLayout.startAnimation(animation);
        }
        widget.speedDialog.setPlaySpeedCallback(new PlaySpeedDialog.PlaySpeedCallback() {
            @Override
            public void onHidden() {
                widget.speedDialog = null;
                widget.scheduleHideControls();
            }

            @Override
            public void onSpeedSelected(int index) {
                // The index is taken as a position in the same values() list the dialog was given.
                PlaySpeed speed = PlaySpeed.values()[index];
                widget.playerCallbacks.onPlaySpeedSelected(speed, true);
                widget.playbackSpeed = speed;
                VideoActionBarView actionBar = widget.actionBar;
                if (actionBar != null) {
                    String label = speed.getText();
                    View child = actionBar.playSpeedButton.getChildAt(0);
                    if (child instanceof TextView) {
                        ((TextView) child).setText(label);
                    }
                    actionBar.updateSpeedHighlight();
                }
                HashMap<String, Object> params = new HashMap<>();
                params.put("result", speed.getText());
                EventTracker.getInstance().trackEvent("click_play_speed", params);
            }
        });
        // Controls are hidden only after the dialog is set up; onHidden then schedules them to
        // hide again.
        widget.hideControllers(true);
    }

    @Override
    public void onAbLoopSaveClick() {
        // Point A and B are stored under fixed keys for later pickup, whatever their values, -1
        // included.
        PendingObjectStore.getInstance().put(widget.abLoopStart, "ab_loop_point_a");
        PendingObjectStore.getInstance().put(widget.abLoopEnd, "ab_loop_point_b");
        var callbackHolder = widget.playerCallbacks;
        // The loop is cleared only when player callbacks exist.
        if (callbackHolder != null) {
            widget.clearAbLoop();
        }
        widget.scheduleHideControls();
    }

    // The bottom bar's configurable buttons (VideoActionButtonListener) do what the action bar's do.
    @Override
    public void onFillOrFitButtonClicked(int viewWidth, int viewHeight) {
        onAdaptToScreenClick(viewWidth, viewHeight);
    }

    @Override
    public void onMutedButtonClicked() {
        var controller = widget.getPlaybackController();
        if (controller != null) controller.mute();
        widget.scheduleHideControls();
    }

    @Override
    public void onUnMutedButtonClicked() {
        var controller = widget.getPlaybackController();
        if (controller != null) controller.unmute();
        widget.scheduleHideControls();
    }

    @Override
    public void onAbLoopButtonClicked() {
        onAbRepeatClick();
    }

    @Override
    public void onFavButtonClicked(boolean newState) {
        onFavoriteClick(newState);
    }

    @Override
    public void onPlaySpeedButtonClicked() {
        onPlaySpeedClick();
    }

    @Override
    public void onSubtitleButtonClicked() {
        FullScreenVideoWidgetController.showSubtitleSheet(widget);
        widget.scheduleHideControls();
    }

    @Override
    public void onEqualizerButtonClicked() {
        onEqualizerClick();
    }

    @Override
    public void onBookmarkButtonClicked() {
        FullScreenVideoWidgetController.showBookmarkSheet(widget);
        widget.scheduleHideControls();
    }

    @Override
    public void onTimerButtonClicked() {
        onSleepTimerClick();
    }

    @Override
    public void onBackgroundAudioButtonClicked() {
        FullScreenVideoWidgetController.toggleBackgroundAudio(widget);
        widget.scheduleHideControls();
    }

    @Override
    public void onPlayModeButtonClicked() {
        // Without player callbacks the repeat mode stays unchanged, but the hide is still
        // scheduled.
        if (widget.playerCallbacks != null) widget.playerCallbacks.toggleRepeatMode();
        widget.scheduleHideControls();
    }

    @Override
    public void onEditToolbarButtonClicked() {
        widget.ownerFragment.startCustomToolbarActivityForResult();
    }

    @Override
    public void onFloatingWindowButtonClicked() {
        onFloatWindowClick();
    }

    // Opens the floating player, asking for the overlay permission first when it is missing.
    public void onFloatWindowClick() {
        if (widget.playerCallbacks != null) widget.playerCallbacks.showOverlayPermissionDialog();
        widget.scheduleHideControls();
    }
}
