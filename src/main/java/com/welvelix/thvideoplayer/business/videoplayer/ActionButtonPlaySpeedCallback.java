/*
 * Receives picks from the play-speed popup opened by the action-button panel. It applies the speed
 * through the player callback and records it on the shared widgets.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import com.welvelix.common.track.EasyTracker;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedPopupView;

class ActionButtonPlaySpeedCallback implements PlaySpeedPopupView.PlaySpeedClickCallback {
    final ActionButtonPanelListener owner;

    public ActionButtonPlaySpeedCallback(ActionButtonPanelListener owner) {
        this.owner = owner;
    }

    public void onPlaySpeedButtonClick(int playSpeedIndex) {
        // The popup index maps directly onto PlaySpeed.values(); an index outside the enum throws.
        PlaySpeed playSpeed = PlaySpeed.values()[playSpeedIndex];
        this.owner.widgets.mCallback.onPlaySpeedChanged(playSpeed, true);
        this.owner.widgets.mCurrentPlaySpeed = playSpeed;
        // Only the action-button label is updated here, and that view may be absent.
        if (this.owner.widgets.mActionButtonView != null) {
            this.owner.widgets.mActionButtonView.updatePlaySpeedText(playSpeed.getText());
        }
        EasyTracker.getInstance().sendEvent("click_play_speed", new EasyTracker.EventParamBuilder().add("result", playSpeed.getText()).build());
    }

    public void onPlaySpeedViewDismissed() {
        // Clearing the field lets the next tap build a fresh popup, and the controls hidden on
        // open are shown again.
        this.owner.widgets.mPlaySpeedPopupView = null;
        this.owner.widgets.show(true);
    }
}
