package app.ui.drag;

import android.graphics.Canvas;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

import app.download.list.BookmarksAdapter;

/**
 * {@link ItemTouchHelper.Callback} that enables drag-and-drop reordering and swipe
 * for the bookmarks list.
 *
 * <p>ViewHolders implementing {@link SwipeDragListener} receive
 * start/finish callbacks.
 */
public final class ItemTouchCallback extends ItemTouchHelper.Callback {

    public final ItemTouchAdapter adapter;

    /** Value returned by {@link #i()}; initially {@code false}. */
    public boolean dragEnabled;

    public ItemTouchCallback(ItemTouchAdapter adapter) {
        this.adapter = adapter;
        this.dragEnabled = false;
    }

    @Override
    public final boolean i() {
        return dragEnabled;
    }

    // ── Movement flags ────────────────────────────────────────────────────────

    /**
     * Returns the allowed drag/swipe directions for the given ViewHolder.
     *
     * <ul>
     *   <li>Grid layouts: drag in all four directions, no swipe.</li>
     *   <li>Other layouts: vertical drag, horizontal swipe.</li>
     * </ul>
     */
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return ItemTouchHelper.Callback.makeMovementFlags(
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
        int dragFlag = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        int swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        return ItemTouchHelper.Callback.makeMovementFlags(dragFlag, swipeFlags);
    }

    // ── Selection lifecycle ───────────────────────────────────────────────────

    /**
     * Called when a drag or swipe starts.
     * Notifies the ViewHolder (if it implements {@link SwipeDragListener}).
     */
    @Override
    public final void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof SwipeDragListener) {
            ((SwipeDragListener) viewHolder).onDragStarted();
        }
    }

    /**
     * Called when a drag or swipe ends.
     * Restores the item's alpha and notifies the ViewHolder
     * (if it implements {@link SwipeDragListener}).
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        viewHolder.itemView.setAlpha(1.0f);
        if (viewHolder instanceof SwipeDragListener) {
            ((SwipeDragListener) viewHolder).onDragFinished();
        }
    }

    // ── Swipe animation ───────────────────────────────────────────────────────

    /**
     * Draws a fading swipe animation while the user swipes an item left or right.
     * Other actions delegate to the default implementation.
     */
    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView,
                            RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            float ratio = Math.abs(dX) / (float) viewHolder.itemView.getWidth();
            viewHolder.itemView.setAlpha(1.0f - ratio);
            viewHolder.itemView.setTranslationX(dX);
        } else {
            super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    }

    // ── Move ──────────────────────────────────────────────────────────────────

    /**
     * Handles a drag-to-reorder move: swaps the two items in the adapter.
     *
     * <p>Items of different view types cannot be swapped.
     *
     * @return {@code false} if the view types differ, {@code true} otherwise.
     */
    @Override
    public final boolean m(RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        int from = source.getAdapterPosition();
        int to = target.getAdapterPosition();
        BookmarksAdapter a = (BookmarksAdapter) adapter;
        if (a.isValidPosition(from) && a.isValidPosition(to)) {
            a.filterActive = true;
            Collections.swap(a.displayItems, from, to);
            Collections.swap(a.allItems, from, to);
            a.notifyItemMoved(from, to);
        }
        return true;
    }

    // ── Swipe ─────────────────────────────────────────────────────────────────

    /** Swipe handler; no further action is taken for the swiped item. */
    @Override
    public final void o(RecyclerView.ViewHolder viewHolder) {
        viewHolder.getAdapterPosition();
    }
}
