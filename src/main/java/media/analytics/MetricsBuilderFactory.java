/*
 * Creates a new, empty PlaybackMetrics builder on each call.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class MetricsBuilderFactory {
    public static PlaybackMetrics.Builder createBuilder() {
        return new PlaybackMetrics.Builder();
    }
}
