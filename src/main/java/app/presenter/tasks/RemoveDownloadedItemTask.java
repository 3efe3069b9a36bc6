/*
 * Deletes one download task by id through the DownloadTaskController, then posts a
 * DeferredRunnable built from the same callback with code 3 through AppContext.post.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import app.callbacks.DeferredRunnable;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.selsarel.main.business.download.business.DownloadTaskController;
import contract.DownloadedListCallback;

public final class RemoveDownloadedItemTask implements Runnable {
    /**
     * Despite the field name, this is the DownloadedListCallback, used both for its context and as
     * the posted runnable's argument.
     */
    public final DownloadedListCallback presenter;
    public final long downloadId;

    public RemoveDownloadedItemTask(DownloadedListCallback presenter, long downloadId) {
        this.presenter = presenter;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadedListPresenter.logger;
        DownloadedListCallback downloadTaskView = this.presenter;
        DownloadTaskController.getInstance(downloadTaskView.getContext()).deleteTask(this.downloadId);
        AppContext.post(new DeferredRunnable(downloadTaskView, 3));
    }
}
