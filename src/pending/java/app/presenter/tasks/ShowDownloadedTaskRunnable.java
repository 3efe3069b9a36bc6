package app.presenter.tasks;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import com.applovin.impl.zf_2;

import com.welvelix.common.AppContext;

/**
 * Looks up the download task by id inside run, then posts only the handoff of presenter and task
 * to zf_2 through AppContext.post.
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
        AppContext.post(new zf_2(3, presenter, task));
    }
}
