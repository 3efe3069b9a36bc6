/*
 * Reduces the difference of the two positions to -1, 0 or 1, so that a sort puts earlier bookmarks
 * first.
 */
package app.player.fullscreen;

import com.selsarel.main.model.BookmarkInfo;

import java.util.Comparator;

/**
 * Orders bookmarks by position, ascending.
 */
public final class TrackDurationComparator implements Comparator<BookmarkInfo> {
    @Override
    public final int compare(BookmarkInfo left, BookmarkInfo right) {
        long diff = left.position - right.position;
        return (diff == 0L ? 0 : (diff < 0L ? -1 : 1));
    }
}
