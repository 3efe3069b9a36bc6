package app.dialog;

import app.ui.listeners.DirectBrowserDownloadHolder;
import app.ui.listeners.DirectDownloadCompleteListener;
import app.download.callback.AccelerateStorage;

/**
 * A menu action that asks AccelerateStorage to accelerate the holder's task by taskId, reporting
 * through DirectDownloadCompleteListener.
 */
public final class SubscribeAction implements DownloadMoreOptionsDialog.OnItemSelectedListener {
    public SubscribeAction() {
    }

    @Override
    public void onItemSelected(DirectBrowserDownloadHolder holder) {
        AccelerateStorage.getInstance(holder.activity).accelerate(
                holder.presenter.taskId, new DirectDownloadCompleteListener(holder)
        );
    }
}
