/*
 * Drives the cast guide screen from the device's Wi-Fi state. onStart closes the screen if the
 * monitored SSID has changed. Otherwise it reads the current Wi-Fi and network state once, pushes
 * it through updateConnectionState, and registers WifiStateReceiver so later broadcasts go through
 * the same method. connectionState is the single shared record of what the view last showed, and
 * it lets updateConnectionState skip repeats. onStop undoes what onStart set up, and any
 * WifiNetworkChangedEvent closes the screen.
 */
package com.welvelix.cast.ui.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import castcore.WifiSsidMonitor;

import castevent.WifiNetworkChangedEvent;

import contract.CastGuideView;

import presenterkit.ConnectionState;

import netutils.VpnChecker;

import common.AppLogger;

import eventhub.EventHub;
import eventhub.EventSubscriber;

import org.greenrobot.eventbus.ThreadMode;

import app.mvp.base.BasePresenter;

/**
 * Cast 引导页的 Presenter
 */
public class CastGuidePresenter extends BasePresenter<CastGuideView> {

    public static final AppLogger LOGGER = new AppLogger("CastGuidePresenter");

    /**
     * Set in onStart and cleared in onStop after unregistering; a null value means no receiver is
     * currently registered, so onStop skips the unregister call.
     */
    public WifiStateReceiver wifiReceiver;
    /**
     * Last state shown on the view. It starts null, so the first updateConnectionState call always
     * renders, since its argument is non-null.
     */
    public ConnectionState connectionState;

    @Override
    public final void onStart() {
        final CastGuideView view = this.view;
        if (view != null) {
            WifiSsidMonitor wifiSsidMonitor = WifiSsidMonitor.getInstance(view.getContext());
            // An SSID change returns early, so neither the receiver nor the EventHub subscription
            // is set up for this start.
            if (wifiSsidMonitor.ssidChanged) {
                LOGGER.debug("finish due to ssid change");
                view.finish();
                return;
            }
        }

        final CastGuideView castGuideView = this.view;
        if (castGuideView != null) {
            Context context = castGuideView.getContext();
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

            // check wifi enabled
            if (wifiManager.isWifiEnabled()) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // Wi-Fi being enabled is not enough: the active network must itself be Wi-Fi,
                // otherwise the radio is on but not connected and the screen shows CONNECTING. A
                // connected Wi-Fi with a VPN active is reported as VPN instead of CONNECTED.
                if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    if (VpnChecker.isVpnActive(context)) {
                        updateConnectionState(ConnectionState.VPN);
                    } else {
                        updateConnectionState(ConnectionState.CONNECTED);
                    }
                } else {
                    updateConnectionState(ConnectionState.CONNECTING);
                }
            } else {
                updateConnectionState(ConnectionState.DISABLED);
            }

            // Monitor WiFi state
            IntentFilter wifiFilter = new IntentFilter();
            wifiFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            wifiFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            wifiReceiver = new WifiStateReceiver();
            // Registered only after the initial state is set, so broadcasts delivered right after
            // registration compare against a known state.
            context.registerReceiver(wifiReceiver, wifiFilter);
        }

        // The isRegistered check keeps repeated onStart calls from registering this subscriber
        // twice.
        if (!EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }

        final CastGuideView view = this.view;
        if (view != null) {
            if (wifiReceiver != null) {
                // Unregisters through the view's context; the field is then nulled so a second
                // onStop does not unregister again.
                view.getContext().unregisterReceiver(wifiReceiver);
                wifiReceiver = null;
            }
        }
    }

    public final void updateConnectionState(@NonNull ConnectionState newConnectionState) {
        CastGuideView view = this.view;
        // Nothing is redrawn when the state is unchanged or no view is attached. In the latter
        // case connectionState also stays as it was, so the next call with a view will still
        // render.
        if (view != null && newConnectionState != connectionState) {
            // branches follow the declaration order of ConnectionState
            switch (newConnectionState.ordinal()) {
                case 0:
                    view.showWifiDisabled();
                    break;
                case 1:
                    view.showConnecting();
                    break;
                case 2:
                    view.showConnected();
                    break;
                case 3:
                    // VPN shows both the warning and the connecting screen.
                    view.showVpnWarning();
                    view.showConnecting();
                    break;
            }

            // Recorded only after the view was updated.
            connectionState = newConnectionState;
        }
    }

    public final class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // One broadcast is checked against all three actions in turn, but each action string
            // matches at most one block.
            CastGuideView castGuideView = view;
            if (castGuideView != null && intent != null && intent.getAction() != null) {
                // WIFI 连接状态变化
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                    NetworkInfo netInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (netInfo == null) {
                        return;
                    }
                    // A disconnect only drops CONNECTED back to CONNECTING; DISABLED, CONNECTING
                    // and VPN are left as they are, and other network states such as connecting
                    // are ignored.
                    if (netInfo.getState().equals(NetworkInfo.State.DISCONNECTED)) {
                        if (connectionState == ConnectionState.CONNECTED) {
                            updateConnectionState(ConnectionState.CONNECTING);
                        }
                    } else if (netInfo.getState().equals(NetworkInfo.State.CONNECTED)) {
                        if (VpnChecker.isVpnActive(context)) {
                            updateConnectionState(ConnectionState.VPN);
                        } else {
                            updateConnectionState(ConnectionState.CONNECTED);
                        }
                    }
                }

                if (intent.getAction().equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                    // A broadcast without the extra reads as disabled. Only the fully disabled and
                    // fully enabled states act; intermediate states such as enabling or disabling
                    // change nothing.
                    int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_DISABLED);
                    if (wifiState == WifiManager.WIFI_STATE_DISABLED) {
                        updateConnectionState(ConnectionState.DISABLED);
                    } else if (wifiState == WifiManager.WIFI_STATE_ENABLED) {
                        if (connectionState == ConnectionState.DISABLED) {
                            // Leaving DISABLED moves to CONNECTING until a network broadcast
                            // reports a connection.
                            updateConnectionState(ConnectionState.CONNECTING);
                        }
                    }
                }

                // This action only ever raises the state to VPN or CONNECTED. When Wi-Fi is off or
                // the active network is not Wi-Fi it leaves the state alone, and the other two
                // actions are what lower it.
                if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                    WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                    // check wifi enabled
                    if (wifiManager.isWifiEnabled()) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                        if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            if (VpnChecker.isVpnActive(context)) {
                                updateConnectionState(ConnectionState.VPN);
                            } else {
                                updateConnectionState(ConnectionState.CONNECTED);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * EventHub delivers this on the main thread while the presenter is registered between onStart
     * and onStop; any Wi-Fi network change closes the guide screen.
     */
    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiNetworkChangedEvent event) {
        LOGGER.debug("==> WifiNetworkChangedEvent");

        CastGuideView view = this.view;
        if (view == null) {
            return;
        }
        view.finish();
    }
}
