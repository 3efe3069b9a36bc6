/*
 * Compares entries in one of two ways chosen at construction. Mode 0 orders File values by name,
 * ignoring case. Any other mode orders RankedList.Entry values by ascending weight through
 * Float.compare, which puts NaN after every number and -0.0 before 0.0.
 */
package app.tasks;

import java.io.File;
import java.util.Comparator;

import sorting.RankedList;

public final class SubtitleFileComparator implements Comparator<Object> {

    public final int mode;

    public SubtitleFileComparator(final int mode) {
        this.mode = mode;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (this.mode) {
            case 0:
                File firstFile = (File) lhs;
                File secondFile = (File) rhs;

                return firstFile.getName().compareToIgnoreCase(secondFile.getName());
            default:
                RankedList.Entry firstEntry = (RankedList.Entry) lhs;
                RankedList.Entry secondEntry = (RankedList.Entry) rhs;

                return Float.compare(firstEntry.weight, secondEntry.weight);
        }
    }
}
