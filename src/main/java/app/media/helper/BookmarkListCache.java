/*
 * Holds a cached list of history entries guarded by one lock object: invalidate clears it, and
 * getCachedCopy hands out a fresh copy only while the cache is marked valid. Callers receive new
 * HistoryEntry objects, so editing a returned entry leaves the cached ones unchanged.
 */
package app.media.helper;

import java.util.ArrayList;

import app.media.HistoryEntry;

public final class BookmarkListCache {
    public final Object lock = new Object();
    public ArrayList cachedList;
    public boolean cacheValid;

    /**
     * Both fields are cleared under the lock, so a reader never sees a valid flag paired with a
     * dropped list.
     */
    public final void invalidate() {
        synchronized (lock) {
            cachedList = null;
            cacheValid = false;
        }
    }

    public final ArrayList getCachedCopy() {
        synchronized (lock) {
            // A valid cache whose list is null yields an empty list; an invalid cache falls
            // through to null.
            if (cacheValid) {
                return copyList(cachedList);
            }
        }
        return null;
    }

    // Copies each entry field by field; a null entry becomes an empty one.
    public static ArrayList copyList(ArrayList original) {
        ArrayList copy = new ArrayList<>();
        if (original != null) {
            for (Object element : original) {
                HistoryEntry item = (HistoryEntry) element;
                HistoryEntry clone = new HistoryEntry();
                if (item != null) {
                    clone.id = item.id;
                    clone.url = item.url;
                    clone.title = item.title;
                    clone.favIconUrl = item.favIconUrl;
                    clone.screenshotName = item.screenshotName;
                    clone.createTimeUtc = item.createTimeUtc;
                    clone.visitCount = item.visitCount;
                    clone.lastVisitTimeUtc = item.lastVisitTimeUtc;
                    clone.isFavorite = item.isFavorite;
                }
                copy.add(clone);
            }
        }
        return copy;
    }

}
