package app.presenter.tasks;

import com.applovin.impl.nb_2;
import com.selsarel.main.ui.presenter.DownloadingListPresenter;

import app.media3.NetworkUtils;
import com.welvelix.common.AppContext;

/**
 * Wi-Fi check listener: on Wi-Fi it runs a further network check, otherwise it posts code 2 to the
 * presenter.
 */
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
            AppContext.post(new nb_2(presenter, 2));
        }
    }
}
