/*
 * Completes a seek request. On success the requested position is written to the controller and its
 * state, and a pendingSeek with a deadline 3 s ahead is recorded; on false or null the session
 * fails.
 */
package app.player2;

public final class SeekResultCallback implements ResultCallback2<Boolean> {
    public final ElleTiaController2 playback;
    public final int sessionId;
    public final long position;

    public SeekResultCallback(ElleTiaController2 playback, int sessionId, long position) {
        this.playback = playback;
        this.sessionId = sessionId;
        this.position = position;
    }

    @Override
    public void onResult(Boolean ok) {
        if (!playback.isCurrentSession(sessionId)) {
            return;
        }
        if (!Boolean.TRUE.equals(ok)) {
            playback.fail(sessionId, "Failed to seek device cast playback");
            return;
        }

        long pos = position;
        playback.position = pos;
        playback.state.setPosition(pos);
        playback.syncPosition();
        // Position and deadline are set together; a success at time t gives seekDeadline t + 3000
        // ms.
        playback.pendingSeek = pos;
        playback.seekDeadline = System.currentTimeMillis() + 3000L;

        PlayerViewModel.PlaybackCallback listener = playback.listener;
        if (listener != null) {
            listener.onPositionChanged(pos);
        }
    }
}
