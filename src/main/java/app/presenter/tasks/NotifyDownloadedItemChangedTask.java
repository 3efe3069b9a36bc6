/*
 * Forwards a stored position to the downloaded list view's onAlbumPositionChanged when the
 * presenter has a view, and does nothing otherwise.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import app.logging.Logger2;
import contract.DownloadedListCallback;

/**
 * Tells the downloaded list view the sort type just saved for its album (the old updateSortType).
 */
public final class NotifyDownloadedItemChangedTask implements Runnable {
    public final DownloadedListPresenter presenter;
    /**
     * Passed unchanged to onAlbumPositionChanged; no range check is made here.
     */
    public final int position;

    public NotifyDownloadedItemChangedTask(DownloadedListPresenter downloadedListPresenter, int position) {
        this.presenter = downloadedListPresenter;
        this.position = position;
    }

    @Override
    public final void run() {
        Logger2 logger2 = DownloadedListPresenter.logger;
        DownloadedListPresenter downloadedListPresenter = this.presenter;
        DownloadedListCallback downloadTaskView = downloadedListPresenter.view;
        // A null view makes the run a no-op.
        if (downloadTaskView != null) {
            downloadTaskView.onAlbumPositionChanged(this.position);
        }
    }
}
