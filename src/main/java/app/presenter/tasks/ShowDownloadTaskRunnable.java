package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import com.welvelix.common.AppContext;
import contract.DownloadedListCallback;

/**
 * Does the same lookup as ShowDownloadedTaskRunnable but hands the task to the given view through
 * TaskRunnable (type 3). The view is fixed at construction, not read from the presenter.
 */
public final class ShowDownloadTaskRunnable implements Runnable {
    public final DownloadedListPresenter presenter;
    public final long downloadId;
    public final DownloadedListCallback view;

    public ShowDownloadTaskRunnable(DownloadedListPresenter presenter, long downloadId, DownloadedListCallback view) {
        this.presenter = presenter;
        this.downloadId = downloadId;
        this.view = view;
    }

    @Override
    public final void run() {
        DownloadedListPresenter presenter = this.presenter;

        long downloadId = this.downloadId;
        DownloadTaskData task = presenter.downloadManager.getTask(downloadId);
        AppContext.post(new app.news.TaskRunnable(3, this.view, task));
    }
}
