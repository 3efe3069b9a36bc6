/*
 * Decides whether an enclosing ViewPager2 may steal touches from the single child this FrameLayout
 * wraps. On each intercepted event it searches up the view tree for the nearest ViewPager2 and
 * asks whether the child can scroll along that pager's orientation. ACTION_DOWN stores the touch
 * origin and blocks parent interception. Each later ACTION_MOVE past the touch slop either
 * releases the gesture to the pager or keeps it, based on the drag direction. Every path returns
 * the superclass result, so the host itself never claims the gesture.
 */
package com.welvelix.thcommon_newsui.ui.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import org.jetbrains.annotations.NotNull;

// Lets the wrapped child scroll before the enclosing ViewPager2 takes over the gesture.
public class NestedScrollableHost extends FrameLayout {
    /**
     * Scaled distance in pixels that a drag must exceed, on either weighted axis, before its
     * direction is judged.
     */
    public final int touchSlop;
    /**
     * The origin recorded on ACTION_DOWN; later ACTION_MOVE events measure dx and dy from this
     * point.
     */
    public float touchStartX;
    public float touchStartY;

    public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Only the first child is consulted, and null is returned when there is none, which makes
     * canScrollInDirection answer false.
     */
    private View getChild() {
        return this.getChildCount() > 0 ? this.getChildAt(0) : null;
    }

    public final boolean canScrollInDirection(float scrollDirection, int orientation) {
        // The argument is a finger delta, and its negated sign is the scroll direction to test: a
        // finger moving right (+30) asks canScrollHorizontally(-1). A delta of 0 tests direction
        // 0. Any orientation other than the two ViewPager2 constants throws.
        int direction = (int) (-Math.signum(scrollDirection));
        View child = this.getChild();
        switch (orientation) {
            case ViewPager2.ORIENTATION_HORIZONTAL:
                return child != null && child.canScrollHorizontally(direction);
            case ViewPager2.ORIENTATION_VERTICAL:
                return child != null && child.canScrollVertically(direction);
            default:
                throw new IllegalArgumentException();
        }
    }

    /**
     * Walks up from the direct parent until it reaches a ViewPager2, so the host may sit several
     * levels below the pager. Returns null as soon as an ancestor is not a View, for example the
     * view root.
     */
    public ViewPager2 getPagerViewPager2() {
        if (getParent() instanceof View) {
            View possibleViewPager = (View) getParent();
            while (!(possibleViewPager instanceof ViewPager2)) {

                if (possibleViewPager.getParent() instanceof View) {
                    possibleViewPager = (View) possibleViewPager.getParent();
                } else {
                    return null;
                }
            }

            return (ViewPager2) possibleViewPager;
        }
        return null;
    }


    @Override
    public final boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {
        ViewPager2 viewPager2 = getPagerViewPager2();

        if (viewPager2 == null) {
            return super.onInterceptTouchEvent(ev);
        }

        int orientation = viewPager2.getOrientation();


        // A child that cannot scroll either way along the pager axis has nothing to compete for,
        // so default handling applies.
        if (!canScrollInDirection(-1, orientation) &&
            !canScrollInDirection(1, orientation)) {

            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchStartX = ev.getX();
            touchStartY = ev.getY();
            // Blocks interception at touch down so the pager cannot take the gesture before its
            // direction is known.
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - touchStartX;
            float dy = ev.getY() - touchStartY;
            boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;
            // Movement along the pager axis counts half. With a horizontal pager, dx=30 and dy=20
            // give 15 against 20, so the drag is treated as perpendicular.
            float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1f);
            float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1f : .5f);

            if (scaledDx > touchSlop || scaledDy > touchSlop) {
                // A drag across the pager axis releases the gesture to the parents. A drag along
                // it keeps parents blocked only while the child can still scroll that way, so at
                // the child's edge the pager takes over.
                if (isVpHorizontal == (scaledDy > scaledDx)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else {
                    getParent().requestDisallowInterceptTouchEvent(
                            canScrollInDirection(isVpHorizontal ? dx : dy, orientation));
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
