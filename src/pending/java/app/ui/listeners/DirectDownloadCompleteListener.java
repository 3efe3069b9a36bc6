package app.ui.listeners;

import com.selsarel.main.business.download.business.DownloadTaskController.CompleteCallback;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

/**
 * When a download finishes, the list is refreshed on the activity the options listener holds.
 */
public final class DirectDownloadCompleteListener implements DownloadCompleteCallback {
    public final DownloadOptionsListener optionsListener;

    public DirectDownloadCompleteListener(DownloadOptionsListener downloadOptionsListener) {
        this.optionsListener = downloadOptionsListener;
    }

    @Override
    public final void onComplete() {
        DirectBrowserDownloadManagerActivity activity = this.optionsListener.activity;
        activity.refreshList();
    }
}
