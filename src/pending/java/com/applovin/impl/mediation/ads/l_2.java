/*
 * Runnable that runs one of five actions on the single object c, picked by b. Types 0 and 2 pass c
 * to static methods on MaxFullscreenAdImpl and SdkProperties. Type 1 tells a news summary view
 * that its request failed, and type 3 reports a topNews parse error with code 10005. Any other
 * value focuses an InputDialogFragment's text field and opens the soft keyboard. c is cast only in
 * run(), so it must match the type chosen by b.
 */
package com.applovin.impl.mediation.ads;

import android.view.inputmethod.InputMethodManager;

import com.welvelix.thcommon_newsui.domain.presenter.NewsSummeryPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSummeryPresenter$SummaryCallback;
import com.unity3d.ads.InitializationListener;
import com.unity3d.services.core.properties.SdkProperties;

import dialogs.InputDialogFragment;
import app.callback2.CommentCallback;
import app.tasks2.ErrorCallbacks;
import newsview.NewsSummaryView;
import app.logging.Logger2;

public final class l_2 implements Runnable {
    public final int b;
    public final Object c;

    public l_2(Object target, int type) {
        this.b = type;
        this.c = target;
    }

    @Override
    public final void run() {
        int type = this.b;
        Object target = this.c;
        switch (type) {
            case 0:
                MaxFullscreenAdImpl.n((MaxFullscreenAdImpl) target);
                return;
            case 1:
                // The presenter is reached through the callback's outer-instance field. When no
                // summary view is attached, the failure is dropped silently.
                NewsSummeryPresenter presenter = ((NewsSummeryPresenter$SummaryCallback) target).this$0;
                Logger2 logger = NewsSummeryPresenter.logger;
                NewsSummaryView view = presenter.getSummaryView();
                if (view != null) {
                    view.onRequestFailed();
                    return;
                }
                return;
            case 2:
                SdkProperties.e((InitializationListener) target);
                return;
            case 3:
                ErrorCallbacks.reportError(10005, "topNews response parse json error", (CommentCallback) target);
                return;
            default:
                InputDialogFragment dialog = (InputDialogFragment) target;
                dialog.editText.requestFocus();
                // "input_method" is Context.INPUT_METHOD_SERVICE, and the flag 1 is
                // InputMethodManager.SHOW_IMPLICIT. The keyboard call is skipped when the service
                // is unavailable.
                InputMethodManager inputMethodManager = (InputMethodManager) dialog.requireContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(dialog.editText, 1);
                    return;
                }
                return;
        }
    }
}
