package app.ui.listeners;

import app.media.MediaEntry;
import cache.ItemRecordA;
import cache.BaseItemRecord;

import java.text.Collator;
import java.util.Comparator;

/**
 * Two orderings share one class, chosen by mode: mode 0 expects a String argument and MediaEntry
 * items, any other mode expects a Collator argument and ItemRecordA items. A mismatch fails with
 * ClassCastException.
 */
public final class ListSortComparator implements Comparator {
    public final int mode;
    public final Object argument;

    public ListSortComparator(Object argument, int mode) {
        this.mode = mode;
        this.argument = argument;
    }

    @Override
    public final int compare(Object first, Object second) {
        switch (mode){
            case 0:{
                // Orders entries by the position of the query in their album
                String query = (String) argument;
                MediaEntry entryA = (MediaEntry) first;
                MediaEntry entryB = (MediaEntry) second;

                // indexOf returns -1 when the query is absent, so entries whose album lacks the
                // query sort before every entry that contains it.
                return Integer.compare(entryA.album.indexOf(query), entryB.album.indexOf(query));
            }
            default:{
                Collator collator = (Collator) argument;
                BaseItemRecord artistA = (ItemRecordA) first;
                BaseItemRecord artistB = (ItemRecordA) second;

                // Compare titles with the given collator
                return collator.compare(artistA.title, artistB.title);
            }
        }
    }
}
