/*
 * Applies the top and bottom values of one inset set to a view's padding, keeps its start and end
 * padding, and reports the insets as consumed.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import graphics.InsetValues;
import insets.InsetsListener;
import insets.InsetsState;

public final class WindowInsetsListener implements InsetsListener {
    @Override
    @NonNull
    public final InsetsState onApplyInsets(@NonNull View view, @NonNull InsetsState insetsState) {
        InsetValues insetValues = insetsState.impl.getInsets(519);
        view.setPaddingRelative(view.getPaddingStart(), insetValues.top, view.getPaddingEnd(), insetValues.bottom);
        // Returning CONSUMED marks these insets as handled here rather than passing them on
        // unchanged.
        return InsetsState.CONSUMED;
    }
}
