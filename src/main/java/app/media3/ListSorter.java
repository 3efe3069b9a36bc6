/*
 * Sorts a list of MediaEntry objects in place using MediaItemComparator.
 */
package app.media3;

import java.util.ArrayList;

public final class ListSorter {

  public static void sortList(int sortMode, ArrayList items) {
    // Any other mode leaves the list in its current order.
    if (sortMode == 0
            || sortMode == 1
            || sortMode == 4
            || sortMode == 5
            || sortMode == 3
            || sortMode == 2) {
      items.sort(new MediaItemComparator(sortMode));
    }
  }
}
