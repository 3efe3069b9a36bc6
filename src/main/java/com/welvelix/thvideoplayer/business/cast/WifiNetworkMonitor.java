/*
 * Watches Wi-Fi networks that have internet through a ConnectivityManager callback and remembers
 * the last SSID it saw. When a network becomes available with a different SSID than a previously
 * known one, it posts a WifiNetworkChangeEvent to the default EventBus and sets a flag. The flag
 * stays set until reset(). startMonitoring must be called to register the callback and seed the
 * SSID, and stopMonitoring unregisters it.
 */
package com.welvelix.thvideoplayer.business.cast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.ServiceStarter;
import com.welvelix.thvideoplayer.model.WifiNetworkChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * WiFi 网络变化监听器
 * 监听 WiFi 连接状态变化，WiFi 切换时通过 EventBus 通知
 */
public class WifiNetworkMonitor {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed monitor.
     */
    private static volatile WifiNetworkMonitor gInstance;
    private static final ThLog gDebug = ThLog.createCommonLogger("WifiNetworkMonitor");

    /**
     * Only the context from the first getInstance call is kept; contexts passed in later calls are
     * ignored.
     */
    private Context context;
    private ConnectivityManager connectivityManager;
    private WifiManager wifiManager;
    private ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Holds the last SSID seen, or "Unknown" when none could be read; it is empty only until
     * startMonitoring or the first onAvailable.
     */
    private String currentSsid = "";

    /**
     * Set only when a switch between two known SSIDs is seen, and cleared only by reset(), so it
     * records that a switch happened at any point since then.
     */
    private boolean mSsidChanged = false;

    /**
     * WiFi 网络状态回调接口
     */
    public interface WifiNetworkListener {
        /**
         * WiFi 已连接
         */
        void onWifiConnected(String ssid);

        /**
         * WiFi 已断开连接
         */
        void onWifiDisconnected();

        /**
         * WiFi 能力变化（信号强度等）
         */
        void onWifiCapabilitiesChanged(String ssid);


        /**
         * WiFi 已切换
         */
        void onWifiChanged(String ssid);
    }

    /**
     * 获取单例实例
     * @param context 上下文
     * @return WifiNetworkMonitor 单例实例
     */
    public static WifiNetworkMonitor getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ServiceStarter.class) {
                if (gInstance == null) {
                    gInstance = new WifiNetworkMonitor(context);
                }
            }
        }
        return gInstance;
    }

    // 私有构造函数，确保单例
    private WifiNetworkMonitor(Context context) {
        this.context = context;
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        wifiManager = (WifiManager) context.getApplicationContext()
                .getSystemService(Context.WIFI_SERVICE);

        // Registered without a Handler, so ConnectivityManager delivers these callbacks on its own
        // thread, which is where currentSsid and mSsidChanged are written.
        networkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                String ssid = getCurrentSSID();
                gDebug.d("WiFi network available: " + ssid);
                gDebug.d("currentSsid: "+currentSsid);

                // 检查是否是新的 WiFi 连接
                if (!ssid.equals(currentSsid)) {
                    String previousSsid = currentSsid;
                    currentSsid = ssid;

                    gDebug.d("previousSsid: "+previousSsid);
                    // Trace: previous "Home", new "Office" posts the event and sets the flag. A
                    // previous value of "" or "Unknown" is treated as a first connection and only
                    // logged. Previous "Home" with new "Unknown" also posts, carrying "Unknown".
                    if (!previousSsid.isEmpty() && !previousSsid.equals("Unknown")) {
                        // WiFi 切换
                        gDebug.d("onWifiChanged: "+ssid);
                        EventBus.getDefault().post(new WifiNetworkChangeEvent(ssid));
                        mSsidChanged = true;
                    }else{
                        gDebug.d("onWifiConnected: "+ssid);
                    }
                }
            }

            @Override
            public void onLost(@NonNull Network network) {
                // currentSsid is left unchanged on loss, so rejoining the same network later posts
                // nothing, while joining another counts as a switch.
                super.onLost(network);
                gDebug.d("WiFi network lost");
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network,
                                             @NonNull NetworkCapabilities capabilities) {
                super.onCapabilitiesChanged(network, capabilities);
                // Only logs the SSID; no state changes here.
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    String ssid = getCurrentSSID();
                    gDebug.d("WiFi capabilities changed: " + ssid);
                }
            }
        };
    }

    /**
     * 开始监听 WiFi 网络变化
     */
    public void startMonitoring() {
        // Seeding first means the onAvailable fired right after registration for the current
        // network sees an equal SSID and posts nothing. The request matches only Wi-Fi transports
        // with the internet capability.
        currentSsid = getCurrentSSID();
        NetworkRequest request = new NetworkRequest.Builder()
                .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .build();
        connectivityManager.registerNetworkCallback(request, networkCallback);
    }

    /**
     * 停止监听 WiFi 网络变化
     */
    public void stopMonitoring() {
        try {
            // Unregistering a callback that is not registered is caught and only logs a warning.
            connectivityManager.unregisterNetworkCallback(networkCallback);
        } catch (Exception e) {
            gDebug.w("NetworkCallback was not registered or already unregistered", e);
        }
    }


    /**
     * WiFi SSID 是否发生过切换
     */
    public boolean getSSIDChanged() {
        return mSsidChanged;
    }

    /**
     * Clears only the switch flag; the remembered SSID stays, so later comparisons continue from
     * it.
     */
    public void reset(){
        mSsidChanged = false;
    }


    /**
     * 获取当前 WiFi SSID
     */
    private String getCurrentSSID() {
        try {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                SupplicantState supplicantState = wifiInfo.getSupplicantState();
                // Any supplicant state other than COMPLETED falls through to "Unknown".
                if (supplicantState == SupplicantState.COMPLETED) {
                    String ssid = wifiInfo.getSSID();
                    // WifiManager reports "<unknown ssid>" when the name is unavailable. Real
                    // SSIDs come wrapped in double quotes, which are stripped, so "\"Home\""
                    // becomes Home.
                    if (ssid != null && !ssid.contains("<unknown ssid>")) {
                        // 移除引号
                        return ssid.replace("\"", "");
                    }
                }
            }
        } catch (Exception e) {
            gDebug.e("Error getting SSID", e);
        }
        // This fallback is also what onAvailable treats as having no earlier network.
        return "Unknown";
    }

    /**
     * 获取监听器的当前 SSID
     */
    public String getCurrentConnectedSSID() {
        return currentSsid;
    }

    /**
     * 检测 WiFi 是否已连接
     */
    public boolean isWifiConnected() {
        // Reads the active network directly, independent of the callback's state, and also counts
        // a connection that is still in progress.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnectedOrConnecting() &&
                networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
