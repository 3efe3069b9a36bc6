/*
 * Consumer that ignores the value it receives and makes the downloading list presenter reload its
 * data.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import java.util.function.Consumer;

import app.logging.Logger2;

public final class DownloadingListConsumer implements Consumer {
    public final DownloadingListPresenter presenter;

    public DownloadingListConsumer(DownloadingListPresenter downloadingListPresenter) {
        this.presenter = downloadingListPresenter;
    }

    @Override
    public final void accept(Object obj) {
        Logger2 logger2 = DownloadingListPresenter.logger;
        this.presenter.loadData();
    }
}
