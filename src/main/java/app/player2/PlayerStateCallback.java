/*
 * Interprets a device play-state report for an ElleTiaController2 session, updating its
 * PlaybackState and telling the listener when playback starts, pauses or ends. A pause is declared
 * only when the position stays within 500 ms across consecutive checks. An end is inferred when a
 * stop-like report comes within 3 seconds of the duration. pendingCheck is cleared after every
 * report, and the controller's position is synced before any callback.
 */
package app.player2;

import app.model.PlayState;

public final class PlayerStateCallback implements ResultCallback2<PlayState> {
    public final ElleTiaController2 playback;
    public final int sessionId;

    public PlayerStateCallback(ElleTiaController2 playback, int sessionId) {
        this.playback = playback;
        this.sessionId = sessionId;
    }

    @Override
    public void onResult(PlayState result) {
        if (!playback.isCurrentSession(sessionId) || result == null) {
            return;
        }

        PlaybackState state = playback.state;
        PlaybackState.Status next = PlaybackState.Status.NONE;

        // Branches are keyed by the ordinal of the reported device state
        switch (result.ordinal()) {
            // Marks playback as started and resets the pause tracking.
            case 2:
                state.started = true;
                state.lastPosition = -1;
                state.stableCount = 0;
                next = PlaybackState.Status.PLAYING;
                break;

            // Counting runs only when a check was requested. The first sample, or a jump of more
            // than 500 ms, restarts the count at 1, and the next close sample brings it to 2 and
            // reports PAUSED. E.g. 10000 then 10200 gives a pause, while 10000 then 11000 restarts
            // the count.
            case 3:
            case 8:
                if (state.pendingCheck) {
                    if (state.lastPosition < 0 || Math.abs(state.position - state.lastPosition) > 500) {
                        state.lastPosition = state.position;
                        state.stableCount = 1;
                    } else if (++state.stableCount >= 2) {
                        next = PlaybackState.Status.PAUSED;
                    }
                }
                break;

            // The ended flag stops completion from being reported twice.
            case 5:
                if (!state.ended) {
                    state.ended = true;
                    state.lastPosition = -1;
                    state.stableCount = 0;
                    next = PlaybackState.Status.ENDED;
                }
                break;

            // Ignored until playback has started. Duration falls back to metadataDuration. E.g. a
            // duration of 60000 gives a threshold of 57000, so position 58000 ends playback while
            // 50000 only resets tracking.
            case 0:
            case 4:
                if (!state.started) {
                    state.lastPosition = -1;
                    state.stableCount = 0;
                    break;
                }

                long pos = state.position;
                long dur = state.duration > 0 ? state.duration : state.metadataDuration;
                long threshold = Math.max(0, dur - 3000);

                if (dur <= 0 || pos < 0 || pos < threshold) {
                    state.lastPosition = -1;
                    state.stableCount = 0;
                } else if (!state.ended) {
                    state.ended = true;
                    state.lastPosition = -1;
                    state.stableCount = 0;
                    next = PlaybackState.Status.ENDED;
                }
                break;

            default:
                state.lastPosition = -1;
                state.stableCount = 0;
                break;
        }

        // Cleared whatever the branch, so pause counting needs a fresh request.
        state.pendingCheck = false;
        playback.syncPosition();
        PlayerViewModel.PlaybackCallback listener = playback.listener;
        if (listener != null) {
            switch (next) {
                case PLAYING:
                    listener.onPlayingChanged(playback.position, playback.duration, true);
                    break;
                case PAUSED:
                    listener.onPlayingChanged(playback.position, playback.duration, false);
                    break;
                case ENDED:
                    listener.onCompleted();
                    break;
                default:
                    break;
            }
        }
    }
}
