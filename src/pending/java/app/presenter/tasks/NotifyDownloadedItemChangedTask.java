package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import app.logging.Logger2;
import app.view.callback.DownloadTaskView;

/**
 * Tells the downloaded list view that the row at this position changed.
 */
public final class NotifyDownloadedItemChangedTask implements Runnable {
    public final DownloadedListPresenter presenter;
    public final int position;

    public NotifyDownloadedItemChangedTask(DownloadedListPresenter downloadedListPresenter, int position) {
        this.presenter = downloadedListPresenter;
        this.position = position;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadedListPresenter.logger;
        DownloadedListPresenter downloadedListPresenter = this.presenter;
        DownloadTaskView downloadTaskView = (DownloadTaskView) downloadedListPresenter.view;
        // When the presenter holds no view, the update is dropped and nothing else happens.
        if (downloadTaskView != null) {
            downloadTaskView.notifyItemsChanged(this.position, 1);
        }
    }
}
