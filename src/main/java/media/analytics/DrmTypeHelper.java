/*
 * Passes a DRM type code straight to a PlaybackMetrics builder.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class DrmTypeHelper {
    public static void setDrmType(PlaybackMetrics.Builder builder, int i) {
        builder.setDrmType(i);
    }
}
