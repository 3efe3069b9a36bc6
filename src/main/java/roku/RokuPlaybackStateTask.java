/*
 * Fetches the Roku channel's playback state in the background and maps it to a CastDeviceState for
 * RokuDevice.getCastDeviceState. When the channel gives no state, the caller's current state is
 * kept. A stopped or idle report is held back as TRANSITIONING for up to 30 seconds after
 * startedAt while the caller is transitioning. The final state is delivered on the main UI thread.
 */
package roku;

public final class RokuPlaybackStateTask implements Runnable {
    public final RokuDevice device;
    public final com.welvelix.thinkcast.model.CastDeviceState playbackState;
    public final long startedAt;
    public final com.welvelix.thinkcast.core.OnComplete<com.welvelix.thinkcast.model.CastDeviceState> callback;
    public RokuPlaybackStateTask(final RokuDevice device, final com.welvelix.thinkcast.model.CastDeviceState playbackState, final long startedAt, final com.welvelix.thinkcast.core.OnComplete<com.welvelix.thinkcast.model.CastDeviceState> callback) {
        this.device = device;
        this.playbackState = playbackState;
        this.startedAt = startedAt;
        this.callback = callback;
    }
    @Override
    public void run() {
        final RokuChannelClient.PlaybackState rawPlaybackState = device.client.fetchState();
        // Read right after the fetch so the hold-back window is measured on the same
        // elapsed-realtime clock that startedAt is compared against.
        final long now = android.os.SystemClock.elapsedRealtime();
        final String stateName = rawPlaybackState != null ? rawPlaybackState.state : null;

        final com.welvelix.thinkcast.model.CastDeviceState currentState = playbackState;
        final com.welvelix.thinkcast.model.CastDeviceState result;
        // No reply or no state name keeps the caller's current state instead of reporting UNKNOWN.
        if (stateName == null) {
            result = currentState;
        } else {
            result = mapRokuStateToPlayState(stateName.toLowerCase());
        }
        final com.welvelix.thinkcast.model.CastDeviceState finalState;
        // A media that is still loading can briefly report stopped or idle; while the caller is
        // transitioning, this is treated as not yet started.
        if (currentState == com.welvelix.thinkcast.model.CastDeviceState.TRANSITIONING
                && (result == com.welvelix.thinkcast.model.CastDeviceState.STOPPED
                        || result == com.welvelix.thinkcast.model.CastDeviceState.NO_MEDIA_PRESENT)) {
            // For example, with startedAt 10000 and now 25000 the gap is 15000, so TRANSITIONING
            // stays; at now 45000 the mapped state is used. A now at or before startedAt also uses
            // it.
            finalState = now <= startedAt || (now - startedAt) >= 30_000L ? result : com.welvelix.thinkcast.model.CastDeviceState.TRANSITIONING;
        } else {
            finalState = result;
        }
        com.welvelix.common.AppContext.runOnMainUiThread(() -> callback.onComplete(finalState));
    }

    /**
     * Matching is exact on the lower-cased name; any name not listed maps to UNKNOWN.
     */
    private static com.welvelix.thinkcast.model.CastDeviceState mapRokuStateToPlayState(final String rokuState) {
        return switch (rokuState) {
            case "playing" -> com.welvelix.thinkcast.model.CastDeviceState.PLAYING;
            case "paused" -> com.welvelix.thinkcast.model.CastDeviceState.PAUSED;
            case "stopped" -> com.welvelix.thinkcast.model.CastDeviceState.STOPPED;
            case "buffering" -> com.welvelix.thinkcast.model.CastDeviceState.TRANSITIONING;
            // The cast device states have no "completed"; a finished media has stopped.
            case "finished" -> com.welvelix.thinkcast.model.CastDeviceState.STOPPED;
            case "error" -> com.welvelix.thinkcast.model.CastDeviceState.ERROR;
            case "idle" -> com.welvelix.thinkcast.model.CastDeviceState.NO_MEDIA_PRESENT;
            case "loading" -> com.welvelix.thinkcast.model.CastDeviceState.LOADING;
            default -> com.welvelix.thinkcast.model.CastDeviceState.UNKNOWN;
        };
    }
}
