package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.contract.BrowserTabsView;
import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;

/**
 * Back from a tab that had somewhere to return to: drops the closed tab's page and shows the tab
 * now stored as current.
 */
public final class OpenRestoredTabRunnable implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;
    public final WebBrowserTabController controller;

    public OpenRestoredTabRunnable(DownloadFromWebBrowserPresenter presenter, long tabId, WebBrowserTabController controller) {
        this.presenter = presenter;
        this.tabId = tabId;
        this.controller = controller;
    }

    @Override
    public final void run() {
        BrowserTabsView view = presenter.view;
        if (view == null) {
            return;
        }
        view.hideTab(tabId);
        view.selectTab(AnalyticsTracker.getCurrentTabId(controller.context));
    }
}
