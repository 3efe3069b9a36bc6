/*
 * Makes bottom sheet dialogs open fully expanded, limits their width on wide screens and leaves a
 * gap above the sheet, then restyles the navigation bar and sheet background once the view exists.
 * Sizing happens in onStart, when the dialog window is available, and subclasses choose the gap by
 * overriding getExtraTopMargin.
 */
package app.dialog3;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import app.ui.listeners.WindowUtils;
import app.util2.DensityUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

public abstract class BaseBottomSheetDialogFragment extends BottomSheetDialogFragment {
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle bundle) {
        BottomSheetDialog dialog = (BottomSheetDialog) super.onCreateDialog(bundle);
        BottomSheetBehavior<FrameLayout> behavior = dialog.getBehavior();
        // Opening expanded and skipping the collapsed state means a downward drag hides the sheet
        // instead of stopping at a peek height.
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        behavior.setSkipCollapsed(true);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        Window window = dialog.getWindow();
        Configuration configuration = getResources().getConfiguration();
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.th_bottom_sheet_dialog_max_width);
        // The width limit applies only when the resource is positive and the screen is wider than
        // it; the height stays MATCH_PARENT (-1).
        if (dimensionPixelSize > 0 && DensityUtils.dpToPx(configuration.screenWidthDp) > dimensionPixelSize) {
            window.setLayout(dimensionPixelSize, -1);
        }
        // The gap comes from the override, then the dimension resource, then the theme's action
        // bar size, each used only when the one before is zero or less.
        int extraTopMargin = getExtraTopMargin();
        if (extraTopMargin <= 0) {
            extraTopMargin = getResources().getDimensionPixelSize(R.dimen.th_bottom_sheet_dialog_top_margin);
        }
        if (extraTopMargin <= 0) {
            TypedValue typedValue = new TypedValue();
            if (requireContext().getTheme().resolveAttribute(com.ironsource.adqualitysdk.sdk.R.attr.actionBarSize, typedValue, true)) {
                extraTopMargin = TypedValue.complexToDimensionPixelSize(typedValue.data, getResources().getDisplayMetrics());
            }
        }
        if (extraTopMargin > 0) {
            FrameLayout frameLayout = (FrameLayout) dialog.getDelegate().findViewById(R.id.design_bottom_sheet);
            if (frameLayout != null) {
                // Max height is screen height minus the gap, e.g. a 2400 px tall display with a
                // 168 px gap caps the sheet at 2232 px.
                BottomSheetBehavior.from(frameLayout).setMaxHeight(getResources().getDisplayMetrics().heightPixels - extraTopMargin);
            }
        }
    }

    /**
     * Hook for subclasses; returning 0 or less falls back to the defaults in onStart.
     */
    public int getExtraTopMargin() {
        return 0;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            if (window != null) {
                window.setNavigationBarColor(dialog.getContext().getColor(R.color.th_bottom_sheet_navigation_bar));
                window.findViewById(R.id.design_bottom_sheet).setBackgroundResource(R.color.transparent);
                // The contrast call is limited to API 29 (Q) and above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    WindowUtils.disableNavigationBarContrast(window);
                }
            }
        }
    }
}
