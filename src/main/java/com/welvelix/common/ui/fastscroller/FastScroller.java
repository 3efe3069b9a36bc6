/*
 * Draws a thumb drawable in the view's overlay and keeps it in step through the hooks registered
 * with the ViewHelper. Each pre-draw recomputes the thumb rectangle from the scroll offset. Each
 * scroll change shows the thumb and restarts a 1.5 s hide timer. A touch that starts inside the
 * thumb's enlarged target becomes a drag, which maps the finger position back to a scroll offset.
 * Hiding is skipped while dragging, and an empty mThumbBounds means there is no touch target.
 */
package com.welvelix.common.ui.fastscroller;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * A draggable scroll thumb drawn over a scrolling view (in its overlay). The thumb follows the
 * scroll offset, hides itself a while after scrolling stops, and dragging it scrolls the view.
 */
public class FastScroller {

    private static final long AUTO_HIDE_DELAY_MILLIS = 1500;

    /** What the scroller needs to know about, and do to, the view it is attached to. */
    public interface ViewHelper {

        void addOnPreDrawListener(@NonNull Runnable onPreDraw);

        void addOnScrollChangedListener(@NonNull Runnable onScrollChanged);

        void addOnTouchEventListener(@NonNull TouchEventListener onTouchEvent);

        int getScrollRange();

        int getScrollOffset();

        void scrollTo(int offset);
    }

    public interface TouchEventListener {
        boolean onTouchEvent(@NonNull MotionEvent event);
    }

    /** Asked on each layout whether the scroll bar may be shown at all. */
    public interface ShouldShowScrollBar {
        boolean isEnabled();
    }

    @NonNull
    private final ViewGroup mView;
    @NonNull
    private final ViewHelper mViewHelper;
    @NonNull
    private final Drawable mThumbDrawable;
    @NonNull
    private final ShouldShowScrollBar mShouldShowScrollBar;
    /**
     * 48dp converted to pixels; isInTouchTarget widens a small thumb's hit area up to this size.
     */
    private final int mMinTouchTargetSize;

    private final Rect mThumbBounds = new Rect();
    private boolean mThumbVisible;
    private boolean mDragging;
    private float mDragStartY;
    private int mDragStartThumbTop;

    private final Runnable mAutoHideRunnable = this::hideThumb;

    public FastScroller(@NonNull ViewGroup view, @NonNull ViewHelper viewHelper, @NonNull Drawable thumbDrawable,
                        @NonNull ShouldShowScrollBar shouldShowScrollBar) {
        mView = view;
        mViewHelper = viewHelper;
        mThumbDrawable = thumbDrawable;
        mShouldShowScrollBar = shouldShowScrollBar;
        mMinTouchTargetSize = (int) (48 * view.getResources().getDisplayMetrics().density);

        // The drawable starts with empty bounds, so nothing shows until a pre-draw runs
        // updateThumbBounds while the thumb is visible.
        mView.getOverlay().add(mThumbDrawable);
        mThumbDrawable.setBounds(0, 0, 0, 0);
        mViewHelper.addOnPreDrawListener(this::updateThumbBounds);
        mViewHelper.addOnScrollChangedListener(this::onScrollChanged);
        mViewHelper.addOnTouchEventListener(this::onTouchEvent);
    }

    private boolean isScrollable() {
        // The scroll range must exceed the track plus one thumb height. For example, a 1000px view
        // with no padding and a 100px thumb has a 900px track, so it needs a scroll range above
        // 1000.
        return mShouldShowScrollBar.isEnabled() && mViewHelper.getScrollRange() > getTrackLength() + getThumbHeight();
    }

    private int getThumbWidth() {
        return Math.max(mThumbDrawable.getIntrinsicWidth(), 0);
    }

    private int getThumbHeight() {
        return Math.max(mThumbDrawable.getIntrinsicHeight(), 0);
    }

    private int getTrackLength() {
        // Free travel for the thumb's top edge: the padded height minus the thumb. It can be
        // negative on a short view, so callers clamp it.
        return mView.getHeight() - mView.getPaddingTop() - mView.getPaddingBottom() - getThumbHeight();
    }

    private int getMaxScrollOffset() {
        // Scroll range minus the view height, floored at 0; this is the largest offset that
        // scrollTo is given during a drag.
        return Math.max(mViewHelper.getScrollRange() - mView.getHeight(), 0);
    }

    private void updateThumbBounds() {
        if (!mThumbVisible || !isScrollable()) {
            mThumbBounds.setEmpty();
            mThumbDrawable.setBounds(mThumbBounds);
            return;
        }
        int maxOffset = getMaxScrollOffset();
        int trackLength = Math.max(getTrackLength(), 0);
        // The thumb top moves linearly with the offset; for example, a track of 900 and an offset
        // of 500 out of a maximum of 2000 gives paddingTop + 225. The long product keeps the
        // multiplication from overflowing an int, and a maximum of 0 pins the thumb to the top
        // instead of dividing by zero.
        int thumbTop = mView.getPaddingTop()
                + (maxOffset == 0 ? 0 : (int) ((long) trackLength * mViewHelper.getScrollOffset() / maxOffset));
        int right = mView.getWidth() - mView.getPaddingRight();
        // The thumb sits against the right padding edge, sized by the drawable's intrinsic width
        // and height.
        mThumbBounds.set(right - getThumbWidth(), thumbTop, right, thumbTop + getThumbHeight());
        mThumbDrawable.setBounds(mThumbBounds);
    }

    private void onScrollChanged() {
        showThumb();
        // During a drag no hide is scheduled, so the thumb stays under the finger until ACTION_UP
        // schedules one.
        if (!mDragging) {
            scheduleAutoHide();
        }
    }

    private void showThumb() {
        if (!mThumbVisible) {
            mThumbVisible = true;
            mView.invalidate();
        }
    }

    private void hideThumb() {
        // A hide that fires mid-drag leaves the thumb shown; releasing the drag schedules another
        // one.
        if (mDragging) {
            return;
        }
        mThumbVisible = false;
        updateThumbBounds();
        mView.invalidate();
    }

    private void scheduleAutoHide() {
        // Removing the pending hide first means only the latest scroll counts: the thumb hides 1.5
        // s after the last change.
        mView.removeCallbacks(mAutoHideRunnable);
        mView.postDelayed(mAutoHideRunnable, AUTO_HIDE_DELAY_MILLIS);
    }

    private boolean isInTouchTarget(float x, float y) {
        if (mThumbBounds.isEmpty()) {
            return false;
        }
        // A thin thumb is widened only to the left, since it sits on the right edge, and grown
        // equally up and down. For example, a 16x40 thumb with a 144px minimum gets 128px extra on
        // the left and 52px above and below.
        int extraX = Math.max(mMinTouchTargetSize - mThumbBounds.width(), 0);
        int extraY = Math.max(mMinTouchTargetSize - mThumbBounds.height(), 0) / 2;
        return x >= mThumbBounds.left - extraX && x <= mThumbBounds.right
                && y >= mThumbBounds.top - extraY && y <= mThumbBounds.bottom + extraY;
    }

    private boolean onTouchEvent(@NonNull MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (isInTouchTarget(event.getX(), event.getY())) {
                    mDragging = true;
                    mDragStartY = event.getY();
                    mDragStartThumbTop = mThumbBounds.top;
                    // Keeps ancestors from intercepting the rest of the gesture, and cancels the
                    // pending hide while the finger is down.
                    mView.getParent().requestDisallowInterceptTouchEvent(true);
                    mView.removeCallbacks(mAutoHideRunnable);
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging) {
                    return false;
                }
                int trackLength = Math.max(getTrackLength(), 1);
                // Thumb top relative to the track: the starting top plus the finger's travel,
                // clamped to the range 0 to trackLength, then scaled to an offset. For example, a
                // track of 900, a maximum of 2000 and a top of 450 scroll to 1000. The track is
                // floored at 1 so the division cannot be by zero.
                int thumbTop = mDragStartThumbTop + (int) (event.getY() - mDragStartY) - mView.getPaddingTop();
                thumbTop = Math.max(0, Math.min(thumbTop, trackLength));
                mViewHelper.scrollTo((int) ((long) getMaxScrollOffset() * thumbTop / trackLength));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!mDragging) {
                    return false;
                }
                mDragging = false;
                scheduleAutoHide();
                return true;
            default:
                // Other actions, such as extra pointers going down, are consumed only while a drag
                // is in progress.
                return mDragging;
        }
    }
}
