/*
 * Opens a URL in a newly created tab for the web browser presenter. When reuseTab is set, it first
 * closes the tab group named by the controller's temp tab id. Then, given a non-zero current tab
 * id, it restores that tab's web state on the high-priority pool with a WebBackForwardListener. It
 * next creates a tab from tabId. A positive new id posts a DownloadStatusUpdateTask with the id,
 * URL and flag, and any other id is only logged.
 */
package app.presenter.tasks;

import android.content.Context;

import com.selsarel.main.model.BrowserUrlData;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;
import com.selsarel.main.ui.view.VDWebView;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.business.DefaultWebBrowserController;
import app.media.helper.WebBrowserTabController;
import app.ui.helpers.RestoreWebStateTask;

public final class OpenUrlInNewTabTask implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final boolean reuseTab;
    public final Context context;
    public final VDWebView webView;
    public final long tabId;
    public final String url;

    public OpenUrlInNewTabTask(DownloadFromWebBrowserPresenter downloadFromWebBrowserPresenter, boolean reuseTab, Context appContext, VDWebView vDWebView, long tabId, String targetUrl) {
        this.presenter = downloadFromWebBrowserPresenter;
        this.reuseTab = reuseTab;
        this.context = appContext;
        this.webView = vDWebView;
        this.tabId = tabId;
        this.url = targetUrl;
    }

    @Override
    public final void run() {
        boolean reuseTab = this.reuseTab;
        if (reuseTab) {
            Logger2 logger2 = DownloadFromWebBrowserPresenter.logger;
            Context appContext = this.context;
            // An id of 0 is skipped, and an id with no row in the tab table closes nothing.
            long lastUpdateTime = DefaultWebBrowserController.getInstance(appContext).getTempTabId();
            if (lastUpdateTime != 0L && WebBrowserTabController.getInstance(appContext).tabDatabase.getTabById(lastUpdateTime) != null) {
                WebBrowserTabController.getInstance(appContext).closeTabGroup(lastUpdateTime);
            }
        }
        DownloadFromWebBrowserPresenter downloadFromWebBrowserPresenter = this.presenter;
        long currentTabId = AnalyticsTracker.getCurrentTabId(downloadFromWebBrowserPresenter.tabManager.context);
        if (currentTabId != 0L && reuseTab) {
            BrowserUrlData browserUrlData = new BrowserUrlData();
            // The current tab id goes into visitTime, the only field set on this BrowserUrlData.
            browserUrlData.visitTime = currentTabId;
            VDWebView webView = this.webView;
            WebBackForwardListener webBackForwardListener = new WebBackForwardListener(downloadFromWebBrowserPresenter, webView, browserUrlData);
            ThreadPoolExecutors.HIGH_PRIORITY.execute(new RestoreWebStateTask(webView, currentTabId, webBackForwardListener));
        }
        long createTab = downloadFromWebBrowserPresenter.tabManager.createTab(this.tabId);
        String targetUrl = this.url;
        // Ids of 0 or less count as failure, and no navigation is posted.
        if (createTab > 0L) {
            AppContext.post(new DownloadStatusUpdateTask(downloadFromWebBrowserPresenter, createTab, targetUrl, reuseTab));
            return;
        }
        DownloadFromWebBrowserPresenter.logger.error("Failed to get current tab id, cancel navigateNewUrlInNewTab, url: " + targetUrl, null);
    }
}
