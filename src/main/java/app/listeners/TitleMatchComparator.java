/*
 * Sorts items by the position of the first occurrence of the query in their title, with earlier
 * positions first.
 */
package app.listeners;

import cache.BaseItemRecord;
import cache.VideoRecord;

import java.util.Comparator;

public final class TitleMatchComparator implements Comparator {
    public final String query;

    public TitleMatchComparator(String query) {
        this.query = query;
    }

    @Override
    public final int compare(Object first, Object second) {
        BaseItemRecord videoRecord = (VideoRecord) first;
        BaseItemRecord videoRecord2 = (VideoRecord) second;
        // indexOf returns -1 when there is no match, so titles lacking the query sort before every
        // match. For example, "ab" gives 1 in "cab" and 0 in "abc".
        return Integer.compare(videoRecord.title.indexOf(this.query), videoRecord2.title.indexOf(this.query));
    }
}
