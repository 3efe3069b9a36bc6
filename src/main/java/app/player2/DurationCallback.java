/*
 * Handles the device's media-duration reply for one session. It stores a positive duration,
 * recomputes the controller's cached position and duration, and tells the listener when the
 * duration changed. It then asks the device for its position, so for a current session each
 * duration refresh is followed by a position query.
 */
package app.player2;

import com.welvelix.thinkcast.core.OnComplete;

import cast.controller.CastController;

import com.welvelix.thinkcast.core.CastDevice;

public final class DurationCallback implements ResultCallback2 {

    public final ElleTiaController2 controller;
    public final int sessionId;

    public DurationCallback(ElleTiaController2 controller, int sessionId) {
        this.controller = controller;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(Object object) {
        Long duration = (Long) object;
        ElleTiaController2 controller = this.controller;
        // Replies for a stale or released session are dropped so they cannot overwrite a newer
        // item's state.
        if (!controller.isCurrentSession(sessionId)) {
            return;
        }
        long currentDuration = controller.duration;
        long newDuration = duration == null ? 0L : duration;
        // A null or non-positive reply keeps the stored duration; syncPosition may still fall back
        // to the metadata duration.
        if (newDuration > 0) {
            controller.state.duration = newDuration;
        }
        controller.syncPosition();
        // The value from before syncPosition is compared, so going from 0 to 120000 notifies while
        // a repeated 120000 does not.
        if (controller.duration > 0 && controller.duration != currentDuration && controller.listener != null) {
            controller.listener.onDurationChanged(controller.duration);
        }
        try {
            PositionUpdateCallback callback = new PositionUpdateCallback(controller, sessionId);
            CastController castController = controller.castController.castManager;
            OnComplete<Long> positionListener = callback::onResult;
            CastDevice playingDevice = castController.playingDevice;
            if (playingDevice == null) {
                throw new IllegalStateException("Call setPlayingCastDevice first!");
            }
            playingDevice.getPosition(positionListener);
        } catch (IllegalStateException e) {
            controller.handleError(sessionId, "Failed to refresh device cast position", e);
        }
    }
}
