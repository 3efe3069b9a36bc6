/*
 * Sorts BookmarkInfo entries by their time field, smallest first, using Long.compare.
 */
package floatingwindow;

import java.util.Comparator;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;
import com.selsarel.main.model.BookmarkInfo;

/**
 * 书签时间比较器 - 按 time 升序排列
 */
public final class BookmarkTimeLogComparator implements Comparator<BookmarkInfo> {
    @Override
    public int compare(BookmarkInfo a, BookmarkInfo b) {
        // 未使用的局部变量，仅读取 VideoCoverView.LOG
        Logger2 logger = VideoCoverView.LOG;
        return Long.compare(a.time, b.time);
    }
}
