/*
 * Stamps a fixed player version string onto a PlaybackMetrics builder and returns the builder for
 * chaining.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class PlayerVersionHelper {
    public static PlaybackMetrics.Builder setPlayerVersion(PlaybackMetrics.Builder builder) {
        return builder.setPlayerVersion("1.10.1");
    }
}
