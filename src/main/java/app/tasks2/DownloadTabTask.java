/*
 * Starts the download flow for the browser's current tab. It makes sure a current tab exists, then
 * reads that tab's id. With a positive id it posts a NotifyDownloadUrlRunnable carrying the
 * presenter, the id and the action string; otherwise it logs an error. Every kind value runs this
 * same path.
 */
package app.tasks2;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.media.helper.AnalyticsTracker;
import app.presenter.tasks.NotifyDownloadUrlRunnable;
import com.welvelix.common.AppContext;

// Category delivery and current-tab download start
public final class DownloadTabTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public DownloadTabTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            // The news category delivery case (kind 0; NewsCategoryList, CategoryCallback) is constructed nowhere in the tree: dropped.
            case 1:
            default:
                // Start the download action for the current tab
                DownloadFromWebBrowserPresenter presenter =
                        (DownloadFromWebBrowserPresenter) target;

                String action = (String) argument;

                // Runs before the id lookup so the tab manager has a current tab to report.
                presenter.tabManager.ensureCurrentTab();

                long tabId = AnalyticsTracker.getCurrentTabId(presenter.tabManager.context);
                // Only ids above zero count. An id of 0 or below is logged as a failure and
                // nothing is posted.
                if (tabId > 0L) {
                    AppContext.post(new NotifyDownloadUrlRunnable(presenter, tabId, action));
                } else {
                    DownloadFromWebBrowserPresenter.logger.error(
                            "Failed to get current tab id",
                            null
                    );
                }
        }
    }
}
