/*
 * Tells the presenter's DownloadWebView that a download task was added, then updates the view's
 * current tab id from the tab controller's tabInfo, and finally runs the callback. When the
 * presenter has no view, it returns before any of these steps, so the callback does not run
 * either.
 */
package app.presenter.tasks;

import com.ironsource.rj_2;
import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;
import app.view.callback.DownloadWebView;

public final class WebDownloadUpdateTask implements Runnable {

    private final DownloadFromWebBrowserPresenter presenter;
    private final long taskId;
    private final WebBrowserTabController result;
    private final rj_2 callback;

    public WebDownloadUpdateTask(DownloadFromWebBrowserPresenter presenter, long taskId, WebBrowserTabController result, rj_2 callback) {
        this.presenter = presenter;
        this.taskId = taskId;
        this.result = result;
        this.callback = callback;
    }

    @Override
    public void run() {
        DownloadWebView view1 = (DownloadWebView) presenter.view;
        if (view1 == null) {
            return;
        }
        view1.onDownloadTaskAdded(taskId);
        view1.updateCurrentTabId(AnalyticsTracker.getCurrentTabId(result.tabInfo));

        callback.run();
    }
}
