package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.download.callback.AccelerateStorage;

/**
 * Download-complete callback that reloads the downloading list.
 */
public final class DownloadingListRefreshCallback implements AccelerateStorage.DownloadCompleteCallback {
    public final DownloadingListPresenter presenter;

    public DownloadingListRefreshCallback(DownloadingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onComplete() {
        presenter.refreshData();
    }
}
