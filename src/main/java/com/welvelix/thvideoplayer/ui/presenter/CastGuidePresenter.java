/*
 * Tracks the Wi-Fi state while a cast guide is shown and switches the view between four screens:
 * connecting, Wi-Fi off, connected and VPN error. onStart classifies the current state once, then
 * registers a WifiStateReceiver for three system actions. The receiver's updates go through
 * updateState, which ignores repeats, and onStop undoes both registrations. A changed SSID at
 * start, or any WifiChangedEvent from EventBus, finishes the view instead.
 */
package com.welvelix.thvideoplayer.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import app.mvp.base.BasePresenter;

import contract.CastGuideView;

import app.logging.Logger2;

import app.httpserver.WifiNetworkMonitor;

import app.cast.Preconditions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import wifi.WifiChangedEvent;
import com.welvelix.thvideoplayer.model.WifiState;

public class CastGuidePresenter extends BasePresenter<CastGuideView> {
    public static final Logger2 LOG = new Logger2("CastGuidePresenter");

    /**
     * Held so onStop can unregister the same instance; it is null before onStart and after onStop.
     */
    public WifiStateReceiver wifiReceiver;
    /**
     * Last state shown on the view; null until the first updateState with a bound view, so that
     * first call always reaches the view.
     */
    public WifiState wifiState;

    @Override
    public void onStart() {
        CastGuideView guideView = view;
        if (guideView != null) {
            // Checked first, so a view finished here never registers the receiver or the EventBus
            // subscription.
            if (WifiNetworkMonitor.getInstance(guideView.getContext()).ssidChanged) {
                LOG.debug("finish due to ssid change");
                guideView.finish();
                return;
            }
        }
        guideView = view;
        if (guideView != null) {
            final Context context = guideView.getContext();

            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
// status list
            if (wifiManager.isWifiEnabled()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                    // detect vpn
                    if (Preconditions.isVpnActive(context)) {
                        updateState(WifiState.VPN);
                    } else {
                        updateState(WifiState.CONNECTED);
                    }
                } else {
                    updateState(WifiState.CONNECTING);
                }
            } else {
                updateState(WifiState.DISABLED);
            }
// status list end

// status update listener
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiReceiver = new WifiStateReceiver();
            // Each onStart makes a new receiver, so onStop must run before the next onStart for
            // the previous one to be unregistered.
            context.registerReceiver(wifiReceiver, filter);
// status update listener end
        }
        // The isRegistered check keeps a repeated onStart from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        CastGuideView guideView = view;
        if (guideView != null) {
            // The receiver's context comes from the view, so unregistering needs a bound view;
            // nulling the field stops a second onStop from unregistering it again, which Android
            // rejects.
            if (wifiReceiver != null) {
                Context context = guideView.getContext();
                context.unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        }
    }

    /**
     * Calls the matching view method only when the state differs from wifiState, and records the
     * state after that call; with no view bound nothing is shown or recorded. For example,
     * CONNECTED followed by CONNECTED calls showWifiConnected once.
     */
    public final void updateState(@NonNull WifiState newState) {
        CastGuideView guideView = view;
        if (guideView == null) {
            return;
        }
        if (newState == wifiState) {
            return;
        }
        switch (newState) {
            case CONNECTING: {
                guideView.showConnecting();
                break;
            }
            case DISABLED: {
                guideView.showWifiOff();
                break;
            }
            case CONNECTED: {
                guideView.showWifiConnected();
                break;
            }
            case VPN: {
                guideView.showVpnError();
                break;
            }
            default:
                break;
        }
        wifiState = newState;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiChangedEvent event) {
        LOG.debug("==> WifiNetworkChangedEvent");
        CastGuideView mvpView = view;
        if (mvpView == null) {
            return;
        }
        mvpView.finish();
    }

    public final class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each intent carries one action, so at most one of the three branches below runs.
            CastGuideView mvpView = view;
            if (mvpView == null) {
                return;
            }
            if (intent != null && intent.getAction() != null) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) { // Network state update
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo == null) {
                        return;
                    }

                    // A disconnect only moves CONNECTED back to CONNECTING; from DISABLED,
                    // CONNECTING or VPN it changes nothing.
                    if (networkInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        if (wifiState == WifiState.CONNECTED) {
                            updateState(WifiState.CONNECTING);
                        }
                    } else if (networkInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (Preconditions.isVpnActive(context)) {
                            updateState(WifiState.VPN);
                        } else {
                            updateState(WifiState.CONNECTED);
                        }
                    }
                }
                if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) { // Wifi state update
                    // A missing extra defaults to WIFI_STATE_DISABLED, so such an intent counts as
                    // Wi-Fi off; the enabling and disabling transition states are ignored.
                    int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    if (state == WifiManager.WIFI_STATE_DISABLED) {
                        updateState(WifiState.DISABLED);
                    } else if (state == WifiManager.WIFI_STATE_ENABLED) {
                        // Leaving DISABLED moves to CONNECTING until a network broadcast reports a
                        // connection.
                        if (wifiState == WifiState.DISABLED) {
                            updateState(WifiState.CONNECTING);
                        }
                    }
                }
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) { // Network update, including WIFI/mobile, etc
                    // This branch can only move to VPN or CONNECTED; when the active network is
                    // missing or is not Wi-Fi, the state is left unchanged, unlike the
                    // classification in onStart.
                    if (((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled()) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
                        if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                            // detect vpn
                            if (Preconditions.isVpnActive(context)) {
                                updateState(WifiState.VPN);
                            } else {
                                updateState(WifiState.CONNECTED);
                            }
                        }
                    }
                }
            }
        }
    }
}
