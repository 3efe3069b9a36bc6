/*
 * An AppBarLayout behavior that, when a NestedScrollWebView starts a nested scroll, compares the
 * web view's top on screen with the bottom of a header view. The header is the first Toolbar found
 * depth-first inside the app bar, or else its first child, and is cached after the first lookup.
 * The result goes to the web view through setScrollEnabled(dy, enabled). The default AppBarLayout
 * pre-scroll handling then runs for every target.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

import app.ui.NestedScrollWebView;

public class NestedWebViewAppBarLayoutBehavior  extends
        AppBarLayout.Behavior {

    /**
     * Found on the first web view pre-scroll and reused after that; it is not looked up again if
     * the app bar's children change.
     */
    private View mHeaderView;

    public NestedWebViewAppBarLayoutBehavior() {
        super();
    }

    public NestedWebViewAppBarLayoutBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child,
                                  View target, int dx, int dy,
                                  int[] consumed, int type) {
        if (target instanceof NestedScrollWebView) {
            if (mHeaderView == null) {
                mHeaderView = findToolbar(child);
                if (mHeaderView == null) {
                    if (child.getChildCount() > 0) {
                        mHeaderView = child.getChildAt(0);
                    }
                    // 没有可用于决策滚动的 view 时，直接跳过
                    if (mHeaderView == null) {
                        return;
                    }
                }
            }
            int[] headerLocation;
            headerLocation = new int[2];
            mHeaderView.getLocationOnScreen(headerLocation);
            // Turns the header's screen top into its bottom edge, e.g. top 100 and height 56 give
            // 156.
            headerLocation[1] += mHeaderView.getHeight();

            int[] targetLocation;
            targetLocation = new int[2];
            target.getLocationOnScreen(targetLocation);

            int[] appBarLocation;
            appBarLocation = new int[2];
            child.getLocationOnScreen(appBarLocation);
            NestedScrollWebView webView = (NestedScrollWebView) target;
            // With that example, a web view top at 156 or above enables its own scrolling;
            // anything lower disables it for this dy.
            if (targetLocation[1] <= headerLocation[1]) {
                webView.setScrollEnabled(dy, true);
            } else {
                webView.setScrollEnabled(dy, false);
            }
        }
        // Runs for every target, so the app bar still takes its normal share of the scroll.
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type);
    }

    /**
     * Searches depth-first in child order and returns the first Toolbar found, or null when the
     * subtree has none.
     */
    private Toolbar findToolbar(ViewGroup v) {
        int childCount = v.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = v.getChildAt(i);
            if (child instanceof Toolbar) {
                return (Toolbar) child;
            } else if (child instanceof ViewGroup) {
                Toolbar toolbar = findToolbar((ViewGroup) child); // 向下递归。
                if (toolbar != null) {
                    return toolbar;
                }
            }
        }
        return null;
    }
}
