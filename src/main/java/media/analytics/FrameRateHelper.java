/*
 * Sets the video frame rate on a TrackChangeEvent builder, passing the float through.
 */
package media.analytics;

import android.media.metrics.TrackChangeEvent;

public final class FrameRateHelper {
    public static void setVideoFrameRate(TrackChangeEvent.Builder builder, float f) {
        builder.setVideoFrameRate(f);
    }
}
