package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import contract.DownloadedListCallback;

import com.welvelix.common.AppContext;

/**
 * Looks up the download task by id inside run, then posts the handoff of the task to the
 * presenter's view through AppContext.post.
 */
public final class ShowDownloadedTaskRunnable implements Runnable {
    public final DownloadedListPresenter presenter;
    public final long downloadId;

    public ShowDownloadedTaskRunnable(DownloadedListPresenter presenter, long downloadId) {
        this.presenter = presenter;
        this.downloadId = downloadId;
    }

    @Override
    public final void run() {
        DownloadedListPresenter presenter = this.presenter;

        DownloadTaskData task = presenter.downloadManager.getTask(downloadId);
        // On the main thread the presenter's current view, if any, asks where to move the task.
        AppContext.post(() -> {
            DownloadedListCallback view = presenter.view;
            if (view != null) {
                view.onChooseLocation(task);
            }
        });
    }
}
