/*
 * Refreshes the download manager's task list whenever the DownloadTaskController CompleteCallback
 * fires, by calling refreshTasks on the activity given at construction.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import com.selsarel.main.business.download.business.DownloadTaskController;

public final class DownloadCompleteListener implements DownloadTaskController.CompleteCallback {
    public final DirectBrowserDownloadManagerActivity activity;

    public DownloadCompleteListener(DirectBrowserDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.refreshTasks();
    }
}
