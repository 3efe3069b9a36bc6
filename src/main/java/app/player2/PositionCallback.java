/*
 * Handles the position reply that sync requested. For the current session, a non-null position,
 * clamped to at least 0, is stored when shouldUpdatePosition accepts it. stopPlayback is then
 * called with the cached position every time, even for a stale session or a null reply.
 */
package app.player2;

public final class PositionCallback implements ResultCallback2 {

    public final ElleTiaController2 controller;
    public final int sessionId;
    public final PlaybackStopper listener;

    public PositionCallback(ElleTiaController2 controller, int sessionId, PlaybackStopper listener) {
        this.controller = controller;
        this.sessionId = sessionId;
        this.listener = listener;
    }

    @Override
    public final void onResult(Object object) {
        Long position = (Long) object;
        ElleTiaController2 controller = this.controller;
        if (controller.isCurrentSession(sessionId) && position != null) {
            if (controller.shouldUpdatePosition(Math.max(0L, position))) {
                controller.state.setPosition(Math.max(0L, position));
                controller.syncPosition();
            }
        }
        this.listener.stopPlayback(controller.position);
    }
}
