/*
 * Orders Summary objects in one of four modes. Modes 0 and 1 sort by file modification time,
 * newest or oldest first, and fall back to endTime when either name is null. Modes 2 and 3 sort by
 * title, ascending or descending.
 */
package app.media3;

import app.media.Summary;

import java.io.File;
import java.util.Comparator;

public final class MediaFileComparator implements Comparator {
  public final int sortMode;

  public MediaFileComparator(int sortMode) {
    this.sortMode = sortMode;
  }

  @Override
  public final int compare(Object first, Object second) {
    return this.compareSummaries(
            (Summary) first, (Summary) second);
  }

  private int compareSummaries(Summary item1, Summary item2) {
    int result;
    result = 0;
    // Modes other than 0 to 3 leave result at 0, so every pair compares equal and a stable sort
    // keeps the input order.
    switch (sortMode) {
      case 0:
        if (item1.name != null && item2.name != null) {
          File file1 = new File(item1.name);
          File file2 = new File(item2.name);
          // The swapped arguments put the newest first: if item1 was modified at 200 and item2 at
          // 100, Long.compare(100, 200) is -1, so item1 sorts ahead. A missing file reports 0 and
          // therefore sinks to the end.
          result = Long.compare(file2.lastModified(), file1.lastModified());
        } else {
          result = Long.compare(item2.endTime, item1.endTime);
        }
        break;
      case 1:
        if (item1.name != null && item2.name != null) {
          File file1 = new File(item1.name);
          File file2 = new File(item2.name);
          result = Long.compare(file1.lastModified(), file2.lastModified());
        } else {
          result = Long.compare(item1.endTime, item2.endTime);
        }
        break;
      case 2:
        result = item1.title.compareTo(item2.title);
        break;
      case 3:
        result = item2.title.compareTo(item1.title);
        break;
    }
    return result;
  }
}
