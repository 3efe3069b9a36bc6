package app.download.list;

import android.view.MotionEvent;
import android.view.View;

/**
 * Starts a drag when the drag handle is pressed down.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final BookmarksAdapter.BookmarkViewHolder holder;

    public DragTouchListener(BookmarksAdapter.BookmarkViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // 0 is ACTION_DOWN; other actions are ignored. Returns false in every case so the view
        // still gets the event.
        if (motionEvent.getActionMasked() != 0) {
            return false;
        }
        BookmarksAdapter.BookmarkViewHolder bookmarkViewHolder = this.holder;
        com.applovin.impl.sdk.nativeAd.f_2 touchHelperHolder = bookmarkViewHolder.adapter.itemTouchHelper;
        if (touchHelperHolder == null) {
            return false;
        }
        ((androidx.recyclerview.widget.t_2) touchHelperHolder.b).q(bookmarkViewHolder);
        return false;
    }
}
