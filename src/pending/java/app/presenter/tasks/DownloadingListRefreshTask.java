/*
 * Pushes the accelerate state to the downloading list view, combining the constructor flags with
 * the Wi-Fi setting read from the AccelerateTimer singleton at the moment the task runs; a
 * detached view makes it do nothing.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.accelerate.AccelerateTimer;
import contract.IDownloadingListView;

public final class DownloadingListRefreshTask implements Runnable {
    public final DownloadingListPresenter presenter;
    public final boolean forceRefresh;
    public final boolean showProgress;
    public final long position;

    public DownloadingListRefreshTask(DownloadingListPresenter presenter,
                                      boolean forceRefresh, boolean showProgress, long position) {
        this.presenter = presenter;
        this.forceRefresh = forceRefresh;
        this.showProgress = showProgress;
        this.position = position;
    }

    @Override
    public void run() {
        Object a = presenter.view;
        if (a == null) {
            return;
        }
        IDownloadingListView view = (IDownloadingListView) a;

        boolean isWifi = AccelerateTimer.getInstance().settings.isWifi();
        // The long position is narrowed with a plain cast, which keeps only its low 32 bits;
        // values within int range pass through unchanged.
        view.showAccelerateState(forceRefresh, showProgress, isWifi, (int) position);
    }
}
