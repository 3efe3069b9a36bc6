/*
 * A RecyclerView touch listener for drag-to-select. startDrag anchors an item and arms the
 * listener. Intercepted move events then keep a contiguous range between the anchor and the item
 * under the finger, and only the sub-ranges that changed are reported to SelectionListener. When
 * the finger is inside the top or bottom edge zone, AutoScroller scrolls the list on each
 * animation frame and extends the selection at the last touch point. Up, cancel and pointer-up
 * reset everything and call onDragEnd.
 */
package app.web;

import android.content.Context;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;
import androidx.core.widget.ScrollerCompat;
import androidx.recyclerview.widget.RecyclerView;



public final class DragSelectHelper implements RecyclerView.OnItemTouchListener {

    public final SelectionListener listener;

    public RecyclerView recyclerView;

    /**
     * Height of the bottom auto-scroll zone: 60 dp in pixels using the system density, for example
     * 180 px at density 3.
     */
    public final int edgeSize = (int) (Resources.getSystem().getDisplayMetrics().density * 60.0f);

    public ScrollerCompat scrollerWrapper = null;

    /**
     * Adapter position of the anchor item, or -1 when no drag is set up.
     */
    public int startPosition;

    /**
     * Last adapter position handled, so repeated move events over the same item do nothing.
     */
    public int lastPosition;

    /**
     * The anchor's state before the drag. Items entering the range get the opposite state, and
     * items leaving it get this state back.
     */
    public boolean wasSelected = false;

    public int viewHeight;

    /**
     * rangeStart and rangeEnd are the inclusive range already reported, or -1 when nothing has
     * been reported.
     */
    public int rangeStart;

    public int rangeEnd;

    /**
     * lastX and lastY hold the last touch point in an edge zone for AutoScroller. Float.MIN_VALUE
     * means there is none.
     */
    public float lastX;

    public float lastY;

    public int topEdge;

    public int bottomEdge;

    /**
     * While either scrolling flag is set, move events do not update the selection; AutoScroller
     * does that after each scroll.
     */
    public boolean scrollingUp;

    public boolean scrollingDown;

    // Non-zero until the bottom edge has been computed from the view height
    public float edgeMarker = -1.0f;

    /**
     * Signed pixels per frame, equal to a third of the distance past the edge. For example, y=30
     * with topEdge 60 gives -30/3 = -10.
     */
    public int scrollStep;

    /**
     * Set by startDrag and cleared by reset. Both touch callbacks do nothing while it is false.
     */
    public boolean active;

    /**
     * A single runnable instance, so removeCallbacks can cancel the posted frame.
     */
    public final AutoScroller autoScroller;

    public interface SelectionListener {
        /**
         * start and end are inclusive adapter positions, and selected is the state to apply to
         * them.
         */
        void onRangeChanged(int start, int end, boolean selected);

        default void onDragEnd() {
        }
    }

    public final class AutoScroller implements Runnable {
        public AutoScroller() {
        }

        @Override // java.lang.Runnable
        public final void run() {
            // The scroller only sets how long auto-scroll runs: its offsets are not used. Each
            // frame re-posts this runnable until computeScrollOffset reports that the scroller has
            // finished or was aborted.
            int step;
            DragSelectHelper dragSelectHelper = DragSelectHelper.this;
            ScrollerCompat scrollerWrapper = dragSelectHelper.scrollerWrapper;
            if (scrollerWrapper == null || !scrollerWrapper.computeScrollOffset()) {
                return;
            }
            int currentStep = dragSelectHelper.scrollStep;
            if (currentStep > 0) {
                // Clamps the step to at most 16 pixels per frame in either direction. A step of 26
                // becomes 16.
                step = Math.min(currentStep, 16);
            } else {
                step = Math.max(currentStep, -16);
            }
            dragSelectHelper.recyclerView.scrollBy(0, step);
            float x = dragSelectHelper.lastX;
            if (x != Float.MIN_VALUE) {
                float y = dragSelectHelper.lastY;
                if (y != Float.MIN_VALUE) {
                    // Content has moved under a finger that stayed still, so the selection is
                    // recomputed at the stored point.
                    dragSelectHelper.updateSelection(dragSelectHelper.recyclerView, x, y);
                }
            }
            RecyclerView recyclerView = dragSelectHelper.recyclerView;
            recyclerView.postOnAnimation(dragSelectHelper.autoScroller);
        }
    }

    public DragSelectHelper(SelectionListener selectionListener) {
        // The autoScroller must exist before reset runs. reset returns early while scrollerWrapper
        // is null, so recyclerView is not used yet.
        this.autoScroller = new AutoScroller();
        this.listener = selectionListener;
        reset();
    }

    /**
     * Builds the new range [min(anchor, p), max(anchor, p)] and reports only the differences from
     * the previous range. Example: anchor 5, range 5..8, finger moves to item 6; the end shrinks,
     * so (7, 8, wasSelected) restores those items and the range becomes 5..6.
     */
    public final void updateSelection(RecyclerView recyclerView, float x, float y) {
        View child = recyclerView.findChildViewUnder(x, y);
        if (child != null) {
            int childAdapterPosition = recyclerView.getChildAdapterPosition(child);
            // -1 is RecyclerView.NO_POSITION, such as a view that is being removed.
            if (childAdapterPosition != -1 && this.lastPosition != childAdapterPosition) {
                this.lastPosition = childAdapterPosition;
                int start = this.startPosition;
                if (start == -1 || childAdapterPosition == -1) {
                    return;
                }
                int iMin = Math.min(start, childAdapterPosition);
                int iMax = Math.max(this.startPosition, this.lastPosition);
                int previousStart = this.rangeStart;
                SelectionListener selectionListener = this.listener;
                if (previousStart == -1 || this.rangeEnd == -1) {
                    if (iMax - iMin == 1) {
                        selectionListener.onRangeChanged(iMin, iMin, !this.wasSelected);
                    } else {
                        selectionListener.onRangeChanged(iMin, iMax, !this.wasSelected);
                    }
                } else {
                    // When the start moves right, the uncovered items get their original state
                    // back. When it moves left, the newly covered items are toggled.
                    if (iMin > previousStart) {
                        selectionListener.onRangeChanged(previousStart, iMin - 1, this.wasSelected);
                    } else if (iMin < previousStart) {
                        selectionListener.onRangeChanged(iMin, previousStart - 1, !this.wasSelected);
                    }
                    int previousEnd = this.rangeEnd;
                    if (iMax > previousEnd) {
                        selectionListener.onRangeChanged(previousEnd + 1, iMax, !this.wasSelected);
                    } else if (iMax < previousEnd) {
                        selectionListener.onRangeChanged(iMax + 1, previousEnd, this.wasSelected);
                    }
                }
                this.rangeStart = iMin;
                this.rangeEnd = iMax;
            }
        }
    }

    /**
     * Must be called before events are intercepted. The anchor is toggled at once, and
     * recyclerView is captured later, on the first intercepted event.
     */
    public final void startDrag(int position, boolean wasSelected) {
        this.active = true;
        this.startPosition = position;
        this.lastPosition = position;
        this.rangeStart = position;
        this.rangeEnd = position;
        this.wasSelected = wasSelected;
        this.listener.onRangeChanged(position, position, !wasSelected);
    }

    public final void reset() {
        this.active = false;
        this.startPosition = -1;
        this.lastPosition = -1;
        this.rangeStart = -1;
        this.rangeEnd = -1;
        this.scrollingUp = false;
        this.scrollingDown = false;
        this.lastX = Float.MIN_VALUE;
        this.lastY = Float.MIN_VALUE;
        ScrollerCompat scrollerWrapper = this.scrollerWrapper;
        // A scroller exists only after startAutoScroll, which needs recyclerView, so recyclerView
        // is non-null past this check. The posted frame is removed before the scroller is aborted.
        if (scrollerWrapper == null || scrollerWrapper.isFinished()) {
            return;
        }
        this.recyclerView.removeCallbacks(this.autoScroller);
        this.scrollerWrapper.abortAnimation();
    }

    @Override
    public final boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        // Returning true sends the rest of the gesture to onTouchEvent, but only while a drag is
        // armed and the adapter has items.
        if (this.active && recyclerView.getAdapter() != null && recyclerView.getAdapter().getItemCount() != 0) {
            int actionMasked = motionEvent.getActionMasked();
            // A fresh down (0) or second-pointer down (5) clears any prior drag state (a long press
            // lifted without moving leaves it) and is not the drag's: the tap goes to the item.
            if (actionMasked == 0 || actionMasked == 5) {
                reset();
                return false;
            }
            this.recyclerView = recyclerView;
            this.viewHeight = recyclerView.getHeight();
            // The top zone is a fixed 60 px and is compared directly with touch y.
            this.topEdge = 60;
            return true;
        }
        return false;
    }

    @Override
    public final void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    public final void startAutoScroll() {
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView != null) {
            Context context = recyclerView.getContext();
            if (this.scrollerWrapper == null) {
                LinearInterpolator linearInterpolator = new LinearInterpolator();
                this.scrollerWrapper = ScrollerCompat.create(context, linearInterpolator);
            }
            if (this.scrollerWrapper.isFinished()) {
                this.listener.getClass();
                this.recyclerView.removeCallbacks(this.autoScroller);
                int currY = this.scrollerWrapper.getCurrY();
                // A 30000 ms run is started only if none is running, so one start keeps
                // auto-scroll going for at most 30 seconds.
                this.scrollerWrapper.startScroll(0, currY, 0, 5000, 30000);
                RecyclerView recyclerView2 = this.recyclerView;
                recyclerView2.postOnAnimation(this.autoScroller);
            }
        }
    }

    @Override
    public final void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        if (this.active) {
            SelectionListener selectionListener = this.listener;
            selectionListener.getClass();
            float marker = this.edgeMarker;
            float zero = 0;
            // Computes the bottom edge on every event from the list's current height.
            this.viewHeight = recyclerView.getHeight();
            if (marker != zero) {
                this.edgeMarker = zero;
            }
            // For example, a height of 2000 with edgeSize 180 gives a bottom edge of 1820.
            this.bottomEdge = this.viewHeight - this.edgeSize;
            int action = motionEvent.getAction();
            // Action codes follow MotionEvent: 1 up, 2 move, 3 cancel, 6 pointer up.
            if (action != 1) {
                if (action == 2) {
                    if (!this.scrollingUp && !this.scrollingDown) {
                        updateSelection(recyclerView, motionEvent.getX(), motionEvent.getY());
                    }
                    int y = (int) motionEvent.getY();
                    int top = this.topEdge;
                    if (y < top) {
                        this.lastX = motionEvent.getX();
                        this.lastY = motionEvent.getY();
                        this.scrollStep = -(top - y);
                        int upStep = this.scrollStep / 3;
                        this.scrollStep = upStep;
                        this.scrollStep = upStep;
                        // If scrolling is already running, only the step and the point are
                        // updated, and the next frame uses them.
                        if (this.scrollingUp) {
                            return;
                        }
                        this.scrollingUp = true;
                        startAutoScroll();
                        return;
                    }
                    if (y > this.bottomEdge) {
                        this.lastX = motionEvent.getX();
                        this.lastY = motionEvent.getY();
                        // For example, y=1900 against 1820 gives 80/3 = 26, which AutoScroller
                        // clamps to 16.
                        this.scrollStep = y - this.bottomEdge;
                        int downStep = this.scrollStep / 3;
                        this.scrollStep = downStep;
                        this.scrollStep = downStep;
                        if (this.scrollingDown) {
                            return;
                        }
                        this.scrollingDown = true;
                        startAutoScroll();
                        return;
                    }
                    // Back in the middle zone: auto-scroll stops and the stored point is cleared.
                    this.scrollingDown = false;
                    this.scrollingUp = false;
                    this.lastX = Float.MIN_VALUE;
                    this.lastY = Float.MIN_VALUE;
                    ScrollerCompat scrollerWrapper = this.scrollerWrapper;
                    if (scrollerWrapper == null || scrollerWrapper.isFinished()) {
                        return;
                    }
                    this.recyclerView.removeCallbacks(this.autoScroller);
                    this.scrollerWrapper.abortAnimation();
                    return;
                }
                if (action != 3 && action != 6) {
                    return;
                }
            }
            // reset runs before onDragEnd, so the listener sees the helper already disarmed.
            reset();
            selectionListener.onDragEnd();
        }
    }
}
