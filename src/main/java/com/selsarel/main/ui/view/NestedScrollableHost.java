/*
 * Lets a scrollable first child inside a ViewPager2 keep its own scrolling along the pager's axis.
 * On a down event it stops every ancestor from intercepting. Once a move passes the touch slop, it
 * hands the gesture back to the pager if the move runs across the axis, or if the child cannot
 * scroll any further that way.
 */
package com.selsarel.main.ui.view;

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

public class NestedScrollableHost extends FrameLayout {

	/**
	 * The system's minimum move, in pixels, before a touch counts as a drag.
	 */
	public final int touchSlop;
	public float initialX;
	public float initialY;

	public NestedScrollableHost(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	private View getChild() {
		return getChildCount() > 0 ? getChildAt(0) : null;
	}

	public final boolean canScrollInDirection(float delta, int orientation) {
		// A finger moving by a positive delta scrolls content the other way. For example, a delta
		// of 30 asks canScrollHorizontally(-1). A delta of 0 gives direction 0, and any other
		// orientation throws.
		int direction = (int) -Math.signum(delta);
		final View child = getChild();
		switch (orientation) {
			case ViewPager2.ORIENTATION_HORIZONTAL:
				return child != null && child.canScrollHorizontally(direction);
			case ViewPager2.ORIENTATION_VERTICAL:
				return child != null && child.canScrollVertically(direction);
			default:
				throw new IllegalArgumentException();
		}
	}


	public ViewPager2 getPagerViewPager2() {
		if(!(getParent() instanceof View))return null;
		View parent =  (View) getParent();
		// Walks up to the nearest ViewPager2 ancestor; returns null when the chain reaches a
		// parent that is not a View.
		while (!(parent instanceof ViewPager2)){
			if(!(parent.getParent() instanceof View))return null;
			 parent =  (View) parent.getParent();
		}

		return (ViewPager2) parent;
	}


	@Override
	public final boolean onInterceptTouchEvent(@NotNull MotionEvent ev) {


		ViewPager2 parentViewPager = getPagerViewPager2();
		if (parentViewPager != null) {

			int orientation = parentViewPager.getOrientation();
			// A child that cannot scroll either way needs no special handling, so the pager keeps
			// its normal behavior.
			if (!canScrollInDirection(-1f, orientation) && !canScrollInDirection(1f, orientation)) {
				return super.onInterceptTouchEvent(ev);
			}

			if (ev.getAction() == MotionEvent.ACTION_DOWN) {
				initialX = ev.getX();
				initialY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
			} else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
				float dx = ev.getX() - initialX;
				float dy = ev.getY() - initialY;
				boolean isVpHorizontal = orientation == ViewPager2.ORIENTATION_HORIZONTAL;

				// The move along the pager's axis is halved. For example, on a horizontal pager,
				// dx 40 and dy 30 give 20 against 30, so the move counts as vertical.
				float scaledDx = Math.abs(dx) * (isVpHorizontal ? .5f : 1);
				float scaledDy = Math.abs(dy) * (isVpHorizontal ? 1 : .5f);

				if (scaledDx > touchSlop || scaledDy > touchSlop) {
					// Parent interception stays blocked until the move passes the slop. A
					// cross-axis move releases the parents. An along-axis move keeps them blocked
					// only while the child can still scroll that way.
					if (isVpHorizontal == (scaledDy > scaledDx)) {
						// Gesture is perpendicular, allow all parents to intercept
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						// Gesture is parallel, query child if movement in that direction is possible
						boolean allowIntercept = canScrollInDirection(isVpHorizontal ? dx : dy, orientation);
						getParent().requestDisallowInterceptTouchEvent(allowIntercept);
					}
				}
			}
		}


		return super.onInterceptTouchEvent(ev);
	}

}
