/*
 * Compares two VideoRecord items for the list order chosen by sortType: 0 and 1 sort by file
 * modification time, newest or oldest first; 2 and 3 by collated title, A to Z or Z to A; 4 and 5
 * by file size, largest or smallest first.
 */
package app.media.helper;

import cache.VideoRecord;

import java.io.File;
import java.text.Collator;
import java.util.Comparator;

public final class FileItemComparator implements Comparator {
    public final int sortType;
    public final Collator collator;

    public FileItemComparator(int sortType, Collator collator) {
        this.sortType = sortType;
        this.collator = collator;
    }

    @Override
    public final int compare(Object first, Object second) {
        VideoRecord item1 = (VideoRecord) first;
        VideoRecord item2 = (VideoRecord) second;
        // A record without a path counts as time 0 and size 0, the same values File gives for a
        // missing file, so such items sort with the oldest and smallest.
        File file1 = item1.filePath != null ? new File(item1.filePath) : null;
        File file2 = item2.filePath != null ? new File(item2.filePath) : null;

        long lastModified1 = file1 != null ? file1.lastModified() : 0;
        long lastModified2 = file2 != null ? file2.lastModified() : 0;
        long size1 = file1 != null ? file1.length() : 0;
        long size2 = file2 != null ? file2.length() : 0;
        
        String title1 = item1.title != null ? item1.title : "";
        String title2 = item2.title != null ? item2.title : "";

        switch (sortType) {
            case 0: return Long.compare(lastModified2, lastModified1);
            case 1: return Long.compare(lastModified1, lastModified2);
            case 2: return collator.compare(title1, title2);
            case 3: return collator.compare(title2, title1);
            case 4: return Long.compare(size2, size1);
            case 5: return Long.compare(size1, size2);
            // Any other sortType reports every pair as equal, so a stable sort keeps the input
            // order.
            default: return 0;
        }
    }
}
