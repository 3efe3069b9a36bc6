/*
 * Orders VideoRecord objects by the sort type given at construction. Types 1 and 2 compare file
 * modification time, ascending and descending, but switch to duration when query is non-null.
 * Types 3 and 4 compare titles with the collator, 5 and 6 compare file size, 7 and 8 compare
 * width, and any other value returns 0. Time and size are read from the file system on every
 * comparison.
 */
package app.audio2;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

import cache.VideoRecord;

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
        VideoRecord record1 = (VideoRecord) o1;
        VideoRecord record2 = (VideoRecord) o2;
        File file1 = new File(record1.filePath);
        File file2 = new File(record2.filePath);
        int i = this.sortType;
        String query = this.query;
        Collator collator = this.collator;
        // File.lastModified and File.length both return 0 for a missing file, so missing files
        // sort as oldest and smallest.
        switch (i) {
            case 1:
                if (query == null) {
                    return Long.compare(file1.lastModified(), file2.lastModified());
                }
                return Long.compare(record1.duration, record2.duration);
            case 2:
                if (query == null) {
                    return Long.compare(file2.lastModified(), file1.lastModified());
                }
                return Long.compare(record2.duration, record1.duration);
            case 3:
                return collator.compare(record1.title, record2.title);
            case 4:
                return collator.compare(record2.title, record1.title);
            case 5:
                return Long.compare(file1.length(), file2.length());
            case 6:
                return Long.compare(file2.length(), file1.length());
            case 7:
                return Integer.compare(record1.width, record2.width);
            case 8:
                return Integer.compare(record2.width, record1.width);
            default:
                return 0;
        }
    }
}
