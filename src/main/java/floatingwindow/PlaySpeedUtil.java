/*
 * Turns a requested speed index into one usable for the list. It returns the index itself when in
 * range, otherwise the position of the SPEED_1X entry (compared by reference), otherwise 0. A null
 * or empty list gives 0.
 */
package floatingwindow;

import androidx.annotation.Nullable;

import java.util.List;

import com.welvelix.thvideoplayer.model.PlaySpeed;

public final class PlaySpeedUtil {
    public static int findSpeedIndex(int requestedIndex, @Nullable List speeds) {
        if (speeds == null || speeds.isEmpty()) {
            return 0;
        }

        if (requestedIndex >= 0 && requestedIndex < speeds.size()) {
            return requestedIndex;
        }

        for (int i = 0; i < speeds.size(); ++i) {
            if (speeds.get(i) == PlaySpeed.SPEED_1X) {
                return i;
            }
        }

        return 0;
    }
}
