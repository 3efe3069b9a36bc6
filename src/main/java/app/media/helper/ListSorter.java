/*
 * Sorts a list in place with NamedItemComparator, using a collator for the device's default locale
 * so titles follow local alphabet rules.
 */
package app.media.helper;

import androidx.annotation.NonNull;

import java.text.Collator;
import java.util.List;
import java.util.Locale;

public final class ListSorter {
    public static void sortItems(int sortType, @NonNull List items) {
        Collator collator = Collator.getInstance(Locale.getDefault());
        items.sort(new NamedItemComparator(sortType, collator));
    }
}
