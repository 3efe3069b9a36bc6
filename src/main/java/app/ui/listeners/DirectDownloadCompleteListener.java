/*
 * When the download task controller reports completion, refreshes the download manager activity's
 * task list. The activity is reached through the holder given at construction.
 */
package app.ui.listeners;

import com.selsarel.main.business.download.business.DownloadTaskController.CompleteCallback;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class DirectDownloadCompleteListener implements CompleteCallback {
    public final DirectBrowserDownloadHolder optionsListener;

    public DirectDownloadCompleteListener(DirectBrowserDownloadHolder downloadOptionsListener) {
        this.optionsListener = downloadOptionsListener;
    }

    @Override
    public final void onComplete() {
        DirectBrowserDownloadManagerActivity activity = this.optionsListener.activity;
        activity.refreshTasks();
    }
}
