/*
 * Dispatches on taskType to one of several unrelated UI actions, each casting target to the type
 * it expects. Type 0 reports false to a ResultCallback2. Type 2 sets a MiscInfoActivity's
 * advertising item comment to its advertising ID. Type 3 asks the presenter's view, cast to
 * HostView, to refresh its list when that view is set. Every other type, including 1, calls
 * onDestroyView on the view reached through a PurchaseVerifyListener's callback, if one is set.
 */
package app.tasks;

import com.selsarel.common.ui.MiscInfoActivity;
import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;

import app.view.contract.BaseView;
import app.view.callback.HostView;
import app.logging.Logger2;
import app.license.PurchaseVerifyListener;
import app.mvp.base.BasePresenter;

public final class UiActionTask implements Runnable {
    public UiActionTask(Object task, int kind) {
        this.taskType = kind;
        this.target = task;
    }

    public final int taskType;
    public final Object target;

    @Override
    public final void run() {
        int kind = this.taskType;
        Object task = this.target;
        switch (kind) {
            case 0:
                ResultCallback2 ds = (ResultCallback2) task;
                ds.onResult(false);
                break;
            // Case 1 (InMobi SDK code, com.inmobi.media.Ca) is created nowhere in the tree and was dropped.
            case 2:
                MiscInfoActivity ds3 = (MiscInfoActivity) task;
                ds3.advertisingItem.setComment(ds3.advertisingId);
                break;
            case 3:
                BasePresenter ds4 = (BaseLocalBottomMenuPresenter) task;
                Logger2 logger = BaseLocalBottomMenuPresenter.logger;
                HostView host = (HostView) ds4.view;
                if (host != null) {
                    host.refreshList();
                    break;
                }
                break;
            default:
                PurchaseVerifyListener ds5 = (PurchaseVerifyListener) task;
                BaseView currentView = ds5.callback.outer.view;
                if (currentView != null) {
                    currentView.onDestroyView();
                }
        }
    }
}
