/*
 * A CoordinatorLayout behavior that slides a bottom bar down out of the parent and back as a
 * NestedWebView scrolls vertically. The bar moves by the scroll amount without consuming any of
 * it, so the web view still scrolls the full distance.
 */
package com.welvelix.common.ui.view.nestedwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import l4.a_2;

import q4.h1_2;
import q4.z0_2;

import java.util.WeakHashMap;

import webview.NestedWebView;

public class NestedBottomBarLayoutBehavior extends CoordinatorLayout.Behavior<View> {
    public NestedBottomBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onLayoutChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int layoutDirection) {
        coordinatorLayout.s(layoutDirection, view);
        // Returning true tells CoordinatorLayout that the behavior has laid out the child itself.
        return true;
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int height = view.getHeight();
        int bottom = view.getBottom();
        // Keep the bar's bottom between the parent's bottom edge and one bar height below it
        int offset = a_2.b(bottom + dy, coordinatorLayout.getHeight(), coordinatorLayout.getHeight() + height) - bottom;
        WeakHashMap<View, h1_2> weakHashMap = z0_2.a;
        // For a parent 1000 high and a bar 100 high with its bottom at 1000, a dy of 30 gives
        // 1030, which lies inside 1000 to 1100, so the bar moves down 30. A dy of -30 leaves it in
        // place.
        view.offsetTopAndBottom(offset);
    }

    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Tracking starts only for vertical scrolls (axis bit 2) from a NestedWebView, and only if
        // its content is more than 10 units taller than the view or the bar is still partly below
        // the parent.
        if ((axes & 2) == 0 || !(target instanceof NestedWebView)) return false;
        NestedWebView nestedWebView = (NestedWebView) target;
        return nestedWebView.webContentHeight > nestedWebView.webViewHeight + 10.0f || view.getBottom() > coordinatorLayout.getHeight();
    }
}
