/*
 * Logs each broadcast it receives and calls MainApplication.stopToolbarService with the receiving
 * context. It does not inspect the intent's action, so every broadcast delivered here has the same
 * effect.
 */
package com.selsarel.main.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selsarel.application.MainApplication;

import app.logging.Logger2;

/**
 * 开机启动广播接收器
 */
public class BootCompleteReceiver extends BroadcastReceiver {

    public static final Logger2 LOG = new Logger2("BootCompleteReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        LOG.debug("BootCompleteReceiver onReceive ");
        MainApplication.stopToolbarService(context);
    }

}
