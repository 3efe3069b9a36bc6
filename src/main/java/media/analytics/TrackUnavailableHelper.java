/*
 * Sets track state code 0 on a TrackChangeEvent builder, the counterpart of TrackAvailableHelper's
 * 1.
 */
package media.analytics;

import android.media.metrics.TrackChangeEvent;

public final class TrackUnavailableHelper {
    public static void setTrackUnavailable(TrackChangeEvent.Builder builder) {
        builder.setTrackState(0);
    }
}
