/*
 * Tells the downloading list view to update its Wi-Fi layout, passing true as the first flag and
 * the stored enabled value as the second.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.logging.Logger2;
import contract.IDownloadingListView;

public final class NotifyDownloadingListTask implements Runnable {
    public final DownloadingListPresenter presenter;
    public final boolean enabled;

    public NotifyDownloadingListTask(DownloadingListPresenter downloadingListPresenter, boolean enabled) {
        this.presenter = downloadingListPresenter;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadingListPresenter.logger;
        // The view is cast to IDownloadingListView and used with no null check, so it must be set
        // and of that type when this runs.
        DownloadingListPresenter downloadingListPresenter = this.presenter;
        ((IDownloadingListView) downloadingListPresenter.view).updateWifiLayout(true, this.enabled);
    }
}
