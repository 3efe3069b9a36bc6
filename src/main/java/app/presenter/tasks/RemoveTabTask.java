/*
 * Forwards a tab id to the manage-tab view's handlerItemClick. It reads the presenter's view when
 * run, so nothing happens once the view has been detached.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import com.selsarel.main.ui.contract.WebBrowserManageTabContract.V;

public final class RemoveTabTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    public final long tabId;

    public RemoveTabTask(WebBrowserManageTabPresenter presenter, long tabId) {
        this.presenter = presenter;
        this.tabId = tabId;
    }

    @Override
    public void run() {
        V view =  (V) presenter.view;
        if (view == null) {
            return;
        }

        view.handlerItemClick(tabId);
    }
}
