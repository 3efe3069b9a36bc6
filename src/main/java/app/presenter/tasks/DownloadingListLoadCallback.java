/*
 * Reacts to a Wi-Fi check for the downloading list: with Wi-Fi on it starts a further network
 * check whose result goes to DownloadingListNetworkCallback, otherwise it posts a layout update
 * with both flags false.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.media3.NetworkUtils;
import com.welvelix.common.AppContext;
import contract.IDownloadingListView;

public final class DownloadingListLoadCallback implements NetworkUtils.WifiStateListener {
    public final DownloadingListPresenter presenter;

    public DownloadingListLoadCallback(DownloadingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onWifiChecked(boolean isWifi) {
        if (isWifi) {
            DownloadingListNetworkCallback callback = new DownloadingListNetworkCallback(presenter);
            new NetworkUtils.NetworkCheckTask(callback).execute(new Void[0]);
        } else {
            // Wi-Fi is off, so it cannot be the connected network either.
            AppContext.post(() -> {
                IDownloadingListView view = (IDownloadingListView) presenter.view;
                if (view != null) {
                    view.updateWifiLayout(false, false);
                }
            });
        }
    }
}
