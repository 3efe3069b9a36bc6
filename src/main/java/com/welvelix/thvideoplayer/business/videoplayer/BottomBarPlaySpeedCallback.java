/*
 * Applies a speed picked in the bottom bar's play-speed popup. The player callback changes the
 * rate, then the widgets store it and push it to the speed views, and the controls are shown
 * again.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;

class BottomBarPlaySpeedCallback implements PlaySpeedPopupView.PlaySpeedClickCallback {
    final BottomBarActionListener owner;

    public BottomBarPlaySpeedCallback(BottomBarActionListener owner) {
        this.owner = owner;
    }

    public void onPlaySpeedButtonClick(int playSpeedIndex) {
        // The index maps onto PlaySpeed.values(), so the popup list follows enum order.
        PlaySpeed playSpeed = PlaySpeed.values()[playSpeedIndex];
        this.owner.widgets.mCallback.onPlaySpeedChanged(playSpeed, true);
        this.owner.widgets.mCurrentPlaySpeed = playSpeed;
        this.owner.widgets.updatePlaySpeedToViews();
        EasyTracker.getInstance().sendEvent("click_play_speed", new EasyTracker.EventParamBuilder().add("result", playSpeed.getText()).build());
        // Controls are shown right after a pick as well as on dismissal.
        this.owner.widgets.show(true);
    }

    public void onPlaySpeedViewDismissed() {
        // Dropping the reference lets the next tap create a new popup.
        this.owner.widgets.mPlaySpeedPopupView = null;
        this.owner.widgets.show(true);
    }
}
