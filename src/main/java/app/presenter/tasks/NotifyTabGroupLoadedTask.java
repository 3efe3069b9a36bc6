/*
 * Delivers the tab ids and the flag produced by LoadTabGroupTask to afterCloseTab on the
 * presenter's view, cast to V, and returns early when that view is null.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import com.selsarel.main.ui.contract.WebBrowserManageTabContract.V;

public final class NotifyTabGroupLoadedTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    public final long[] ids;
    /**
     * LoadTabGroupTask fills this from the result of closeTabGroup.
     */
    public final boolean selectLast;

    public NotifyTabGroupLoadedTask(WebBrowserManageTabPresenter presenter, long[] ids, boolean selectLast) {
        this.presenter = presenter;
        this.ids = ids;
        this.selectLast = selectLast;
    }

    @Override
    public final void run() {
        WebBrowserManageTabPresenter webBrowserManageTabPresenter = this.presenter;
        V webBrowserManageTabView = (V) webBrowserManageTabPresenter.view;
        if (webBrowserManageTabView == null) {
            return;
        }
        webBrowserManageTabView.afterCloseTab(this.ids, this.selectLast);
    }
}
