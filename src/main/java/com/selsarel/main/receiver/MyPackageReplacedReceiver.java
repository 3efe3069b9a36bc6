/*
 * Logs each broadcast it receives and stops the toolbar service through MainApplication. The
 * intent's action and extras are ignored, so every delivery is handled the same way.
 */
package com.selsarel.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsarel.application.MainApplication;

import app.logging.Logger2;

public class MyPackageReplacedReceiver extends BroadcastReceiver {

    public static final Logger2 LOG = new Logger2("MyPackageReplacedReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        LOG.debug("MyPackageReplacedReceiver onReceive ");
        MainApplication.stopToolbarService(context);
    }

}
