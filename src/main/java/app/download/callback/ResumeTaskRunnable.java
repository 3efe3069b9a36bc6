/*
 * Resumes one download task, then queues completion for the main UI thread.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.AppContext;

/**
 * Calls DownloadTaskController.resumeTask(long, boolean), then optionally notifies callback.
 */
public final class ResumeTaskRunnable implements Runnable {
    public final DownloadTaskController storage;
    public final long id;
    public final DownloadTaskController.CompleteCallback callback;

    public ResumeTaskRunnable(DownloadTaskController storage, long id, DownloadTaskController.CompleteCallback callback) {
        this.storage = storage;
        this.id = id;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Passes true as the second argument; the batch ResumeTasksRunnable passes false for each
        // id and flushes once at the end.
        storage.resumeTask(id, true);
        // A null callback is skipped; onComplete is queued to the main thread only after
        // resumeTask returns.
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onComplete());
        }
    }
}
