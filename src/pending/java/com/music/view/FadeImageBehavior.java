/*
 * A CoordinatorLayout behavior that responds only to vertical nested scrolls. On each pre-scroll
 * it lets the child take up to a range equal to 32dp plus the child's height. It fades and scales
 * the child by the fraction of that range used, and sets the top margin of the scrolling view's
 * LinearLayout parent. Scroll progress is kept in instance fields across calls.
 */
package com.music.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.util2.DensityUtils;

import app.logging.Logger2;

/**
 * Fades and shrinks the child while the dependent list scrolls vertically, and moves the
 * list's parent up by the consumed scroll distance.
 */
public class FadeImageBehavior extends CoordinatorLayout.c_2<View> {

    /**
     * The scroll range is set on the first non-idle pre-scroll from the child's height at that
     * moment, and is never recomputed.
     */
    public int scrollRange;
    /**
     * This is kept between 0 and scrollRange.
     */
    public int totalScroll;
    public int lastScrollY;
    /**
     * This is the raw dy of the latest call, stored before any early return.
     */
    public int scrollDelta;

    public FadeImageBehavior() {
        super();
    }

    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout parent,
                                   @NonNull View child,
                                   @NonNull View dependency) {
        // Any LinearLayout sibling counts as a dependency.
        return dependency instanceof LinearLayout;
    }

    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                       @NonNull View child,
                                       @NonNull View directTargetChild,
                                       @NonNull View target,
                                       int nestedScrollAxes, int type) {
        // Only nested scrolls on the vertical axis are accepted, so horizontal scrolls never reach
        // onNestedPreScroll.
        return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout,
                                  @NonNull View child,
                                  @NonNull View target,
                                  int dx,
                                  int dy,
                                  @NonNull int[] consumed,
                                  int type) {
        scrollDelta = dy;
        // This is the size difference from the previous dy. A reversed scroll of the same size
        // also gives 0: last 12 and now -12 give 0.
        int deltaY = Math.abs(Math.abs(lastScrollY) - Math.abs(scrollDelta));
        // Touch scroll with no movement: there is nothing to move
        if (dy == 0 && type == 0) {
            logger.debug("==============> FadeImageBehavior > onNestedPreScroll > return");
            // Here dy is 0, so this marks nothing as consumed.
            consumed[1] = dy;
            return;
        }

        lastScrollY = dy;
        if (scrollRange == 0) {
            int headerHeight = child.getHeight();
            // For example, with a child 100px tall and dpToPx(32) returning 96, scrollRange is
            // 196.
            scrollRange = DensityUtils.dpToPx(32) + headerHeight;
        }

        // An upward scroll (positive dy) is taken while the range is not yet used up. A downward
        // scroll is taken only when the list is already at its top.
        boolean scrolledUp = dy > 0 && totalScroll < scrollRange;
        boolean scrolledDown = dy < 0 && !target.canScrollVertically(-1);
        if (scrolledUp || scrolledDown) {
            logger.debug("==============> FadeImageBehavior > onNestedPreScroll > adjusting position...");
            consumed[1] = dy;
            // The whole dy is marked consumed, while totalScroll is clamped. For example, with
            // totalScroll at 180, scrollRange at 196 and dy of 30, totalScroll becomes 196.
            totalScroll = Math.max(0, Math.min(scrollRange, totalScroll + dy));
            // For example, a totalScroll of 98 in a range of 196 gives 0.5, so the child is half
            // transparent and half size. At the full range it reaches 0.
            float alpha = 1.0f - ((float) totalScroll * 1.0f / (float) scrollRange);
            child.setAlpha(alpha);
            child.setScaleX(alpha);
            child.setScaleY(alpha);
            // The target's parent must be a LinearLayout whose layout params are
            // CoordinatorLayout.f_2, or these casts throw ClassCastException.
            final LinearLayout linearLayout = (LinearLayout) target.getParent();
            final CoordinatorLayout.f_2 params =
                    (CoordinatorLayout.f_2) linearLayout.getLayoutParams();
            // The top margin starts at 232dp and shrinks by totalScroll pixels, so the list moves
            // up by the distance consumed.
            params.setMargins(0, DensityUtils.dpToPx(232) - totalScroll, 0, 0);
            linearLayout.setLayoutParams(params);
        }
    }

    public FadeImageBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static final Logger2 logger = new Logger2("FadeImageBehavior");
}
