/*
 * Process-wide singleton that tracks the current Wi-Fi SSID through a default-network callback
 * registered when it is built. When the SSID moves from one known name to another, it posts a
 * WifiChangedEvent on the default EventBus and sets ssidChanged. The first SSID seen after an
 * empty or "Unknown" value is logged as a new connection instead. readCurrentSsid gives the SSID
 * without quotes, or "Unknown".
 */
package app.httpserver;

import org.greenrobot.eventbus.EventBus;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import wifi.WifiChangedEvent;

import app.logging.Logger2;

import logging.LogUtils;

import app.util2.ForegroundServiceStarter;

public final class WifiNetworkMonitor {
    public static final Logger2 log = new Logger2("WifiNetworkMonitor");
    public static volatile WifiNetworkMonitor instance;
    /**
     * Starts empty, so the first network seen counts as a connection, not a change.
     */
    public String currentSsid;
    public final Context context;
    /**
     * Set true on each SSID change; nothing in this class sets it back to false.
     */
    public boolean ssidChanged;
    public final WifiManager wifiManager;

    public WifiNetworkMonitor(Context context) {
        ConnectivityManager connectivityManager;
        this.currentSsid = "";
        this.ssidChanged = false;
        this.context = context;
        connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
        this.wifiManager = (WifiManager) context.getApplicationContext().getSystemService("wifi");
        // The callback follows the device's default network, which may not be Wi-Fi, and is
        // registered once, when the singleton is built.
        connectivityManager.registerDefaultNetworkCallback(new ConnectivityManager.NetworkCallback() {
            @Override // android.net.ConnectivityManager.NetworkCallback
            public final void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                String ssid = WifiNetworkMonitor.readCurrentSsid(WifiNetworkMonitor.this);
                WifiNetworkMonitor.log.debug("WiFi network available: " + ssid);
                LogUtils.appendAndLog(new StringBuilder("currentSsid: "), WifiNetworkMonitor.this.currentSsid, WifiNetworkMonitor.log);
                // The same SSID as before does nothing, so repeated callbacks for one network post
                // no event.
                if (ssid.equals(WifiNetworkMonitor.this.currentSsid)) {
                    return;
                }
                String previousSsid = WifiNetworkMonitor.this.currentSsid;
                WifiNetworkMonitor.this.currentSsid = ssid;
                WifiNetworkMonitor.log.debug("previousSsid: " + previousSsid);
                // Example: "" to "Home" only logs, "Home" to "Office" posts the event, "Home" to
                // "Unknown" also posts it, and "Unknown" to "Office" only logs.
                if (previousSsid.isEmpty() || previousSsid.equals("Unknown")) {
                    WifiNetworkMonitor.log.debug("onWifiConnected: " + ssid);
                    return;
                }
                WifiNetworkMonitor.log.debug("onWifiChanged: " + ssid);
                EventBus.getDefault().post(new WifiChangedEvent());
                WifiNetworkMonitor wifiNetworkMonitor = WifiNetworkMonitor.this;
                wifiNetworkMonitor.ssidChanged = true;
            }

            @Override // android.net.ConnectivityManager.NetworkCallback
            public final void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                // Transport 1 is NetworkCapabilities.TRANSPORT_WIFI; this callback only logs.
                if (networkCapabilities.hasTransport(1)) {
                    WifiNetworkMonitor.log.debug("WiFi capabilities changed: " + WifiNetworkMonitor.readCurrentSsid(WifiNetworkMonitor.this));
                }
            }

            @Override // android.net.ConnectivityManager.NetworkCallback
            public final void onLost(@NonNull Network network) {
                super.onLost(network);
                // Losing the network leaves currentSsid unchanged, so reconnecting to the same
                // SSID posts nothing.
                WifiNetworkMonitor.log.debug("WiFi network lost");
            }
        });
    }

    public static String readCurrentSsid(WifiNetworkMonitor wifiNetworkMonitor) {
        try {
            WifiInfo connectionInfo = wifiNetworkMonitor.wifiManager.getConnectionInfo();
            // Only a completed supplicant state counts; "\"Home\"" becomes Home, while "<unknown
            // ssid>" and any exception give "Unknown".
            if (connectionInfo != null && connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                String ssid = connectionInfo.getSSID();
                if (ssid != null && !ssid.contains("<unknown ssid>")) {
                    return ssid.replace("\"", "");
                }
            }
        } catch (Exception e) {
            log.error("Error getting SSID", e);
        }
        return "Unknown";
    }

    public static WifiNetworkMonitor getInstance(Context context) {
        // Double-checked creation: only the context from the first call is used, and later
        // contexts are ignored.
        if (instance == null) {
            synchronized (ForegroundServiceStarter.class) {
                if (instance == null) {
                    instance = new WifiNetworkMonitor(context);
                }
            }
        }
        return instance;
    }
}
