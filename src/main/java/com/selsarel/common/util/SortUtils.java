/*
 * Sorts lists of outside file and folder items in place by a numeric sort code. Files accept codes
 * 0 to 5: date descending and ascending, name ascending and descending, then size descending for 4
 * and ascending for 5. Folders accept 0 to 3 with the same meanings. Any other code leaves the
 * list untouched, and dates or sizes read from disk are fetched again on every comparison.
 */
package com.selsarel.common.util;

import com.selsarel.main.model.OutsideFileItem;
import com.selsarel.main.model.OutsideFolderItem;

import java.io.File;
import java.util.List;

public class SortUtils {
    public static void sortFiles(List<OutsideFileItem> items, int sortType) {
        if (items == null) {
            return;
        }
        // Unknown codes return early so the list keeps its order.
        if (sortType != 0 && sortType != 1 &&
                sortType != 4 && sortType != 5
                && sortType != 3 && sortType != 2) {
            return;
        }
        items.sort((item1, item2) -> {
            switch (sortType) {
                case 0: // by date, descending
                    // Equal times give 0 here, which is the same result Long.compare would give.
                    boolean isSame = item2.lastModifiedTime == item1.lastModifiedTime;
                    if (isSame) {
                        return 0;
                    }
                    return Long.compare(item2.lastModifiedTime, item1.lastModifiedTime);
                case 1: // by date, ascending
                    isSame = item1.lastModifiedTime == item2.lastModifiedTime;
                    if (isSame) {
                        return 0;
                    }
                    return Long.compare(item1.lastModifiedTime, item2.lastModifiedTime);
                case 2: // by name, ascending
                    // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because
                    // uppercase letters have lower code points.
                    return item1.name.compareTo(item2.name);
                case 3: // by name, descending
                    return item2.name.compareTo(item1.name);
                case 5: // by size, ascending
                    // Sizes come from File.length on each comparison, so sorting n items reads
                    // file lengths on the order of n log n times; a missing file reports 0.
                    long length1 = new File(item1.localPath).length();
                    long length2 = new File(item2.localPath).length();
                    return Long.compare(length1, length2);
                case 4: // by size, descending
                    length1 = new File(item1.localPath).length();
                    length2 = new File(item2.localPath).length();
                    return Long.compare(length2, length1);
            }
            return 0;
        });
    }

    /**
     * Unlike sortFiles there is no null check, so items must not be null.
     */
    public static void sortFolders(List<OutsideFolderItem> items, int sortType) {
        if (sortType != 0 && sortType != 1 &&
                sortType != 3 && sortType != 2) {
            return;
        }
        items.sort((item1, item2) -> {
            switch (sortType) {
                case 0: // by date, descending
                    // When both folders have a path their modification times on disk are compared;
                    // otherwise the stored cover times are compared.
                    if (item1.folderPath != null && item2.folderPath != null) {
                        File file1 = new File(item1.folderPath);
                        File file2 = new File(item2.folderPath);
                        return Long.compare(file2.lastModified(), file1.lastModified());
                    } else {
                        return Long.compare(item2.coverLastModifiedTime, item1.coverLastModifiedTime);
                    }
                case 1: // by date, ascending
                    if (item1.folderPath != null && item2.folderPath != null) {
                        File file1 = new File(item1.folderPath);
                        File file2 = new File(item2.folderPath);
                        return Long.compare(file1.lastModified(), file2.lastModified());
                    } else {
                        return Long.compare(item1.coverLastModifiedTime, item2.coverLastModifiedTime);
                    }

                case 2: // by name, ascending
                    return item1.name.compareTo(item2.name);
                case 3: // by name, descending
                    return item2.name.compareTo(item1.name);
            }
            return 0;
        });
    }
}
