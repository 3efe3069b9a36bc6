/*
 * Keeps the search-cancel bar of a NewsReportDialogFragment above the system bars, resetting its
 * bottom padding each time window insets are dispatched; the left, top and right padding are left
 * unchanged.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsPaddingListener implements OnApplyWindowInsetsListener {
    public final NewsReportDialogFragment owner;

    public InsetsPaddingListener(NewsReportDialogFragment ownerInit) {
        owner = ownerInit;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(519);
        // The padding is built from bottomPadding rather than from the current padding, so
        // repeated dispatches do not stack: 16 plus an inset of 48 gives 64 every time.
        owner.binding.clSearchCancel.setPadding(owner.binding.clSearchCancel.getPaddingLeft(), owner.binding.clSearchCancel.getPaddingTop(), owner.binding.clSearchCancel.getPaddingRight(), owner.bottomPadding + bars.bottom);
        return insets;
    }
}
