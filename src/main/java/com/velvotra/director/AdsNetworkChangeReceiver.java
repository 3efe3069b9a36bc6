/*
 * Filters broadcasts down to connectivity changes, asks the system connectivity service for the
 * active network, and triggers a reload of the ad singleton only when that network is connected
 * and the ads are already initialized; every other outcome just returns.
 */
package com.velvotra.director;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velvotra.core.Ads;
import com.welvelix.common.ThLog;

/**
 * Registered by VelvoTraDirector for connectivity changes: once the network is back, the ads
 * that failed to load while offline are loaded again.
 */
public class AdsNetworkChangeReceiver extends BroadcastReceiver {
    private static final ThLog gDebug = ThLog.fromClass(AdsNetworkChangeReceiver.class);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return;
        }
        NetworkInfo activeNetwork;
        // Reading the active network needs the network-state permission, so a SecurityException is
        // logged and the change is ignored.
        try {
            activeNetwork = connectivityManager.getActiveNetworkInfo();
        } catch (SecurityException e) {
            gDebug.e(e);
            return;
        }
        // No active network at all counts as disconnected.
        boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
        gDebug.d("Network changed, isConnected: " + isConnected);
        // A disconnect, or a connect before initialization, triggers nothing.
        if (isConnected && Ads.getInstance().isInitialized()) {
            Ads.getInstance().reloadAds();
        }
    }
}
