package app.media.helper;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public final class ClosestIndexFinder {
    // Position of selectedId, else of the first larger id, else the last position
    public static int findIndex(int selectedId, @NonNull ArrayList ids) {
        if (ids.isEmpty()) {
            return -1;
        }

        for (int i = 0; i < ids.size(); i++) {
            if (((Integer) ids.get(i)).intValue() == selectedId) {
                return i;
            }
        }

        for (int i = 0; i < ids.size(); i++) {
            if (((Integer) ids.get(i)).intValue() > selectedId) {
                return i;
            }
        }

        return ids.size() - 1;
    }
}
