package app.presenter.tasks;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import views.WebBrowserManageTabView;

/**
 * Runnable that removes one tab from the tab management view, if the view is still attached.
 */
public final class RemoveTabTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    public final long tabId;

    public RemoveTabTask(WebBrowserManageTabPresenter presenter, long tabId) {
        this.presenter = presenter;
        this.tabId = tabId;
    }

    @Override
    public void run() {
        WebBrowserManageTabView a =  (WebBrowserManageTabView) presenter.view;
        if (a == null) {
            return;
        }

        a.removeTab(tabId);
    }
}
