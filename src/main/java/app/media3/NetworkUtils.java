/*
 * Answers two connectivity questions: whether the active network is Wi-Fi and whether the Wi-Fi
 * radio is switched on. Each can be asked directly, or through one of two AsyncTasks that runs the
 * check on a background thread and passes the boolean to a listener in onPostExecute on the main
 * thread. Each task holds its listener only weakly, so a listener that has been collected by the
 * time the check finishes gets no result.
 */
package app.media3;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

import com.welvelix.common.AppContext;
import app.presenter.tasks.DownloadingListLoadCallback;
import app.presenter.tasks.DownloadingListNetworkCallback;

public final class NetworkUtils {
    /**
     * Returns false when either the manager or the active network is missing, so having no
     * connection counts as not Wi-Fi.
     */
    public static boolean isActiveNetworkWifi(Application app) {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager != null) {
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info != null) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reports only whether Wi-Fi is switched on, not whether a Wi-Fi network is connected or
     * active.
     */
    public static boolean isWifiEnabled(Application app) {
        WifiManager wifi = (WifiManager) app.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi != null && wifi.isWifiEnabled();
    }

    public interface NetworkStateListener {
        void onNetworkChecked(boolean isWifi);
    }

    public interface WifiStateListener {
        void onWifiChecked(boolean enabled);
    }

    public static final class NetworkCheckTask extends AsyncTask<Void, Void, Boolean> {
        public final WeakReference<NetworkStateListener> listenerRef;

        /**
         * The callback is stored as a NetworkStateListener, so its type must implement that
         * interface; the same holds for WifiCheckTask and WifiStateListener.
         */
        public NetworkCheckTask(DownloadingListNetworkCallback listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            return NetworkUtils.isActiveNetworkWifi(AppContext.application);
        }

        @Override
        public final void onPostExecute(Boolean active) {
            NetworkStateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onNetworkChecked(active);
            }
        }
    }

    public static final class WifiCheckTask extends AsyncTask<Void, Void, Boolean> {
        public final WeakReference<WifiStateListener> listenerRef;

        public WifiCheckTask(DownloadingListLoadCallback listener) {
            listenerRef = new WeakReference<>(listener);
        }

        @Override
        public final Boolean doInBackground(Void... voids) {
            return NetworkUtils.isWifiEnabled(AppContext.application);
        }

        @Override
        public final void onPostExecute(Boolean active) {
            WifiStateListener listener = listenerRef.get();
            if (listener != null) {
                listener.onWifiChecked(active);
            }
        }
    }
}
