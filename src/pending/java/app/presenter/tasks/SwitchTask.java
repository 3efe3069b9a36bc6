/*
 * Runs one of two actions chosen by an int. Type 0 treats the target as a
 * BaseLocalBottomMenuPresenter and refreshes its host view if one is attached. Any other type
 * treats the target as a PriceQueryCallback and passes it an empty HashMap.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import java.util.HashMap;

import xv.PriceQueryCallback;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;
import app.view.callback.HostView;

public final class SwitchTask implements Runnable {
    public final int type;
    public final Object target;

    public SwitchTask(Object obj, int type) {
        // A type that does not match the target's class fails with a ClassCastException in run.
        this.type = type;
        this.target = obj;
    }

    @Override
    public final void run() {
        int type = this.type;
        Object obj = this.target;
        // The type picks what the target is and what to do with it
        switch (type) {
            case 0: {
                BasePresenter basePresenter = (BaseLocalBottomMenuPresenter) obj;
                Logger2 logger2 = BaseLocalBottomMenuPresenter.logger;
                HostView hostView = (HostView) basePresenter.view;
                if (hostView != null) {
                    hostView.refresh();
                }
                return;
            }
            default:
                ((PriceQueryCallback) obj).onPricesFetched(new HashMap<>());
                return;
        }
    }
}
