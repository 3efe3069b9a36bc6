/*
 * Forwards the outcome of a network check to the downloading list: each onNetworkChecked call
 * posts a NotifyDownloadingListTask carrying the presenter and the availability flag through
 * AppContext.post.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;
import app.media3.NetworkUtils;

public final class DownloadingListRefreshCallback2 implements NetworkUtils.NetworkStateListener {
    public final DownloadingListPresenter presenter;

    public DownloadingListRefreshCallback2(DownloadingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetworkChecked(boolean isNetworkAvailable) {
        Runnable defaultTask = new NotifyDownloadingListTask(presenter, isNetworkAvailable);
        AppContext.post(defaultTask);
    }
}
