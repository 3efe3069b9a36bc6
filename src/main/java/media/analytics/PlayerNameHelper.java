/*
 * Stamps a fixed player name onto a PlaybackMetrics builder and returns that builder for chaining.
 */
package media.analytics;

import android.media.metrics.PlaybackMetrics;

public final class PlayerNameHelper {
    public static PlaybackMetrics.Builder setPlayerName(PlaybackMetrics.Builder builder) {
        return builder.setPlayerName("AndroidXMedia3");
    }
}
