package app.audio2;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

import cache.VideoRecord;

/**
 * Orders VideoRecord entries by the chosen sort type; any other element type fails the cast with
 * ClassCastException. Unknown sort types compare as equal, so a stable list sort keeps the input
 * order.
 */
public final class SortComparator implements Comparator {
    public final Collator collator;
    public final String query;
    public final int sortType;

    public SortComparator(int sortType, String query, Collator collator) {
        this.sortType = sortType;
        this.query = query;
        this.collator = collator;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        VideoRecord r1 = (VideoRecord) o1;
        VideoRecord r2 = (VideoRecord) o2;
        File f1 = new File(r1.filePath);
        File f2 = new File(r2.filePath);
        int i = this.sortType;
        String query = this.query;
        Collator collator = this.collator;
        switch (i) {
            // Types 1 and 2 sort by file modification time when no query is set, and by duration
            // otherwise. Odd types ascend, even types descend.
            case 1:
                if (query == null) {
                    return Long.compare(f1.lastModified(), f2.lastModified());
                }
                return Long.compare(r1.duration, r2.duration);
            case 2:
                if (query == null) {
                    return Long.compare(f2.lastModified(), f1.lastModified());
                }
                return Long.compare(r2.duration, r1.duration);
            case 3:
                // The collator must be non-null for types 3 and 4 only.
                return collator.compare(r1.title, r2.title);
            case 4:
                return collator.compare(r2.title, r1.title);
            case 5:
                return Long.compare(f1.length(), f2.length());
            case 6:
                return Long.compare(f2.length(), f1.length());
            case 7:
                return Integer.compare(r1.width, r2.width);
            case 8:
                return Integer.compare(r2.width, r1.width);
            default:
                return 0;
        }
    }
}
