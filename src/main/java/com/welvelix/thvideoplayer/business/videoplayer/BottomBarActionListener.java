/*
 * Routes events from the playback bottom bar to the shared FullScreenVideoWidgets and its player
 * callback, which may be null. Most taps forward to the callback and then restart the controls'
 * auto-hide countdown; pause does not restart it. Seek-bar events run as a sequence. Drag start
 * stops auto-hide and flags the views as muted by dragging; seek events move the cover view's
 * position; drag stop clears the flags and restarts the countdown. A play-speed pick goes through
 * BottomBarPlaySpeedCallback, which reaches the widgets through this listener.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.view.View;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.ThVideoPlayer;
import com.welvelix.thvideoplayer.common.FavoriteActionProvider;
import com.welvelix.thvideoplayer.model.MediaItemData;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

class BottomBarActionListener implements VideoBottomBarView.VideoBottomBarActionListener {
    /**
     * Package-visible so BottomBarPlaySpeedCallback can reach the shared widgets.
     */
    final FullScreenVideoWidgets widgets;

    public BottomBarActionListener(FullScreenVideoWidgets widgets) {
        this.widgets = widgets;
    }

    public void onPlayButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onPlayButtonClicked();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onPauseButtonClicked() {
        // Unlike play, pause leaves the auto-hide countdown untouched.
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onPauseButtonClicked();
        }
    }

    public void onExpandButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onExpandButtonClicked();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onShrinkButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onShrinkButtonClicked();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onSeekBarSeek(int position, boolean isFromUser) {
        // The cover view follows every seek, including ones not made by the user. Only user seeks
        // are stored in mSeekedPosition and sent as progress tuning.
        this.widgets.mCoverView.setCurrentPosition((long) position, isFromUser);
        if (isFromUser) {
            this.widgets.mSeekedPosition = (long) position;
        }
        if (isFromUser && this.widgets.mCallback != null) {
            this.widgets.mCallback.onProgressTuning((long) position);
        }
    }

    public void onSeekBarDragStart(int position) {
        // Auto-hide stops for the whole drag so the controls stay visible; drag stop restarts it.
        this.widgets.stopPendingToHideControls();
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onProgressTunedStart(position);
        }
        // Both the bottom bars and the action-button view are marked as muted by dragging until
        // the drag ends.
        this.widgets.applyToPlaybackBottomBars(bottomBarView -> bottomBarView.setIsMutedByDragging(true));
        this.widgets.mActionButtonView.setIsMutedByDragging(true);
    }

    public void onSeekBarDragStop(int position) {
        this.widgets.resetPendingToHideControls();
        // Ends the drag: hides the cover view's progress display, reports the final position,
        // clears the dragging flags and passes the new position to refreshTimerAfterSeek.
        this.widgets.mCoverView.hideProgressView();
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onProgressTunedStop(position);
        }
        this.widgets.applyToPlaybackBottomBars(bottomBarView -> bottomBarView.setIsMutedByDragging(false));
        this.widgets.mActionButtonView.setIsMutedByDragging(false);
        this.widgets.refreshTimerAfterSeek(position);
    }

    public void onPreviousButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onPreviousButtonClicked();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onNextButtonClicked() {
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onNextButtonClicked();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onPlayModeButtonClicked() {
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
        // Uses the same reset-then-toggle as the action panel: translation and scale are cleared,
        // the pivot is centred, then fitWindow or fillWindow runs and mIsFilled flips. Example:
        // with mIsFilled true, fitWindow runs, the flag becomes false and "original" is tracked.
        // No icon refresh is sent to the bottom bars from here.
        View videoView = this.widgets.getVideoView();
        if (videoView != null) {
            videoView.setX((float) videoView.getLeft());
            videoView.setY((float) videoView.getTop());
            videoView.setPivotX(0.0f);
            videoView.setPivotY(0.0f);
            videoView.setScaleX(1.0f);
            videoView.setScaleY(1.0f);
            videoView.setPivotX(videoView.getWidth() / 2.0f);
            videoView.setPivotY(videoView.getHeight() / 2.0f);
            if (this.widgets.mIsFilled) {
                this.widgets.fitWindow(videoView);
                this.widgets.mIsFilled = false;
                EasyTracker.getInstance().sendEvent("click_adapt_to_screen", new EasyTracker.EventParamBuilder().add("result", "original").build());
            } else {
                this.widgets.fillWindow(videoView, window_width, videoViewHeight);
                this.widgets.mIsFilled = true;
                EasyTracker.getInstance().sendEvent("click_adapt_to_screen", new EasyTracker.EventParamBuilder().add("result", "adapt").build());
            }
            // The cover view gets mSetPivot as it was before this tap, and the flag is then
            // inverted.
            this.widgets.mCoverView.setMSetPivot(this.widgets.mSetPivot);
            this.widgets.mCoverView.resetTotalTrans();
            FullScreenVideoWidgets fullScreenVideoWidgets = this.widgets;
            fullScreenVideoWidgets.mSetPivot = !fullScreenVideoWidgets.mSetPivot;
            this.widgets.resetPendingToHideControls();
        }
    }

    public void onFloatingWindowButtonClicked() {
        // Unlike the action panel, this path publishes no A-B loop points before the callback.
        if (this.widgets.mCallback != null) {
            this.widgets.mCallback.onFloatingWindowButtonClick();
        }
        this.widgets.resetPendingToHideControls();
    }

    public void onFavButtonClicked(boolean isSelected) {
        // Favorite state and icons change only inside the provider's completion. The event is
        // tracked right after setFavorite returns, for adding and removing alike.
        MediaItemData data = ThVideoPlayerUtils.getMediaItemData(this.widgets.mCallback.getVideoAdapter(), this.widgets.mCallback.getCurrentIndex());
        FavoriteActionProvider playerFavoriteProvider = ThVideoPlayer.getInitParam().favoriteDataProvider;
        playerFavoriteProvider.setFavorite(this.widgets.mContext, data, isSelected, () -> {
            this.widgets.mIsFavorite = isSelected;
            this.widgets.updateFavIconStateToViews(isSelected);
            this.widgets.notifyPlayerFavoriteFeedback(playerFavoriteProvider, data, isSelected);
        });
        EasyTracker.getInstance().sendEvent("add_video_to_favorites", new EasyTracker.EventParamBuilder().add("source", "preview").build());
        this.widgets.resetPendingToHideControls();
    }

    public void onPlaySpeedButtonClicked() {
        // A fresh popup is built on each tap. The current speed's ordinal marks the selection, and
        // the controls stay hidden until the popup is dismissed.
        this.widgets.mPlaySpeedPopupView = new PlaySpeedPopupView(this.widgets.mContext);
        this.widgets.mPlaySpeedPopupView.show(this.widgets.getPlaySpeedList(), this.widgets.mCurrentPlaySpeed.ordinal());
        this.widgets.mPlaySpeedPopupView.setPlaySpeedCallback(new BottomBarPlaySpeedCallback(this));
        this.widgets.hide(true);
    }

    /**
     * Previous and next availability come straight from the player callback.
     */
    public boolean hasPrevious() {
        return this.widgets.mCallback.hasPrevious();
    }

    public boolean hasNext() {
        return this.widgets.mCallback.hasNext();
    }
}
