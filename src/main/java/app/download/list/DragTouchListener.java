/*
 * Starts a drag of a bookmark row through the adapter's ItemTouchHelper when the row's drag handle
 * is first touched.
 */
package app.download.list;

import android.view.MotionEvent;
import android.view.View;

public final class DragTouchListener implements View.OnTouchListener {
    public final BookmarksAdapter.BookmarkViewHolder holder;

    public DragTouchListener(BookmarksAdapter.BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN (0) starts a drag; every path returns false, so the touch is never
        // consumed.
        if (motionEvent.getActionMasked() != 0) {
            return false;
        }
        BookmarksAdapter.BookmarkViewHolder bookmarkViewHolder = this.holder;
        androidx.recyclerview.widget.ItemTouchHelper touchHelper = bookmarkViewHolder.adapter.itemTouchHelper;
        if (touchHelper == null) {
            return false;
        }
        touchHelper.startDrag(bookmarkViewHolder);
        return false;
    }
}
