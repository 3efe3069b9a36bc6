package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.download.callback.AccelerateStorage;

/**
 * Reloads the task list whenever the storage manager reports completion.
 */
public final class DownloadCompleteListener implements AccelerateStorage.OnCompleteListener {
    public final DirectBrowserDownloadManagerActivity activity;

    public DownloadCompleteListener(DirectBrowserDownloadManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete() {
        activity.refreshTasks();
    }
}
