/*
 * One comparator type with a fixed mode. Mode 0 sorts Bookmark objects by mark position, smallest
 * first. Any other mode sorts IndexedEntry objects by index, smallest first. The elements must
 * match the mode, or the cast fails.
 */
package floatingwindow;

import java.util.Comparator;

import com.welvelix.thvideoplayer.model.Bookmark;

/**
 * 通用比较器（带 mode 切换）
 * mode 0: BookmarkInfo 按 time 升序
 * 其他 mode: IndexedEntry 按 index 升序
 */
public final class SwitchComparator implements Comparator {
    private final int mode;

    public SwitchComparator(int mode) {
        this.mode = mode;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int compare(Object first, Object second) {
        switch (this.mode) {
            case 0: {
                Bookmark b1 = (Bookmark) first;
                Bookmark b2 = (Bookmark) second;
                return Long.compare(b1.getMarkPosition(), b2.getMarkPosition());
            }
            default: {
                IndexedEntry e1 = (IndexedEntry) first;
                IndexedEntry e2 = (IndexedEntry) second;
                // The sign of the difference gives the order. For example, indices 3 and 7 give
                // -4, so the first entry sorts first.
                return e1.index - e2.index;
            }
        }
    }
}
