package roku;

/**
 * Polls the channel's playback state and reports it. Stop or idle reports are held back shortly
 * after a transition starts.
 */
public final class RokuPlaybackStateTask implements Runnable {
    public final RokuDevice device;
    public final app.model.PlayState playbackState;
    public final long startedAt;
    public final cast.controller.UpdateStateCallback callback;
    public RokuPlaybackStateTask(final RokuDevice device, final app.model.PlayState playbackState, final long startedAt, final cast.controller.UpdateStateCallback callback) {
        this.device = device;
        this.playbackState = playbackState;
        this.startedAt = startedAt;
        this.callback = callback;
    }
    @Override
    public void run() {
        final RokuChannelClient.PlaybackState rawPlaybackState = device.client.fetchState();
        final long now = android.os.SystemClock.elapsedRealtime();
        // With no reply or no state name, the caller's current state is kept.
        final String stateName = rawPlaybackState != null ? rawPlaybackState.state : null;

        final app.model.PlayState currentState = playbackState;
        final app.model.PlayState result;
        if (stateName == null) {
            result = currentState;
        } else {
            result = mapRokuStateToPlayState(stateName.toLowerCase());
        }
        final app.model.PlayState finalState;
        // While TRANSITIONING, STOPPED or NO_MEDIA_PRESENT stays TRANSITIONING for 30,000 ms after
        // startedAt. E.g. startedAt 10,000 and now 25,000 stays TRANSITIONING; now 40,000 passes
        // through. A clock at or before startedAt also passes through.
        if (currentState == app.model.PlayState.TRANSITIONING
                && (result == app.model.PlayState.STOPPED
                        || result == app.model.PlayState.NO_MEDIA_PRESENT)) {
            finalState = now <= startedAt || (now - startedAt) >= 30_000L ? result : app.model.PlayState.TRANSITIONING;
        } else {
            finalState = result;
        }
        com.welvelix.common.AppContext.runOnMainUiThread(new app.ui2.WebResourceRunnable(1, callback, finalState));
    }

    /**
     * Expects lower-case names; any unlisted name maps to UNKNOWN.
     */
    private static app.model.PlayState mapRokuStateToPlayState(final String rokuState) {
        return switch (rokuState) {
            case "playing" -> app.model.PlayState.PLAYING;
            case "paused" -> app.model.PlayState.PAUSED;
            case "stopped" -> app.model.PlayState.STOPPED;
            case "buffering" -> app.model.PlayState.TRANSITIONING;
            case "finished" -> app.model.PlayState.COMPLETED;
            case "error" -> app.model.PlayState.ERROR;
            case "idle" -> app.model.PlayState.NO_MEDIA_PRESENT;
            case "loading" -> app.model.PlayState.LOADING;
            default -> app.model.PlayState.UNKNOWN;
        };
    }
}
