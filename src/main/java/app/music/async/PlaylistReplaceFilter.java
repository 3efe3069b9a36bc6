/*
 * A predicate for removeIf that copies each playlist whose count appears in ids into the slot of
 * items at the same index. It returns true so that the caller drops that playlist from the
 * original list.
 */
package app.music.async;

import cache.ItemRecordC;
import app.logging.Logger2;

import com.music.presenters.MUPlaylistsPresenter;

import java.util.ArrayList;
import java.util.function.Predicate;

public final class PlaylistReplaceFilter implements Predicate {

    public final ArrayList ids;
    public final ArrayList items;

    public PlaylistReplaceFilter(ArrayList arrayList, ArrayList arrayList2) {
        this.ids = arrayList;
        this.items = arrayList2;
    }

    @Override
    public final boolean test(Object candidate) {
        ItemRecordC playlist = (ItemRecordC) candidate;
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        boolean contains = ids.contains(playlist.count);
        if (contains) {
            int indexOf = ids.indexOf(playlist.count);
            // items must be at least as long as ids. A later playlist with the same count
            // overwrites the earlier one in its slot, yet both are removed.
            items.set(indexOf, playlist);
        }
        return contains;
    }
}
