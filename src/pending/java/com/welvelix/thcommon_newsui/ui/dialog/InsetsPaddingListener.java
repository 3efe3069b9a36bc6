package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import graphicscompat.InsetValues;
import viewcompat.InsetsListener;
import viewcompat.WindowInsetsWrapper;

/**
 * Keeps the report dialog's bottom bar above the system bars by adding their bottom inset to the
 * base padding.
 */
public final class InsetsPaddingListener implements InsetsListener {
    public final NewsReportDialogFragment owner;

    public InsetsPaddingListener(NewsReportDialogFragment ownerInit) {
        owner = ownerInit;
    }

    @Override
    public WindowInsetsWrapper onApplyInsets(View v, WindowInsetsWrapper insets) {
        InsetValues bars = insets.impl.getInsets(519);
        // Uses the stored base padding rather than the current padding, so repeated inset passes
        // do not add up.
        owner.binding.bottomContainer.setPadding(owner.binding.bottomContainer.getPaddingLeft(), owner.binding.bottomContainer.getPaddingTop(), owner.binding.bottomContainer.getPaddingRight(), owner.bottomPadding + bars.bottom);
        return insets;
    }
}
