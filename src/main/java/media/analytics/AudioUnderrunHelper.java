/*
 * Forwards an audio underrun count to a PlaybackMetrics builder unchanged.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class AudioUnderrunHelper {
    public static void setAudioUnderrunCount(PlaybackMetrics.Builder builder, int i) {
        builder.setAudioUnderrunCount(i);
    }
}
