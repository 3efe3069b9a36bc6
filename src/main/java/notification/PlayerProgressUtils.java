package notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;

/**
 * Duration and position of a voice playback that is queued as several media items (one per
 * synthesized chunk), measured over the whole queue. The window is scratch space, reused between
 * calls to avoid allocating.
 */
public final class PlayerProgressUtils {

    private PlayerProgressUtils() {
    }

    /**
     * Sum of the durations of all items in the queue, in ms; 0 without a player. Items whose
     * duration is not known yet count as 0.
     */
    public static long getDuration(@Nullable Player player, @NonNull Timeline.Window window) {
        if (player == null) {
            return 0L;
        }
        Timeline timeline = player.getCurrentTimeline();
        return sumDurations(timeline, timeline.getWindowCount(), window);
    }

    /**
     * Position in the whole queue, in ms: the durations of the items before the current one plus
     * the position inside the current one; 0 without a player.
     */
    public static long getPosition(@Nullable Player player, @NonNull Timeline.Window window) {
        if (player == null) {
            return 0L;
        }
        Timeline timeline = player.getCurrentTimeline();
        int current = Math.min(player.getCurrentMediaItemIndex(), timeline.getWindowCount());
        return sumDurations(timeline, current, window) + Math.max(0L, player.getCurrentPosition());
    }

    private static long sumDurations(Timeline timeline, int count, Timeline.Window window) {
        long total = 0L;
        for (int i = 0; i < count; i++) {
            long duration = timeline.getWindow(i, window).getDurationMs();
            if (duration != C.TIME_UNSET) {
                total += duration;
            }
        }
        return total;
    }
}
