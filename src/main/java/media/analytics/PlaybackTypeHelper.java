/*
 * Passes a playback type code straight to a PlaybackMetrics builder.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class PlaybackTypeHelper {
    public static void setPlaybackType(PlaybackMetrics.Builder builder, int i) {
        builder.setPlaybackType(i);
    }
}
