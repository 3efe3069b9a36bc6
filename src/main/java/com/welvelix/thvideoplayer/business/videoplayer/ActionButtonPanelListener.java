/*
 * Turns taps on the full-screen action-button panel into changes on the shared
 * FullScreenVideoWidgets. The widgets object holds the player callback, views and flags that these
 * handlers read and write. Simple buttons forward to the player callback, which may be null, and
 * then restart the controls' auto-hide countdown. The play-speed popup, equalizer sheet and timer
 * sheet hide the controls when they open. Each one's dismiss handler clears its own field on the
 * widgets and shows the controls again. The play-speed and timer helpers reach the widgets back
 * through this listener.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.util.DataRepository;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.business.VideoPlayerController;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.model.VideoActionButtonListener;
import com.welvelix.thvideoplayer.ui.fragment.ThVideoViewFragment;
import com.welvelix.thvideoplayer.ui.view.EqualizerSheetView;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;
import com.welvelix.thvideoplayer.ui.view.TimerSheetView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

class ActionButtonPanelListener implements VideoActionButtonListener {
    /**
     * Package-visible so ActionButtonPlaySpeedCallback and ActionButtonTimerInfoProvider can reach
     * the shared widgets through their owner reference.
     */
    final FullScreenVideoWidgets widgets;

    public ActionButtonPanelListener(FullScreenVideoWidgets widgets) {
        this.widgets = widgets;
    }

    public void onSubtitleButtonClicked() {
        this.widgets.showSubtitleBottomSheet();
        this.widgets.resetPendingToHideControls();
    }

    public void onBookmarkButtonClicked() {
        this.widgets.showBookmarkBottomSheet();
        this.widgets.resetPendingToHideControls();
    }

    public void onPlaySpeedButtonClicked() {
        // A new popup is built on each tap and stored on the widgets so its dismissal can clear
        // it. The current speed's ordinal marks the selected entry, and the callback indexes
        // PlaySpeed.values() with the picked position, so entries are expected in enum order.
        this.widgets.mPlaySpeedPopupView = new PlaySpeedPopupView(this.widgets.mContext);
        this.widgets.mPlaySpeedPopupView.show(this.widgets.getPlaySpeedList(), this.widgets.mCurrentPlaySpeed.ordinal());
        this.widgets.mPlaySpeedPopupView.setPlaySpeedCallback(new ActionButtonPlaySpeedCallback(this));
        // Controls stay hidden while the popup is open; the callback's dismissal handler shows
        // them again.
        this.widgets.hide(true);
    }

    public void onPlayModeButtonClicked() {
        // The player callback may be null; the hide countdown is reset either way.
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onVideoPlayRepeatModeButtonClick();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onMutedButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onMutedButtonClick();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onUnMutedButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onUnMutedButtonClick();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onFillOrFitButtonClicked(int window_width, int videoViewHeight) {
        // With no video view the tap does nothing, not even a countdown reset.
        View videoView = this.widgets.getVideoView();
        if (videoView != null) {
            // Clears any translation and scale left on the view so fitWindow or fillWindow start
            // from its laid-out position and size; setting X to getLeft makes the translation
            // zero.
            videoView.setX((float) videoView.getLeft());
            videoView.setY((float) videoView.getTop());
            videoView.setPivotX(0.0f);
            videoView.setPivotY(0.0f);
            videoView.setScaleX(1.0f);
            videoView.setScaleY(1.0f);
            // The pivot is then centred, so any later scaling is anchored on the middle of the
            // view.
            videoView.setPivotX(videoView.getWidth() / 2.0f);
            videoView.setPivotY(videoView.getHeight() / 2.0f);
            // Toggles the mode. With mIsFilled false, fillWindow gets the passed window width and
            // view height, the flag becomes true and the event reports "adapt"; the next tap fits
            // the view again and reports "original".
            if (this.widgets.mIsFilled) {
                this.widgets.fitWindow(videoView);
                this.widgets.mIsFilled = false;
                EasyTracker.getInstance().sendEvent("click_adapt_to_screen", new EasyTracker.EventParamBuilder().add("result", "original").build());
            } else {
                this.widgets.fillWindow(videoView, window_width, videoViewHeight);
                this.widgets.mIsFilled = true;
                EasyTracker.getInstance().sendEvent("click_adapt_to_screen", new EasyTracker.EventParamBuilder().add("result", "adapt").build());
            }
            // The cover view receives mSetPivot before it is flipped, so it sees the value from
            // before this tap.
            this.widgets.mCoverView.setMSetPivot(this.widgets.mSetPivot);
            this.widgets.mCoverView.resetTotalTrans();
            FullScreenVideoWidgets fullScreenVideoWidgets = this.widgets;
            fullScreenVideoWidgets.mSetPivot = !fullScreenVideoWidgets.mSetPivot;
            // Each playback bottom bar redraws its fill/fit icon from the view's new state.
            this.widgets.applyToPlaybackBottomBars(bottomBarView -> bottomBarView.updateFillOrFitButtonIcon(videoView));
            this.widgets.resetPendingToHideControls();
        }
    }

    public void onFloatingWindowButtonClicked() {
        // The A-B loop points are published to DataRepository under fixed keys before the
        // floating-window callback fires, so they are stored before the handoff.
        DataRepository.getInstance().produceData("ab_loop_point_a", this.widgets.mAbLoopPointA);
        DataRepository.getInstance().produceData("ab_loop_point_b", this.widgets.mAbLoopPointB);
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onFloatingWindowButtonClick();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onFavButtonClicked(boolean isSelected) {
        // Resolves the item at the player callback's current index.
        MediaItemData data = ThVideoPlayerUtils.getMediaItemData(this.widgets.mCallback.getVideoAdapter(), this.widgets.mCallback.getCurrentIndex());
        FavoriteActionProvider playerFavoriteProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        // Favorite state and icons change only when the provider runs this completion, so a
        // provider that never calls it leaves the UI unchanged.
        playerFavoriteProvider.setFavorite(this.widgets.mContext, data, isSelected, () -> {
            this.widgets.mIsFavorite = isSelected;
            this.widgets.updateFavIconStateToViews(isSelected);
            this.widgets.notifyPlayerFavoriteFeedback(playerFavoriteProvider, data, isSelected);
        });
        // Tracked right after setFavorite returns, for adding and removing alike, whether or not
        // the completion has run yet.
        EasyTracker.getInstance().sendEvent("add_video_to_favorites", new EasyTracker.EventParamBuilder().add("source", "preview").build());
        this.widgets.resetPendingToHideControls();
    }

    public void onAbLoopButtonClicked() {
        EasyTracker.getInstance().sendEvent("click_ab_repeat", null);
        // A loop counts as set only when both points are non-negative. Example: A=1200, B=-1
        // toggles the setup view open or closed; A=1200, B=5000 clears the loop and closes the
        // view.
        if (this.widgets.mAbLoopPointA < 0 || this.widgets.mAbLoopPointB < 0) {
            if (this.widgets.mAbLoopView == null || !this.widgets.mAbLoopView.isShowing()) {
                this.widgets.showAbLoopView();
            } else {
                this.widgets.hideAbLoopView();
            }
            this.widgets.resetPendingToHideControls();
            return;
        }
        this.widgets.clearAbLoop();
        this.widgets.hideAbLoopView();
        this.widgets.resetPendingToHideControls();
    }

    public void onBackgroundAudioButtonClicked() {
        this.widgets.toggleBackgroundAudio();
        this.widgets.resetPendingToHideControls();
    }

    public void onEqualizerButtonClicked() {
        // Without an activity no sheet is shown and the controls are left as they are.
        FragmentActivity activity = this.widgets.mFragment.getActivity();
        if (activity != null) {
            // Controls hide while the sheet is up. On dismissal the callback clears the field,
            // resyncs the button and bottom-bar states, and shows the controls if they are still
            // hidden.
            this.widgets.hide(false);
            this.widgets.mEqualizerSheetView = new EqualizerSheetView(activity);
            this.widgets.mEqualizerSheetView.setEqualizerDismissCallback(() -> {
                this.widgets.mEqualizerSheetView = null;
                this.widgets.syncActionButtonStates();
                this.widgets.syncBottomBarStates();
                if (!this.widgets.mIsShowing) {
                    this.widgets.show(true);
                }
            });
            this.widgets.mEqualizerSheetView.show();
        }
    }

    public void onTimerButtonClicked() {
        // The tap needs both a controller, which the sheet uses as its sleep timer, and an
        // activity; if either is missing the tap is ignored.
        VideoPlayerController controller = this.widgets.getController();
        if (controller != null) {
            FragmentActivity activity = this.widgets.mFragment.getActivity();
            if (activity != null) {
                this.widgets.hide(false);
                this.widgets.mTimerSheetView = new TimerSheetView(activity);
                this.widgets.mTimerSheetView.setSleepTimerController(controller);
                // The sheet reads playback position and duration from the widgets through this
                // provider.
                this.widgets.mTimerSheetView.setVideoPlayerInfoProvider(new ActionButtonTimerInfoProvider(this));
                // On close the timer button is refreshed first, then the field is cleared and the
                // controls reappear.
                this.widgets.mTimerSheetView.setTimerSheetCallback(() -> {
                    this.widgets.refreshTimerButtonState();
                    this.widgets.mTimerSheetView = null;
                    if (!this.widgets.mIsShowing) {
                        this.widgets.show(true);
                    }
                });
                this.widgets.mTimerSheetView.show();
            }
        }
    }

    @Override
    public void onEditToolbarButtonClicked() {
        // Only a ThVideoViewFragment opens the toolbar editor; with any other fragment the tap
        // does nothing and the hide countdown is left alone.
        if (this.widgets.mFragment instanceof ThVideoViewFragment) {
            ((ThVideoViewFragment) this.widgets.mFragment).startCustomToolbarActivityForResult();
        }
    }
}
