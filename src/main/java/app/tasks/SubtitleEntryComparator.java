/*
 * Compares list entries in one of two ways chosen at construction. Mode 0 orders SubtitleFileItem
 * values by name, ignoring case, and any other mode orders RankedList.Entry values by ascending
 * rank. Using a mode with the wrong element type throws ClassCastException during the sort.
 */
package app.tasks;

import java.util.Comparator;

import com.welvelix.thvideoplayer.model.SubtitleFileItem;
import sorting.RankedList;

public final class SubtitleEntryComparator implements Comparator<Object> {

    public final int mode;

    public SubtitleEntryComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.mode) {
            case 0:
                SubtitleFileItem first = (SubtitleFileItem) lhs;
                SubtitleFileItem second = (SubtitleFileItem) rhs;

                return first.getName().compareToIgnoreCase(second.getName());
            default:
                RankedList.Entry firstEntry = (RankedList.Entry) lhs;
                RankedList.Entry secondEntry = (RankedList.Entry) rhs;

                return firstEntry.rank - secondEntry.rank;
        }
    }
}
