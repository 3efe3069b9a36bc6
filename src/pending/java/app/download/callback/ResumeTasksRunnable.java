package app.download.callback;

import com.welvelix.common.AppContext;

/**
 * Resumes multiple download tasks on the current thread, then notifies callback.
 */
public final class ResumeTasksRunnable implements Runnable {
    /**
     * Fields fixed at construction; callback may be null.
     */
    public final AccelerateStorage storage;
    public final long[] ids;
    public final AccelerateStorage.DownloadCompleteCallback callback;

    public ResumeTasksRunnable(AccelerateStorage storage, long[] ids, AccelerateStorage.DownloadCompleteCallback callback) {
        this.storage = storage;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (long id : ids) {
            // Each resume passes false, and the single flush below covers the whole batch.
            storage.resumeTask(id, false);
        }
        // The flush must come after the loop so that every resumed task is included.
        storage.flush();
        if (callback != null) {
            AppContext.AppContext(() -> callback.onDownloadTaskResume());
        }
    }
}
