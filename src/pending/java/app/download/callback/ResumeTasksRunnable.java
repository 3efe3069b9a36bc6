/*
 * Resumes a batch of download tasks and reports completion on the main UI thread.
 */
package app.download.callback;

import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.AppContext;

/**
 * Resumes multiple download tasks on the current thread, then notifies callback.
 */
public final class ResumeTasksRunnable implements Runnable {
    public final DownloadTaskController storage;
    public final long[] ids;
    public final DownloadTaskController.CompleteCallback callback;

    public ResumeTasksRunnable(DownloadTaskController storage, long[] ids, DownloadTaskController.CompleteCallback callback) {
        this.storage = storage;
        this.ids = ids;
        this.callback = callback;
    }

    @Override
    public final void run() {
        for (long id : ids) {
            // Passes false for each task, and storage.flush() then runs once after the loop rather
            // than once per task.
            storage.resumeTask(id, false);
        }
        storage.flush();
        // A null callback is skipped; onComplete is queued only after flush returns.
        if (callback != null) {
            AppContext.runOnMainUiThread(() -> callback.onComplete());
        }
    }
}
