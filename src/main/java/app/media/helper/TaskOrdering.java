/*
 * Reorders ItemRecordC records by their count into a fixed priority sequence, returning a new list
 * and leaving the input as it was.
 */
package app.media.helper;

import androidx.annotation.NonNull;

import cache.ItemRecordC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TaskOrdering {

    // Records whose count matches a priority slot come first, in slot order; the rest keep their order
    @NonNull
    public static ArrayList sortByOrder(@NonNull ArrayList input) {
        // Slot order is counts 1, 3, 4, 2; for example, counts [2, 5, 1] come out as [1, 2, 5].
        final List priority = Arrays.asList(1, 3, 4, 2);

        ArrayList buckets = new ArrayList<>(
                Arrays.asList(
                        (ItemRecordC) null,
                        null,
                        null,
                        null
                )
        );

        ArrayList others = new ArrayList<ItemRecordC>();

        int i = 0;
        for (int n = input.size(); i < n; i++) {
            ItemRecordC record = (ItemRecordC) (input.get(i));
            int count = record.count;
            int idx = priority.indexOf(Integer.valueOf(count));
            if (idx >= 0) {
                // A later record with the same priority count replaces the earlier one in its
                // slot, so only the last of them is kept.
                buckets.set(idx, record);
            } else {
                others.add(record);
            }
        }

        ArrayList sorted = new ArrayList<ItemRecordC>();

        i = 0;
        // Empty slots are skipped.
        for (int n = buckets.size(); i < n; i++) {
            Object slotRecord = buckets.get(i);
            if (slotRecord != null) {
                sorted.add((ItemRecordC) slotRecord);
            }
        }

        sorted.addAll(others);
        return sorted;
    }
}
