/*
 * Records a dropped video frame count on a PlaybackMetrics builder, unchanged.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class DroppedFramesHelper {
    public static void setVideoFramesDropped(PlaybackMetrics.Builder builder, int i) {
        builder.setVideoFramesDropped(i);
    }
}
