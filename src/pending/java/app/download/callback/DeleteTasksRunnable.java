package app.download.callback;

import com.welvelix.common.AppContext;

/**
 * Deletes every id in the batch, then notifies the callback if there is one.
 */
public final class DeleteTasksRunnable implements Runnable {

    public final AccelerateStorage storage;
    public final long[] ids;
    public final AccelerateStorage.DownloadCompleteCallback callback;

    public DeleteTasksRunnable(AccelerateStorage storage, long[] ids, AccelerateStorage.DownloadCompleteCallback callback) {
        this.storage = storage;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (long id : ids) {
            storage.deleteTask(id);
        }
        if (callback != null) {
            // Runs after all the deletes, through AppContext.AppContext.
            AppContext.AppContext(() -> callback.onDownloadTaskDelete());
        }
    }
}
