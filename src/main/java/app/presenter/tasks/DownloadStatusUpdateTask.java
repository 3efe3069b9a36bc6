package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.contract.BrowserTabsView;

/**
 * Tells the browser view to open the tab just created (id, reuse flag and URL, passed in as taskId,
 * hasError and fileName).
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
        BrowserTabsView view1 = presenter.view;
        // Skipped once the view is detached, so the finish is not shown.
        if (view1 == null) {
            return;
        }
        view1.openTab(taskId, hasError, fileName);
    }
}
