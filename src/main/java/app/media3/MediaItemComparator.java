/*
 * Orders MediaEntry objects in one of three ways, each ascending or descending: by stored size, by
 * album, or by the current length of the file at path. ListSorter uses it for modes 0 to 5.
 */
package app.media3;

import app.media.MediaEntry;

import java.io.File;
import java.util.Comparator;

public final class MediaItemComparator implements Comparator {
  public final int sortMode;

  public MediaItemComparator(int sortMode) {
    this.sortMode = sortMode;
  }

  @Override
  public final int compare(Object first, Object second) {
    return this.compareEntries(
            (MediaEntry) first, (MediaEntry) second);
  }

  private int compareEntries(MediaEntry item1, MediaEntry item2) {
    int result;
    result = 0;
    switch (sortMode) {
      case 0:
        // For a descending sort, sizes 10 and 20 give Long.compare(20, 10) = 1, so the 20-byte
        // entry comes first.
        result = Long.compare(item2.size, item1.size);
        break;
      case 1:
        result = Long.compare(item1.size, item2.size);
        break;
      case 2:
        result = item1.album.compareTo(item2.album);
        break;
      case 3:
        result = item2.album.compareTo(item1.album);
        break;
      case 4:
        File file1 = new File(item1.path);
        File file2 = new File(item2.path);
        // The length is read from disk on every comparison. File.length() returns 0 for a missing
        // file, so such entries go last here and first in mode 5.
        result = Long.compare(file2.length(), file1.length());
        break;
      case 5:
        File file3 = new File(item1.path);
        File file4 = new File(item2.path);
        result = Long.compare(file3.length(), file4.length());
        break;
    }
    return result;
  }
}
