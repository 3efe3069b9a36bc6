/*
 * Base for presenter-backed bottom-sheet dialogs: each time the dialog starts, it marks the dialog
 * window FLAG_SECURE when AnalyticsTracker reports that screenshots are not allowed for the
 * current context, which blocks screenshots of the sheet.
 */
package com.selsarel.main.ui.fragment.base;

import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import app.media.helper.AnalyticsTracker;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

public abstract class OPBaseBottomSheetDialogFragment<T extends Presenter> extends PresentableBottomSheetDialogFragment<T> {


    @Override
    public void onStart() {
        // super.onStart runs first, so the dialog and its window exist before the flag is applied.
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        Window window = dialog.getWindow();
        if (!AnalyticsTracker.isScreenshotAllowed(getContext())) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

}
