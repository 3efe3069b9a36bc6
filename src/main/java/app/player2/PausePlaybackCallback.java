/*
 * Handles the device's pause reply for one session, ignoring older sessions and replies after
 * release. A false or null result goes to fail, which logs it and re-reads volume and duration.
 * True tells the listener playback stopped at the cached position.
 */
package app.player2;

public final class PausePlaybackCallback implements ResultCallback2 {

    public final ElleTiaController2 controller;
    public final int sessionId;

    public PausePlaybackCallback(ElleTiaController2 controller, int sessionId) {
        this.controller = controller;
        this.sessionId = sessionId;
    }

    @Override
    public final void onResult(Object object) {
        Boolean success = (Boolean) object;
        ElleTiaController2 controller = this.controller;
        int sessionId = this.sessionId;
        if (controller.isCurrentSession(sessionId)) {
            if (!Boolean.TRUE.equals(success)) {
                controller.fail(sessionId, "Failed to pause device cast playback");
            } else if (controller.listener != null) {
                controller.listener.onPlayingChanged(controller.position, controller.duration, false);
            }
        }
    }
}
