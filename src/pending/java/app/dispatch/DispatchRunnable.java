/*
 * Carries one of three deferred calls and its two arguments as a Runnable, so the call can be
 * posted and run later; run casts target and payload to the types the chosen call needs.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;

import com.inmobi.media.ak_2;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.ArrayList;

import app.view.callback.WebBrowserHomeView;

import net.pubnative.lite.sdk.analytics.ReportingController;
import net.pubnative.lite.sdk.analytics.ReportingEvent;

public final class DispatchRunnable implements Runnable {
    // Selects which deferred call run() performs.
    public final int kind;
    public final Object payload;
    public final Object target;

    /**
     * Argument order differs from field order: the second argument becomes target and the third
     * becomes payload.
     */
    public DispatchRunnable(int i, Object obj, Object obj2) {
        this.kind = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // A kind whose types do not match target and payload fails with ClassCastException when
        // run, not when built.
        switch (this.kind) {
            case 0:
                ReportingController.b((ReportingController) this.target, (ReportingEvent) this.payload);
                return;
            case 1:
                ak_2.a((Intent) this.target, (Context) this.payload);
                return;
            // Every kind other than 0 and 1 lands here; the site list is shown only while the
            // presenter still has a view.
            default:
                WebBrowserHomePresenter presenter = (WebBrowserHomePresenter) this.target;
                ArrayList sites = (ArrayList) this.payload;
                WebBrowserHomeView webBrowserHomeView = (WebBrowserHomeView) presenter.view;
                if (webBrowserHomeView != null) {
                    webBrowserHomeView.showSites(sites);
                    return;
                }
                return;
        }
    }
}
