/*
 * Customizes a Material bottom sheet dialog. onCreateDialog opens it fully expanded with no
 * collapsed stop, onViewCreated tints the navigation bar and clears the sheet container's
 * background, and onStart caps the window width and the sheet height. The framework calls them in
 * that order. Subclasses tune the caps by returning positive pixel values from getMaxWidth and
 * getTopMargin, which otherwise fall back to resource and theme defaults.
 */
package com.welvelix.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.welvelix.common.ui.R;
import com.welvelix.common.util.DensityUtils;

@SuppressWarnings("WeakerAccess")
public abstract class BaseThinkBottomSheetDialogFragment extends BottomSheetDialogFragment {
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Dialog dialog = this.getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                Context context = dialog.getContext();
                int navigationBarColor = ContextCompat.getColor(context, R.color.th_bottom_sheet_navigation_bar);
                window.setNavigationBarColor(navigationBarColor);

                // The container's background is cleared so that only the fragment's own view gives
                // the sheet its shape and color.
                View bottomSheet = window.findViewById(R.id.design_bottom_sheet);
                bottomSheet.setBackgroundResource(R.color.transparent);

                // setNavigationBarContrastEnforced exists only from API 29 (Q), so older devices
                // keep the system scrim.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    window.setNavigationBarContrastEnforced(false);
                }
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        BottomSheetDialog dialog = (BottomSheetDialog ) getDialog();
        //noinspection ConstantConditions
        Window window = dialog.getWindow();

        // 限制宽度
        Configuration configuration = getResources().getConfiguration();
        // Zero or a negative value from the override selects the dimen resource, and if that is
        // zero too, no width cap is applied.
        int maxWidth = getMaxWidth();
        if (maxWidth <= 0) {
            maxWidth = getResources().getDimensionPixelSize(R.dimen.th_bottom_sheet_dialog_max_width);
        }
        // The screen width in dp is converted to pixels before comparing: if dpToPx yields 1200
        // and maxWidth is 960, the window becomes 960 px wide and full height; on a 900 px screen
        // nothing changes.
        if (maxWidth > 0 && DensityUtils.dpToPx(configuration.screenWidthDp) > maxWidth) {
            window.setLayout(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // 留出顶部间距
        int topMargin = getTopMargin();
        // The margin falls back from the override to the dimen resource and then to the theme's
        // action bar height, stopping at the first positive value.
        if (topMargin <= 0) {
            topMargin = getResources().getDimensionPixelSize(R.dimen.th_bottom_sheet_dialog_top_margin);
        }
        if (topMargin <= 0) {
            TypedValue typedValue = new TypedValue();
            boolean resolved = requireContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
            if (resolved) {
                topMargin = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        }
        // The sheet's max height is the display height minus the margin, for example 2000 - 112 =
        // 1888 px. With no positive margin, no limit is set.
        if (topMargin > 0) {
            FrameLayout bottomSheet = dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet)
                        .setMaxHeight(getResources().getDisplayMetrics().heightPixels - topMargin);
            }
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        BottomSheetDialog dialog = (BottomSheetDialog ) super.onCreateDialog(savedInstanceState);

        // With skipCollapsed set, dragging down from the expanded state hides the sheet instead of
        // stopping at a peek height.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        dialog.getBehavior().setSkipCollapsed(true);

        return dialog;
    }

    /**
     * Override to return a width cap in pixels; 0 means use the default.
     */
    public int getMaxWidth() {
        return 0;
    }

    public int getTopMargin() {
        return 0;
    }

    /**
     * This has an effect only while the dialog exists and contains the standard sheet container;
     * before creation or after destruction it does nothing.
     */
    public void setDraggingEnabled(boolean enabled) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            FrameLayout bottomSheet = (FrameLayout) dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).setDraggable(enabled);
            }
        }
    }
}
