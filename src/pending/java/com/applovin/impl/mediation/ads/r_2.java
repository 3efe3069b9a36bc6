/*
 * Runnable that acts on object c according to b. Type 0 passes it to MaxFullscreenAdImpl.l, and
 * type 1 reports a news category failure as ApiError 10004. Any other value puts the cursor in a
 * RenameFileDialog's text field and opens the soft keyboard.
 */
package com.applovin.impl.mediation.ads;

import android.view.inputmethod.InputMethodManager;

import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter$CategoryCallback;

import app.dialog.RenameFileDialog;
import error.ApiError;

public final class r_2 implements Runnable {
    public final int b;
    public final Object c;

    public r_2(Object obj, int type) {
        this.b = type;
        this.c = obj;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                MaxFullscreenAdImpl.l((MaxFullscreenAdImpl) this.c);
                return;
            case 1:
                ((NewsCategoryPresenter$CategoryCallback) this.c).onError(new ApiError(10004, "request news category error."));
                return;
            default:
                RenameFileDialog dialog = (RenameFileDialog) this.c;
                // The field is made focusable, including in touch mode, before requestFocus,
                // because requestFocus has no effect on a view that cannot take focus.
                dialog.editText.setFocusable(true);
                dialog.editText.setFocusableInTouchMode(true);
                dialog.editText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) dialog.requireContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(dialog.editText, 1);
                    return;
                }
                return;
        }
    }
}
