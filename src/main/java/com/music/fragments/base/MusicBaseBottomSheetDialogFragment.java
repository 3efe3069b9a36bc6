/*
 * Base bottom sheet that applies the screenshot setting on every start: when MUConfigHost
 * disallows screenshots the dialog window gets FLAG_SECURE, otherwise the flag is cleared.
 */
package com.music.fragments.base;

import android.view.Window;
import android.view.WindowManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.music.common.MUConfigHost;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.PresentableBottomSheetDialogFragment;

public class MusicBaseBottomSheetDialogFragment<T extends Presenter> extends PresentableBottomSheetDialogFragment<T> {
    @Override
    public void onStart() {
        super.onStart();
        // The cast assumes the dialog is a BottomSheetDialog with a window.
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        Window window = dialog.getWindow();
        boolean allowScreenshot = MUConfigHost.doesAllowScreenshot(getContext());
        if (!allowScreenshot) {
            window.setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }
}
