/*
 * Passes a single tab id to afterAddNewTab on the presenter's view, cast to V, and does nothing
 * when the presenter has no view.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import com.selsarel.main.ui.contract.WebBrowserManageTabContract.V;

public final class NotifyTabRemovedTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    /**
     * Forwarded to afterAddNewTab as is.
     */
    public final long tabId;

    public NotifyTabRemovedTask(WebBrowserManageTabPresenter presenter, long tabId) {
        this.presenter = presenter;
        this.tabId = tabId;
    }

    @Override
    public final void run() {
        WebBrowserManageTabPresenter webBrowserManageTabPresenter = this.presenter;
        V webBrowserManageTabView = (V) webBrowserManageTabPresenter.view;
        if (webBrowserManageTabView == null) {
            return;
        }
        webBrowserManageTabView.afterAddNewTab(this.tabId);
    }
}
