/*
 * Starts dragging a tab manager row as soon as its move handle is pressed, without waiting for a
 * long press.
 */
package app.explore.ui;

import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;

public final class DragTouchListener implements View.OnTouchListener {
    public final TabManagerAdapter.ViewHolder holder;

    public DragTouchListener(TabManagerAdapter.ViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        TabManagerAdapter.ViewHolder viewHolder = this.holder;
        // Action 0 is ACTION_DOWN and 1 is ACTION_UP. Other actions, such as moves, pass through
        // untouched.
        switch (motionEvent.getAction()) {
            case 0:
                // Pressing the handle hands the row over to the touch helper.
                ItemTouchHelper itemTouchHelper = viewHolder.adapter.itemTouchHelper;
                if (itemTouchHelper != null) {
                    itemTouchHelper.startDrag(viewHolder);
                }
                break;
            case 1:
                // The release is reported as a click so accessibility services treat the handle as
                // clickable.
                view.performClick();
                break;
        }
        // Returning false leaves the event unconsumed, so the view's default touch handling still
        // runs.
        return false;
    }
}
