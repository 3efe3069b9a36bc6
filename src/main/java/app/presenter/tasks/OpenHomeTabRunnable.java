/*
 * Hides the page of the given tab and then runs the supplied callback, which may be null. Both
 * steps need the presenter to still have a bound view. With no view nothing happens, not even the
 * callback.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.contract.BrowserTabsView;
import app.media.helper.WebBrowserTabController;

/**
 * Back from a tab without an opener: drops the closed tab's page and runs the home action.
 */
public final class OpenHomeTabRunnable implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;
    public final WebBrowserTabController controller;
    public final Runnable callback;

    public OpenHomeTabRunnable(DownloadFromWebBrowserPresenter presenter, long tabId, WebBrowserTabController controller, Runnable callback) {
        this.presenter = presenter;
        this.tabId = tabId;
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BrowserTabsView view = presenter.view;
        // Without a bound view the callback is skipped as well, not only the hide.
        if (view == null) {
            return;
        }
        view.hideTab(tabId);
        if (callback != null) {
            callback.run();
        }
    }
}
