/*
 * Completes a resume request. Stale sessions are ignored and a failed result fails the session.
 * Success marks playback as started at the controller's current position, resets pause detection
 * and reports playing.
 */
package app.player2;

public final class ResumeResultCallback implements ResultCallback2<Boolean> {
    public final ElleTiaController2 playback;
    public final int sessionId;

    public ResumeResultCallback(ElleTiaController2 playback, int sessionId) {
        this.playback = playback;
        this.sessionId = sessionId;
    }

    @Override
    public void onResult(Boolean ok) {
        if (!playback.isCurrentSession(sessionId)) {
            return;
        }
        // Null counts as failure, just as false does.
        if (!Boolean.TRUE.equals(ok)) {
            playback.fail(sessionId, "Failed to resume device cast playback");
            return;
        }

        PlaybackState state = playback.state;
        long pos = playback.position;

        state.started = true;
        state.setPosition(pos);
        // After this reset, PlayerStateCallback needs two close samples again before reporting a
        // pause.
        state.lastPosition = -1;
        state.stableCount = 0;
        playback.syncPosition();

        PlayerViewModel.PlaybackCallback listener = playback.listener;
        if (listener != null) {
            listener.onPlayingChanged(playback.position, playback.duration, true);
        }
    }
}
