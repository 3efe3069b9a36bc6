/*
 * Adapts a RecyclerView to FastScroller.ViewHelper by wiring draw, scroll and touch callbacks to
 * an item decoration, a scroll listener and an item touch listener. Scroll range and offset come
 * from RecyclerView's vertical scroll computations. scrollTo jumps to a pixel offset in one of two
 * ways: it maps the offset to an item position plus an offset inside that item when items share a
 * size and a LinearLayoutManager is set, and otherwise it scrolls by the difference from the
 * current offset.
 */
package com.welvelix.common.ui.fastscroller;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * FastScroller's view helper for a RecyclerView. When every item has the same size, a drag maps to
 * an item position (exact); otherwise it scrolls by the pixel difference of the estimated offset.
 */
class RecyclerViewHelper implements FastScroller.ViewHelper {

    @NonNull
    private final RecyclerView mView;
    /**
     * Lets scrollTo take the exact position mapping; with false it always uses the relative
     * scrollBy path.
     */
    private final boolean mItemsHaveSameSize;

    RecyclerViewHelper(@NonNull RecyclerView view, boolean itemsHaveSameSize) {
        mView = view;
        mItemsHaveSameSize = itemsHaveSameSize;
    }

    @Override
    public void addOnPreDrawListener(@NonNull Runnable onPreDraw) {
        // An ItemDecoration's onDraw runs on every draw pass of the RecyclerView, before the item
        // views, so onPreDraw fires once per redraw of the list.
        mView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                onPreDraw.run();
            }
        });
    }

    @Override
    public void addOnScrollChangedListener(@NonNull Runnable onScrollChanged) {
        mView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                onScrollChanged.run();
            }
        });
    }

    @Override
    public void addOnTouchEventListener(@NonNull FastScroller.TouchEventListener onTouchEvent) {
        mView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
                // Returning true makes RecyclerView intercept the gesture, so later events of that
                // gesture go to onTouchEvent below instead of the item views.
                return onTouchEvent.onTouchEvent(event);
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
                // This is reached only after interception, and its void signature means the
                // listener's result is not used here.
                onTouchEvent.onTouchEvent(event);
            }
        });
    }

    @Override
    public int getScrollRange() {
        return mView.computeVerticalScrollRange();
    }

    @Override
    public int getScrollOffset() {
        return mView.computeVerticalScrollOffset();
    }

    @Override
    public void scrollTo(int offset) {
        // Halts any running fling first so it cannot keep moving the list after the jump.
        mView.stopScroll();
        RecyclerView.LayoutManager layoutManager = mView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so grids also pass this check; a child
        // must be laid out so its height can serve as the row height.
        if (mItemsHaveSameSize && layoutManager instanceof LinearLayoutManager && mView.getChildCount() > 0) {
            View first = mView.getChildAt(0);
            int itemHeight = first.getHeight();
            // A zero height would divide by zero below, so that case falls through to scrollBy.
            if (itemHeight > 0) {
                int rowItems = layoutManager instanceof androidx.recyclerview.widget.GridLayoutManager
                        ? ((androidx.recyclerview.widget.GridLayoutManager) layoutManager).getSpanCount() : 1;
                // Evaluated left to right as (offset / itemHeight) * rowItems: with offset 1050,
                // item height 100 and 3 spans, row 10 gives position 30, and the remaining -50
                // places that row 50px above the top edge.
                int position = offset / itemHeight * rowItems;
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(position, -(offset % itemHeight));
                return;
            }
        }
        // Relative path: with the current offset at 400 and a target of 1050, the list scrolls
        // down by 650px.
        mView.scrollBy(0, offset - getScrollOffset());
    }
}
