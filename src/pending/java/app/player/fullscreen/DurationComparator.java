package app.player.fullscreen;

import java.util.Comparator;

import com.selsarel.main.model.BookmarkInfo;

/**
 * Orders bookmarks by time, ascending. A null bookmark counts as time 0, so it sorts with the
 * earliest.
 */
public final class DurationComparator implements Comparator {

    @Override
    public int compare(Object first, Object second) {
        BookmarkInfo item1 = (BookmarkInfo) first;
        BookmarkInfo item2 = (BookmarkInfo) second;
        long time1 = item1 != null ? item1.time : 0;
        long time2 = item2 != null ? item2.time : 0;
        return Long.compare(time1, time2);
    }
}
