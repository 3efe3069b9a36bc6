package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.view.callback.DownloadWebView;

/**
 * Reports the end of a download action, with its error flag and file name, to the browser view.
 */
public final class DownloadStatusUpdateTask implements Runnable {

    private final DownloadFromWebBrowserPresenter presenter;
    private final long taskId;
    private final String fileName;
    private final boolean hasError;

    public DownloadStatusUpdateTask(DownloadFromWebBrowserPresenter presenter, long taskId, String fileName, boolean hasError) {

        this.presenter = presenter;
        this.taskId = taskId;
        this.fileName = fileName;
        this.hasError = hasError;
    }

    @Override
    public void run() {
        DownloadWebView view1 = (DownloadWebView) presenter.view;
        // Skipped once the view is detached, so the finish is not shown.
        if (view1 == null) {
            return;
        }
        view1.notifyDownloadActionFinish(taskId, hasError, fileName);
    }
}
