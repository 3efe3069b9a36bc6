/*
 * Holds a page of video records plus a flag saying whether more remain.
 */
package cache;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ItemPage {
    @NonNull
    public final List<VideoRecord> items;

    public final boolean hasMore;

    /**
     * A filled page ends the listing, so hasMore is false.
     */
    public ItemPage(@NonNull ArrayList<VideoRecord> items) {
        this.items = items;
        this.hasMore = false;
    }

    /**
     * An empty page signals that more items are still to come; its empty list is immutable.
     */
    public ItemPage() {
        items = Collections.emptyList();
        hasMore = true;
    }
}
