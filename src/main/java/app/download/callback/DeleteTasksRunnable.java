/*
 * Deletes a batch of download tasks on whichever thread runs it, then hands completion to the main
 * UI thread.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.AppContext;

public final class DeleteTasksRunnable implements Runnable {

    public final DownloadTaskController storage;
    public final long[] ids;
    public final DownloadTaskController.CompleteCallback callback;

    public DeleteTasksRunnable(DownloadTaskController storage, long[] ids, DownloadTaskController.CompleteCallback callback) {
        this.storage = storage;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Deletes in array order, one call per id; an empty array deletes nothing but still
        // reaches the callback.
        for (long id : ids) {
            storage.deleteTask(id);
        }
        // A null callback is skipped; otherwise onComplete runs on the main thread, after every
        // delete has returned.
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onComplete());
        }
    }
}
