package app.dialog;

import app.ui.listeners.DirectBrowserDownloadHolder;
import app.ui.listeners.DirectDownloadCompleteListener;
import com.selsarel.main.business.download.business.DownloadTaskController;

/**
 * A menu action that asks DownloadTaskController to accelerate the holder's task by taskId, reporting
 * through DirectDownloadCompleteListener.
 */
public final class SubscribeAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public SubscribeAction() {
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        DownloadTaskController.getInstance(holder.activity).accelerate(
                holder.presenter.id, new DirectDownloadCompleteListener(holder)
        );
    }
}
