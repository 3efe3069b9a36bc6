/*
 * Passes a stream type code straight to a PlaybackMetrics builder.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class StreamTypeHelper {
    public static void setStreamType(PlaybackMetrics.Builder builder, int i) {
        builder.setStreamType(i);
    }
}
