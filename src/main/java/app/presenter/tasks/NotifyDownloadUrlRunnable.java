/*
 * Asks the presenter's current browser tabs view to open the captured URL in the captured tab, and
 * does nothing if no view is attached when it runs.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.contract.BrowserTabsView;

public final class NotifyDownloadUrlRunnable implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;
    public final String url;

    public NotifyDownloadUrlRunnable(DownloadFromWebBrowserPresenter presenter, long tabId, String url) {
        this.presenter = presenter;
        this.tabId = tabId;
        this.url = url;
    }

    @Override
    public final void run() {
        final BrowserTabsView view = presenter.view;
        if (view == null) {
            return;
        }
        // The false flag is passed to openTab as is.
        view.openTab(tabId, false, url);
    }
}
