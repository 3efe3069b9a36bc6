/*
 * Orders bookmarks by ascending mark position. A null bookmark counts as position 0, so it sorts
 * among the earliest bookmarks.
 */
package app.player.fullscreen;

import java.util.Comparator;

import com.welvelix.thvideoplayer.model.Bookmark;

public final class DurationComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        Bookmark item1 = (Bookmark) first;
        Bookmark item2 = (Bookmark) second;
        long time1 = item1 != null ? item1.getMarkPosition() : 0;
        long time2 = item2 != null ? item2.getMarkPosition() : 0;
        return Long.compare(time1, time2);
    }
}
