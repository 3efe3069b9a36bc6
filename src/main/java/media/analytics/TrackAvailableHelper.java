/*
 * Sets track state code 1 on a TrackChangeEvent builder; TrackUnavailableHelper sets 0.
 */
package media.analytics;

import android.media.metrics.TrackChangeEvent;

public final class TrackAvailableHelper {
    public static void setTrackAvailable(TrackChangeEvent.Builder builder) {
        builder.setTrackState(1);
    }
}
