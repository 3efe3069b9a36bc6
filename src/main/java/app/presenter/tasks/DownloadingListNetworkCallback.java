package app.presenter.tasks;

import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.media3.NetworkUtils;
import contract.IDownloadingListView;

/**
 * Network check listener used once Wi-Fi is known to be on: tells the downloading list whether
 * the active network is the Wi-Fi one, as WifiStateReceiver does for a broadcast.
 */
public final class DownloadingListNetworkCallback implements NetworkUtils.NetworkStateListener {
    public final DownloadingListPresenter presenter;

    public DownloadingListNetworkCallback(DownloadingListPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onNetworkChecked(boolean isWifi) {
        IDownloadingListView view = (IDownloadingListView) presenter.view;
        if (view != null) {
            view.updateWifiLayout(true, isWifi);
        }
    }
}
