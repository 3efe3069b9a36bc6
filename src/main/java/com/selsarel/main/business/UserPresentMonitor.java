/*
 * Shows a notification each time the device is unlocked. A process-wide singleton registers a
 * receiver for ACTION_USER_PRESENT on the application context when init is called. Each matching
 * broadcast then schedules the notification 400 ms later.
 */
package com.selsarel.main.business;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.ThLog;

/**
 * Sends a notification shortly after the user unlocks the device.
 */
public class UserPresentMonitor {

    private static final ThLog gDebug = ThLog.createCommonLogger("UserPresentMonitor");
    @SuppressLint("StaticFieldLeak")
    private static volatile UserPresentMonitor gInstance;
    private final Context mContext;

    /**
     * The volatile field and the second null check inside the lock create one instance even under
     * concurrent first calls. Only the first caller's context is used.
     */
    public static UserPresentMonitor getInstance(Context context) {
        if (gInstance == null) {
            synchronized (UserPresentMonitor.class) {
                if (gInstance == null) {
                    gInstance = new UserPresentMonitor(context);
                }
            }
        }
        return gInstance;
    }

    private UserPresentMonitor(Context context) {
        // Holding the application context keeps the static singleton from retaining an Activity.
        mContext = context.getApplicationContext();
    }


    /**
     * Each call registers a new receiver and none is ever unregistered, so calling init twice
     * sends two notifications per unlock.
     */
    public void init() {

        gDebug.d("==> init UserPresentMonitor");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        UserPresentReceiver userPresentReceiver = new UserPresentReceiver();
        mContext.registerReceiver(userPresentReceiver, intentFilter);
    }


    public class UserPresentReceiver extends BroadcastReceiver {

        private UserPresentReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            gDebug.d("==> onReceive, UserPresentReceiver");
            // Other actions are ignored, even though the filter should deliver only this one.
            if (intent != null && (Intent.ACTION_USER_PRESENT.equals(intent.getAction()))) {
                onUserPresent();
            }
        }
    }


    private void onUserPresent() {
        // The Handler is bound to the looper of the thread running onReceive, which is the main
        // thread for a receiver registered without a handler. The notification is sent 400 ms
        // after the unlock broadcast.
        new Handler().postDelayed(() -> NotificationHelper.sendUserPresenterNotificationAsync(mContext), 400);

    }


}
