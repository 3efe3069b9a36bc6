package floatingwindow;

import java.util.List;

import com.welvelix.thvideoplayer.model.PlaySpeed;

/**
 * Lookups in a list of play speeds.
 */
public final class SpeedListUtils {

    private SpeedListUtils() {
    }

    /** Index of the speed with the given ordinal in the list; 0 when no entry has it. */
    public static int indexOfOrdinal(int ordinal, List<PlaySpeed> speeds) {
        for (int i = 0; i < speeds.size(); i++) {
            if (speeds.get(i).ordinal() == ordinal) {
                return i;
            }
        }
        return 0;
    }
}
