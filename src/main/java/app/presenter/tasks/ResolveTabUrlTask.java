/*
 * Decides what to do with a pending menu option from the browser view. With no option, the tab is
 * opened. With a checked option and forceNew unset, saveTabUrl is called with 0, the option's
 * visible flag and its name. Otherwise the presenter opens the name as a URL. Nothing happens when
 * the presenter has no view.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.logging.Logger2;
import app.media.MenuOption;
import app.contract.BrowserTabsView;

public final class ResolveTabUrlTask implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;
    public final boolean forceNew;

    public ResolveTabUrlTask(DownloadFromWebBrowserPresenter presenter, long tabId, boolean forceNew) {
        this.presenter = presenter;
        this.tabId = tabId;
        this.forceNew = forceNew;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadFromWebBrowserPresenter.logger;
        DownloadFromWebBrowserPresenter presenter = this.presenter;
        BrowserTabsView downloadWebView = presenter.view;
        if (downloadWebView == null) {
            return;
        }
        MenuOption menuOption = downloadWebView.consumePendingMenuOption();
        if (menuOption == null) {
            downloadWebView.openTab(this.tabId, true, null);
            return;
        }
        String url = menuOption.name;
        if (menuOption.checked && !this.forceNew) {
            presenter.saveTabUrl(0L, menuOption.visible, url);
            return;
        }
        presenter.openUrl(url);
    }
}
