/*
 * Completion callback for the download task controller that reloads the downloading list by
 * calling the presenter's loadData each time it is invoked.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import com.selsarel.main.business.download.business.DownloadTaskController;

public final class DownloadingListRefreshCallback implements DownloadTaskController.CompleteCallback {
    public final DownloadingListPresenter presenter;

    public DownloadingListRefreshCallback(DownloadingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.loadData();
    }
}
