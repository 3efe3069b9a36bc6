package com.selsarel.common;

import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-to-select for a list in edit mode. A long press on an item calls setStartSelectPosition;
 * while the finger stays down and moves over other items, the listener is told the range between
 * the start item and the item under the finger, with the state the range takes (the opposite of
 * the start item's state, so dragging from an unselected item selects). Items the finger leaves
 * again get the start item's state back. Near the top or bottom edge the list scrolls.
 */
public class DragSelectTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnDragSelectListener {
        /**
         * start and end are adapter positions, start <= end, both included.
         */
        void onSelectChange(int start, int end, boolean isSelected);

        default void onStopDragging() {
        }
    }

    // edge zone (dp) where dragging scrolls the list, and the scroll step per frame (dp)
    private static final int AUTO_SCROLL_ZONE_DP = 56;
    private static final int AUTO_SCROLL_STEP_DP = 12;

    private final OnDragSelectListener mListener;
    private boolean mActive;
    private boolean mSelectState;
    private int mStart = RecyclerView.NO_POSITION;
    private int mEnd = RecyclerView.NO_POSITION;
    private RecyclerView mRecyclerView;
    private float mLastX;
    private float mLastY;
    private int mScrollStep;

    private final Runnable mAutoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mActive || mRecyclerView == null || mScrollStep == 0) {
                return;
            }
            mRecyclerView.scrollBy(0, mScrollStep);
            updateEnd(mLastX, mLastY);
            mRecyclerView.postOnAnimation(this);
        }
    };

    public DragSelectTouchListener(OnDragSelectListener listener) {
        mListener = listener;
    }

    /**
     * Starts a drag selection at position; isSelected is the item's current state. The start item
     * takes the opposite state at once.
     */
    public void setStartSelectPosition(int position, boolean isSelected) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        mActive = true;
        mSelectState = !isSelected;
        mStart = position;
        mEnd = position;
        mListener.onSelectChange(position, position, mSelectState);
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        mRecyclerView = rv;
        if (!mActive) {
            return false;
        }
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            stop();
            return false;
        }
        return true;
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
        if (!mActive) {
            return;
        }
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                mLastX = e.getX();
                mLastY = e.getY();
                updateEnd(mLastX, mLastY);
                updateAutoScroll(rv, mLastY);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                stop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private void updateEnd(float x, float y) {
        View child = mRecyclerView.findChildViewUnder(x, y);
        if (child == null) {
            return;
        }
        int position = mRecyclerView.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION || position == mEnd) {
            return;
        }
        int oldLow = Math.min(mStart, mEnd);
        int oldHigh = Math.max(mStart, mEnd);
        int newLow = Math.min(mStart, position);
        int newHigh = Math.max(mStart, position);
        mEnd = position;
        // Items that fell out of the range go back to the start item's original state.
        if (oldLow < newLow) {
            mListener.onSelectChange(oldLow, newLow - 1, !mSelectState);
        }
        if (oldHigh > newHigh) {
            mListener.onSelectChange(newHigh + 1, oldHigh, !mSelectState);
        }
        mListener.onSelectChange(newLow, newHigh, mSelectState);
    }

    private void updateAutoScroll(RecyclerView rv, float y) {
        float density = rv.getResources().getDisplayMetrics().density;
        float zone = AUTO_SCROLL_ZONE_DP * density;
        int step = Math.round(AUTO_SCROLL_STEP_DP * density);
        int newStep = 0;
        if (y < zone) {
            newStep = -step;
        } else if (y > rv.getHeight() - zone) {
            newStep = step;
        }
        boolean wasScrolling = mScrollStep != 0;
        mScrollStep = newStep;
        if (newStep != 0 && !wasScrolling) {
            rv.postOnAnimation(mAutoScrollRunnable);
        }
    }

    private void stop() {
        boolean wasActive = mActive;
        mActive = false;
        mScrollStep = 0;
        mStart = RecyclerView.NO_POSITION;
        mEnd = RecyclerView.NO_POSITION;
        if (mRecyclerView != null) {
            mRecyclerView.removeCallbacks(mAutoScrollRunnable);
        }
        if (wasActive) {
            mListener.onStopDragging();
        }
    }
}
