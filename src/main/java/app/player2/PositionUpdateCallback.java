/*
 * Handles a position read from the device for a session. A null result, or one that
 * shouldUpdatePosition rejects, skips the update. In every current-session case refreshStatus runs
 * afterwards.
 */
package app.player2;

public final class PositionUpdateCallback implements ResultCallback2<Long> {
    public final ElleTiaController2 playback;
    public final int sessionId;

    public PositionUpdateCallback(ElleTiaController2 playback, int sessionId) {
        this.playback = playback;
        this.sessionId = sessionId;
    }

    @Override
    public void onResult(Long result) {
        if (!playback.isCurrentSession(sessionId)) {
            return;
        }
        if (result == null) {
            playback.refreshStatus(sessionId);
            return;
        }
        long position = result;
        // Negative positions become 0 before the update check.
        position = Math.max(0L, position);
        if (!playback.shouldUpdatePosition(position)) {
            playback.refreshStatus(sessionId);
            return;
        }

        playback.state.setPosition(position);
        playback.syncPosition();
        if (playback.listener != null) {
            playback.listener.onPositionChanged(playback.position);
        }
        playback.refreshStatus(sessionId);
    }
}
