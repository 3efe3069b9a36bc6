package app.dialog;

import app.ui.listeners.DirectBrowserDownloadHolder;
import app.ui.listeners.DirectDownloadCompleteListener;
import com.selsarel.main.business.download.business.DownloadTaskController;

/**
 * The retry menu action: asks DownloadTaskController to download the holder's task again by taskId, reporting
 * through DirectDownloadCompleteListener.
 */
public final class SubscribeAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public SubscribeAction() {
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DownloadTaskController.getInstance(holder.activity).downloadTaskAgainAsync(
                holder.presenter.id, new DirectDownloadCompleteListener(holder)
        );
    }
}
