/*
 * Sorts media entries by width times height, comparing the second entry's product against the
 * first so larger products come earlier, e.g. 1920x1080 before 1280x720.
 */
package app.dialog;

import java.util.Comparator;

import app.media.MediaEntry;
import app.logging.Logger2;

public final class ResolutionComparator implements Comparator {
  // orders entries by pixel count, largest first
  public final int compare(Object obj, Object obj2) {
    MediaEntry mediaEntry1 = (MediaEntry) obj;
    MediaEntry mediaEntry2 = (MediaEntry) obj2;
    Logger2 logger2 = MediaSelectBottomSheetFragment.LOG;
    int i = (mediaEntry2.width * mediaEntry2.height);
    int i2 = mediaEntry1.width;
    return Integer.compare(i, i2 * mediaEntry1.height);
  }
}
