/*
 * A CoordinatorLayout behavior that slides a top bar up out of the parent and back as a
 * NestedWebView scrolls vertically. It reports the part of each scroll the bar uses as consumed,
 * so the web view scrolls only the rest. Views marked TopBarDependent are the ones
 * NestedWebViewLayoutBehavior follows.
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

public class NestedTopBarLayoutBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * Marker interface: NestedWebViewLayoutBehavior.layoutDependsOn takes any view that implements
     * it as the top bar.
     */
    public interface TopBarDependent {
    }

    public NestedTopBarLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean onLayoutChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int layoutDirection) {
        coordinatorLayout.s(layoutDirection, view);
        return true;
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        int height = view.getHeight();
        int top = view.getTop();
        // Keep the bar's top between fully hidden above the parent and the parent's top edge
        int clampedTop = a_2.b(top - dy, -height, 0);
        // For a bar 100 high at top 0, a dy of 30 gives top -30 and consumes 30. At top -100
        // nothing is consumed, and the web view gets all of dy.
        int consumedY = top - clampedTop;
        consumed[1] = consumedY;
        int offset = -consumedY;
        WeakHashMap<View, h1_2> weakHashMap = z0_2.a;
        view.offsetTopAndBottom(offset);
    }

    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        if ((axes & 2) == 0 || !(target instanceof NestedWebView)) {
            return false;
        }
        NestedWebView nestedWebView = (NestedWebView) target;
        // Same start rule as the bottom bar, except that a bar pushed above the parent (top below
        // 0) can still come back when the content is short.
        return nestedWebView.webContentHeight > nestedWebView.webViewHeight + 10.0f || view.getTop() < 0;
    }
}
