/*
 * Stores a media duration, in milliseconds, on a PlaybackMetrics builder without converting it.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class MediaDurationHelper {
    public static void setMediaDurationMillis(PlaybackMetrics.Builder builder, long durationMillis) {
        builder.setMediaDurationMillis(durationMillis);
    }
}
