/*
 * Orders BaseItemRecord items for a sortType: 2 and 3 sort titles ascending and descending by
 * collator, 4 puts the higher state first and 5 the lower state first.
 */
package app.media.helper;

import cache.BaseItemRecord;

import java.text.Collator;
import java.util.Comparator;

public final class NamedItemComparator implements Comparator {
    public final int sortType;
    public final Collator collator;

    public NamedItemComparator(int sortType, Collator collator) {
        this.sortType = sortType;
        this.collator = collator;
    }

    @Override
    public final int compare(Object first, Object second) {
        BaseItemRecord item1 = (BaseItemRecord) first;
        BaseItemRecord item2 = (BaseItemRecord) second;
        
        // Null titles compare as empty strings, so they sort before any non-empty title in
        // ascending order.
        String title1 = item1.title != null ? item1.title : "";
        String title2 = item2.title != null ? item2.title : "";
        
        int state1 = item1.state;
        int state2 = item2.state;

        switch (sortType) {
            case 2: return collator.compare(title1, title2);
            case 3: return collator.compare(title2, title1);
            case 4: return Integer.compare(state2, state1);
            case 5: return Integer.compare(state1, state2);
            // Every other sortType, including 0 and 1, falls back to ascending title order.
            default: return collator.compare(title1, title2);
        }
    }
}
