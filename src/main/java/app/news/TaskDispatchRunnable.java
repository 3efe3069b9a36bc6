package app.news;

import com.welvelix.thvideoplayer.ui.view.BackgroundAudioInAppFloatingRootLayout;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.tasks2.ErrorCallbacks;
import app.callback2.CommentCallback;


/**
 * Runs one of several unrelated actions on the stored target, chosen by kind; the target must be
 * of the type that kind casts it to, or run throws ClassCastException. (The decompiled class also
 * carried an ad library's view lambda, which no app code posts.)
 */
public final class TaskDispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public TaskDispatchRunnable(Object target, int i) {
        this.kind = i;
        this.target = target;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object target = this.target;
        switch (i) {
            case 0:
                // Error code 10003 is the same code the other empty-body paths in this package
                // report.
                ErrorCallbacks.reportError(10003, "post comment like response body is empty", (CommentCallback) target);
                return;
            case 2:
                // Fixes the stored state of all tasks, then (with a network) resumes the interrupted
                // and the failed ones: DownloadTaskController.fixAndResumeInterruptFailedTasksAsync.
                ((DownloadTaskController) target).fixAndResumeInterruptFailedTasksAsync();
                return;
            default:
                BackgroundAudioInAppFloatingRootLayout.snapToNearestEdge((BackgroundAudioInAppFloatingRootLayout) target);
                return;
        }
    }
}
