package floatingwindow;

import java.util.Comparator;

import com.selsarel.main.model.BookmarkInfo;

/**
 * 书签时间比较器 - 按 time 升序排列
 */
public final class BookmarkTimeComparator implements Comparator<BookmarkInfo> {
    /**
     * Sorts ascending by time. Equal times compare as 0, so their order depends on the sort used.
     */
    @Override
    public int compare(BookmarkInfo a, BookmarkInfo b) {
        return Long.compare(a.time, b.time);
    }
}
