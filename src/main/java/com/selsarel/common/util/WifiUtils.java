/*
 * Checks whether Wi-Fi is switched on and whether the active network is Wi-Fi, either directly on
 * a worker thread or through AsyncTasks. Each task runs its check in doInBackground and passes the
 * result to a listener in onPostExecute on the main thread. The tasks use the application context
 * from AppContext rather than a caller's context. They hold the listener only through a
 * WeakReference, so the caller must keep its own strong reference until the callback arrives.
 */
package com.selsarel.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;

import androidx.annotation.WorkerThread;

import com.welvelix.common.AppContext;

import java.lang.ref.WeakReference;

public class WifiUtils {

    @WorkerThread
    public static boolean isWifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service counts as disabled.
        return wifiManager != null && wifiManager.isWifiEnabled();
    }

    @WorkerThread
    public static boolean isConnectedToWifi(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as not connected.
        if (connectivityManager == null) {
            return false;
        }

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active network is inspected, so the result is true only when that network's
        // type is TYPE_WIFI; no active network gives false.
        return ((networkInfo != null) && (networkInfo.getType() == ConnectivityManager.TYPE_WIFI));
    }

    /**
     * Each call creates a new task, because an AsyncTask instance can be executed only once.
     */
    public static void checkWifiEnabled(OnWifiEnabledListener listener) {
        new CheckWifiEnabledTask(listener).execute();
    }

    public static void checkConnectedToWifi(OnConnectedToWifiListener listener) {
        new CheckConnectedToWifiTask(listener).execute();
    }

    public interface OnWifiEnabledListener {
        void onWifiEnabled(boolean enabled);
    }

    public interface OnConnectedToWifiListener {
        void onConnectedToWifi(boolean connected);
    }

    public static class CheckWifiEnabledTask extends AsyncTask<Void, Void, Boolean> {

        /**
         * A weak reference keeps the pending task from holding a listener, and anything it
         * references, alive.
         */
        private final WeakReference<OnWifiEnabledListener> mListener;

        public CheckWifiEnabledTask(OnWifiEnabledListener listener) {
            mListener = new WeakReference<>(listener);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return WifiUtils.isWifiEnabled(AppContext.get());
        }

        @Override
        public void onPostExecute(Boolean enabled) {
            OnWifiEnabledListener listener = mListener.get();
            // If the listener has already been collected, the result is dropped without a
            // callback.
            if (listener != null) {
                listener.onWifiEnabled(enabled);
            }
        }
    }

    public static class CheckConnectedToWifiTask extends AsyncTask<Void, Void, Boolean> {

        private final WeakReference<OnConnectedToWifiListener> mListener;

        public CheckConnectedToWifiTask(OnConnectedToWifiListener listener) {
            mListener = new WeakReference<>(listener);
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            return WifiUtils.isConnectedToWifi(AppContext.getApplication());
        }

        @Override
        public void onPostExecute(Boolean connected) {
            // The result is dropped silently when the listener is gone, as in the Wi-Fi-enabled
            // task.
            OnConnectedToWifiListener listener = mListener.get();
            if (listener != null) {
                listener.onConnectedToWifi(connected);
            }
        }
    }
}
