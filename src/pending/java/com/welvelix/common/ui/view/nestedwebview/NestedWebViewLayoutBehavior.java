/*
 * Keeps a WebView's top edge on the bottom of its TopBarDependent sibling, so the web view resizes
 * as the top bar slides. layoutDependsOn stores that sibling in topBarView, which
 * onDependentViewChanged and onLayoutChild then read.
 */
package com.welvelix.common.ui.view.nestedwebview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class NestedWebViewLayoutBehavior extends CoordinatorLayout.Behavior {
    public View topBarView;

    public NestedWebViewLayoutBehavior(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View child) {
        // The cast throws ClassCastException unless this behavior is attached to a WebView.
        WebView webView = (WebView) view;
        if (child instanceof NestedTopBarLayoutBehavior.TopBarDependent) {
            topBarView = child;
            return true;
        }
        return false;
    }

    @Override
    public final boolean onDependentViewChanged(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, @NonNull View child) {
        WebView vParent = (WebView) view;
        if (child == topBarView) {
            // setTop moves only the top edge, so the web view gains or loses height instead of
            // shifting.
            vParent.setTop(child.getBottom());
        } else if (child == null) {
            vParent.setBottom(child.getTop());
        }
        return true;
    }

    @Override
    public final boolean onLayoutChild(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View view, int layoutDirection) {
        WebView vParent = (WebView) view;
        // Until a top bar has been found, the default layout applies.
        if (topBarView == null) {
            return super.onLayoutChild(coordinatorLayout, vParent, layoutDirection);
        }
        coordinatorLayout.s(layoutDirection, vParent);
        View topBar = topBarView;
        if (topBar != null) {
            // After the normal placement, the top is moved to the bar's current bottom, so the web
            // view starts where the bar ends.
            vParent.setTop(topBar.getBottom());
        }
        return true;
    }
}
