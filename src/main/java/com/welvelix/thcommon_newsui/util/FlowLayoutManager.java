/*
 * Lays out RecyclerView items in rows from left to right, wrapping to a new row when the next item
 * would overflow the width inside the padding, and supports vertical scrolling. onLayoutChildren
 * measures each visible item and stores its rect, in content coordinates, both in childRects and
 * in a FlowItem of currentRow. finishRow centers the row's items vertically and appends the row to
 * rows. layoutRows then attaches every stored item, shifted up by scrollOffset. scrollVerticallyBy
 * clamps that offset and calls layoutRows again.
 */
package com.welvelix.thcommon_newsui.util;

import android.graphics.Rect;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class FlowLayoutManager extends RecyclerView.LayoutManager {
    /**
     * Alias for this, used for the height and padding queries.
     */
    public final FlowLayoutManager layoutManager = this;
    public int viewWidth;
    public int availableWidth;
    public int paddingLeft;
    public int paddingRight;
    public int paddingTop;
    /**
     * Pixels scrolled from the top. scrollVerticallyBy keeps it between 0 and totalHeight minus
     * the visible height.
     */
    public int scrollOffset = 0;
    /**
     * The sum of row heights, raised to at least the visible height inside the padding.
     */
    public int totalHeight = 0;
    public FlowRow currentRow = new FlowRow();
    public final ArrayList<FlowRow> rows = new ArrayList<>();
    /**
     * Item rects in unscrolled content coordinates, keyed by adapter position.
     */
    public final SparseArray<Rect> childRects = new SparseArray<>();

    public FlowLayoutManager() {
        // Auto-measure lets RecyclerView size a wrap_content parent from this layout pass.
        setAutoMeasureEnabled(true);
    }


    @Override
    public final RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public final boolean canScrollVertically() {
        return true;
    }

    /**
     * Places every item held in rows at its stored rect. Nothing is done during pre-layout or when
     * the adapter is empty.
     */
    public final void layoutRows(RecyclerView.State state) {
        if (state.isPreLayout() || getItemCount() == 0) {
            return;
        }
        int parentLeft = getPaddingLeft();
        int parentTop = getPaddingTop() + scrollOffset;
        int parentRight = getWidth() - getPaddingRight();
        int parentBottom = getHeight() - getPaddingBottom() + scrollOffset;

        Rect parent = new Rect(parentLeft, parentTop, parentRight, parentBottom);
        for (int i = 0; i < rows.size(); i++) {
            FlowRow flowRow = rows.get(i);
            float currentRowTop = flowRow.top;
            ArrayList<FlowItem> items = flowRow.items;
            for (int j = 0; j < items.size(); j++) {
                View view = items.get(j).view;
                measureChildWithMargins(view, 0, 0);
                addView(view);
                Rect rect = items.get(j).rect;
                int left = rect.left;
                int top = rect.top;
                int right = rect.right;
                int bottom = rect.bottom;
                // Subtracting scrollOffset turns content coordinates into screen coordinates: an
                // item top of 300 with an offset of 120 is drawn at 180.
                layoutDecoratedWithMargins(view, left, top - scrollOffset, right, bottom - scrollOffset);
            }
        }
    }

    // Centers each item of the current row vertically within the row height, then starts a new row.
    public final void finishRow() {
        ArrayList<FlowItem> items = currentRow.items;
        for (int i = 0; i < items.size(); i++) {
            FlowItem tem = items.get(i);
            View view = tem.view;
            int position = getPosition(view);

            Rect existingRect = childRects.get(position);
            // An item is moved down only when its top is above the centered position. For a row
            // with top 0 and height 60, a 20-pixel item becomes 20..40, while the tallest item
            // keeps its place.
            if (existingRect.top < currentRow.top + (currentRow.height - items.get(i).height) / 2f) {
                Rect rect = childRects.get(position);
                if (rect == null) {
                    rect = new Rect();
                }
                int left = childRects.get(position).left;
                int top = (int) (currentRow.top + (currentRow.height - items.get(i).height) / 2f);
                int right = childRects.get(position).right;
                int bottom = (int) (currentRow.top + (currentRow.height - items.get(i).height) / 2f + getDecoratedMeasuredHeight(view));
                rect.set(left, top, right, bottom);
                childRects.put(position, rect);

                tem.rect = rect;
                items.set(i, tem);
            }
        }
        currentRow.items = items;
        rows.add(currentRow);
        currentRow = new FlowRow();
    }

    @Override
    public final void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        totalHeight = 0;
        int currentRowTop = paddingTop;
        currentRow = new FlowRow();
        rows.clear();
        childRects.clear();
        removeAllViews();
        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            scrollOffset = 0;
            return;
        }
        // During pre-layout with nothing attached there is nothing to animate, so the pass ends
        // here.
        if (getChildCount() == 0 && state.isPreLayout()) {
            return;
        }
        detachAndScrapAttachedViews(recycler);
        if (getChildCount() == 0) {
            viewWidth = getWidth();
            int viewHeight = getHeight();
            paddingLeft = getPaddingLeft();
            paddingRight = getPaddingRight();
            paddingTop = getPaddingTop();
            // The wrap limit for rows is the width minus the left and right padding.
            availableWidth = viewWidth - paddingLeft - paddingRight;
        }
        int currentRowWidth = 0;
        int currentRowHeight = 0;
        for (int i = 0; i < getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            // GONE items take no width and join no row.
            if (View.GONE == view.getVisibility()) {
                continue;
            }
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // An item fits when it stays within the limit: with an available width of 300, a row
            // width of 250 and an item of 60, the total of 310 starts a new row. An item wider
            // than the limit ends up alone in its row.
            if (currentRowWidth + width <= availableWidth) {
                int left = paddingLeft + currentRowWidth;
                Rect rect = childRects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(left, currentRowTop, left + width, currentRowTop + height);
                childRects.put(i, rect);
                currentRowWidth += width;
                currentRowHeight = Math.max(currentRowHeight, height);
                currentRow.items.add(new FlowItem(height, view, rect));
                currentRow.top = currentRowTop;
                currentRow.height = currentRowHeight;
            } else {
                finishRow();
                // The new row starts below the previous row's tallest item.
                currentRowTop = currentRowTop + currentRowHeight;
                totalHeight += currentRowHeight;
                int left = paddingLeft;
                Rect rect = childRects.get(i);
                if (rect == null) {
                    rect = new Rect();
                }
                rect.set(left, currentRowTop, left + width, currentRowTop + height);
                childRects.put(i, rect);

                currentRow.items.add(new FlowItem(height, view, rect));
                currentRow.top = currentRowTop;
                currentRow.height = height;

                currentRowHeight = height;
                currentRowWidth = width;
            }
        }
        // The last row is finished after the loop, so a GONE last item cannot skip it.
        finishRow();
        totalHeight += currentRowHeight;

        // Keeping totalHeight at least the visible height keeps maxScrollOffset at zero or above,
        // so short content does not scroll.
        totalHeight = Math.max(totalHeight, layoutManager.getHeight() - layoutManager.getPaddingBottom() - layoutManager.getPaddingTop());

        layoutRows(state);

    }


    @Override
    public final int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {


        // The offset is clamped to [0, max]. With totalHeight 1000 and a visible height of 600,
        // max is 400; at offset 350, dy=100 becomes 50. The returned dy is what was consumed,
        // which tells RecyclerView when the edge is reached.
        int maxScrollOffset = totalHeight - (layoutManager.getHeight() - layoutManager.getPaddingBottom() - layoutManager.getPaddingTop());

        if (dy + scrollOffset < 0) {
            dy = -scrollOffset;
        } else if (dy + scrollOffset > maxScrollOffset) {
            dy = maxScrollOffset - scrollOffset;
        }

        scrollOffset += dy;
        offsetChildrenVertical(-dy);

        layoutRows(state);

        return dy;
    }

    /**
     * A row's top and height in content coordinates, where height is that of its tallest item.
     */
    public final class FlowRow {
        public float top;
        public float height;
        public ArrayList<FlowItem> items = new ArrayList<>();
    }

    /**
     * One placed item: its decorated height, its view, and the same Rect object that
     * onLayoutChildren stores in childRects.
     */
    public final class FlowItem {
        public final int height;
        public Rect rect;
        public final View view;

        public FlowItem(int height, View view, Rect rect) {
            this.height = height;
            this.view = view;
            this.rect = rect;
        }

    }
}
