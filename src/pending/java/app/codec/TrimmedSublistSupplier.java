/*
 * Kotlin no-argument function returning a view of the wrapped list without an empty leading or
 * trailing string. An empty list yields a shared empty list. The result is a subList view backed
 * by the original list, not a copy.
 */
package app.codec;

import collections.CollectionAccess;
import collections.CollectionFactory;
import collections.EmptyListHolder;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;
import java.util.List;

public final class TrimmedSublistSupplier implements Function0
{
    public final ArrayList items;
    
    public TrimmedSublistSupplier(final ArrayList items) {
        this.items = items;
    }
    
    // Drops an empty first and an empty last entry from the list.
    @Override
    public final Object invoke() {
        final ArrayList items = this.items;
        List list;
        if (items.isEmpty()) {
            list = EmptyListHolder.INSTANCE;
        }
        else {
            int start = 0;
            // Elements must be CharSequences. The size check keeps start at 0 for a one-element
            // list, so start never passes end even when that lone entry is empty.
            if (((CharSequence) CollectionAccess.first(items)).length() == 0 && items.size() > 1) {
                start = 1;
            }
            int end;
            if (((CharSequence) CollectionAccess.last(items)).length() == 0) {
                // Here lastIndex serves as the exclusive end, leaving out the empty last entry;
                // otherwise one is added to keep it.
                end = CollectionFactory.lastIndex(items);
            }
            else {
                end = 1 + CollectionFactory.lastIndex(items);
            }
            list = items.subList(start, end);
        }
        return list;
    }
}
