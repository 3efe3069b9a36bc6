package contract;

import android.content.Context;

import app.mvp.MvpView;

/**
 * Cast guide screen: shows the Wi-Fi state the presenter detects and, once connected, the address
 * of the local cast page.
 */
public interface CastGuideView extends MvpView {
    Context getContext();

    void finish();

    void showWifiOff();

    void showVpnError();

    void showConnecting();

    void showWifiConnected();

    void close();
}
