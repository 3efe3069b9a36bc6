/*
 * Runnable whose target and payload depend on kind: 0 starts the hot daily news load through the
 * activity's hasStartedLoad flag, and any other value hands a list to a web browser home presenter
 * to show.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;

import java.util.List;


public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object payload;

    public DeferredRunnable(int kind, Object target, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) this.target;
                Runnable loadCallback = (Runnable) this.payload;
                // runs the callback only once
                if (!hotDailyNewsActivity.hasStartedLoad) {
                    // The flag is set before the callback runs, so a call that re-enters from
                    // inside the callback finds it set and returns.
                    hotDailyNewsActivity.hasStartedLoad = true;
                    loadCallback.run();
                    return;
                }
                return;
            }
            default:
                ((WebBrowserHomePresenter) this.target).showItems((List) this.payload);
                return;
        }
    }
}
