/*
 * Orders bookmarks by mark position, smallest first, using Long.compare, so equal positions return
 * 0.
 */
package floatingwindow;

import java.util.Comparator;

import com.welvelix.thvideoplayer.model.Bookmark;

/**
 * 书签时间比较器 - 按 time 升序排列
 */
public final class BookmarkTimeComparator implements Comparator<Bookmark> {

    @Override
    public int compare(Bookmark a, Bookmark b) {
        return Long.compare(a.getMarkPosition(), b.getMarkPosition());
    }
}
