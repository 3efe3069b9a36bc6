/*
 * Tells the download item view that a download was removed, then refreshes its title from
 * AnalyticsTracker.buildTitle. It reads the presenter's view when run and does nothing if the view
 * is gone.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;
import views.DownloadItemView;

public final class DownloadStatusNotifier implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long downloadId;
    public final WebBrowserTabController task;

    public DownloadStatusNotifier(DownloadFromWebBrowserPresenter presenter,
                                  long downloadId, WebBrowserTabController task) {
        this.presenter = presenter;
        this.downloadId = downloadId;
        this.task = task;
    }

    @Override
    public void run() {
        DownloadItemView a = (DownloadItemView) presenter.view;
        if (a == null) {
            return;
        }

        a.onItemRemoved(downloadId);
        // The title is built from the tab controller's context, not from the view's.
        a.setTitle(AnalyticsTracker.buildTitle(task.context));
    }
}
