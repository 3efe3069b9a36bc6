/*
 * Handles connectivity and Wi-Fi state broadcasts by reading the active network. Whenever one is
 * reported, it posts an EmptyAlbumItem on the default EventBus. When that network is available, it
 * also resumes interrupted failed download tasks and clears the download retry controller. Any
 * other action, including a null one, is only logged as an error.
 */
package com.selsarel.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;



import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import org.greenrobot.eventbus.EventBus;

import app.media.EmptyAlbumItem;

import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.callback.DownloadRetryController;

public class NetworkChangeReceiver extends BroadcastReceiver {

    public static final Logger2 LOG = new Logger2("NetworkChangeReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)
                    || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
                ConnectivityManager connectivityManager =
                        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                // Stays null when the manager is missing or the lookup throws, and that leads to
                // the early return below.
                NetworkInfo activeNetwork = null;
                if (connectivityManager != null) {
                    // getActiveNetworkInfo can throw SecurityException when network-state
                    // permission is missing. The exception is logged and reported, not rethrown,
                    // so the receiver does not crash.
                    try {
                        activeNetwork = connectivityManager.getActiveNetworkInfo();
                    } catch (SecurityException e) {
                        LOG.error(null, e);
                        ThinkCrashlytics.getInstance().logException(e);
                    }
                }
                if (activeNetwork == null) {
                    LOG.debug("ActiveNetwork info is null, Network Is Not Available");
                    return;
                }
                boolean isNetworkAvailable = activeNetwork.isAvailable();
                // The event is posted before the availability check, so subscribers hear about
                // both available and unavailable networks, though not about a null active network.
                EventBus.getDefault().post(new EmptyAlbumItem());
                if (isNetworkAvailable) {
                    LOG.debug("Network Available");
                    DownloadTaskController accelerateStorage = DownloadTaskController.getInstance(context);
                    // Resumption runs asynchronously, so onReceive returns without waiting for the
                    // tasks.
                    accelerateStorage.fixAndResumeInterruptFailedTasksAsync();
                    DownloadRetryController.getInstance(context).clearAll();
                    // Any type other than mobile, not only Wi-Fi, reaches the Wi-Fi log line.
                    if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                        LOG.info("Now Mobile Network Connected");
                    } else {
                        LOG.debug("Now WIFI Network Connected");
                    }
                } else {
                    LOG.debug("Network Is Not Connected");
                }
                // Returning here keeps handled actions from reaching the unknown-action log below.
                return;
            }
        }
        LOG.error("Unknown action: " + action, null);
    }

}
