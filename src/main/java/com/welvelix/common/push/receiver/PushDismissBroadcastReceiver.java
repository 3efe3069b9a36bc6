/*
 * Handles the broadcast fired when a push notification is dismissed and records a dismiss
 * analytics event carrying the push id. Intents with any other action are ignored, and nothing is
 * tracked while PushManager has not been initialized.
 */
package com.welvelix.common.push.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import analytics.EventTracker;
import events.EventHelper;
import app.logging.Logger2;
import push.PushManager;
import tracking.PushTracker;

public class PushDismissBroadcastReceiver extends BroadcastReceiver {

    public final static Logger2 LOG = new Logger2("PushDismissBroadcastReceiver");

    @Override
    public final void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();
        if (!"com.welvelix.push.intent.DISMISS".equals(intentAction)) {
            return;
        }
        LOG.debug("==> onPushDismiss");

        String pushId = intent.getStringExtra("push_id");
        LOG.debug("push message id: " + pushId);
        // A missing or empty extra is reported as "NONE", so every dismiss event still carries a
        // push_id value.
        if (TextUtils.isEmpty(pushId)) {
            pushId = "NONE";
        }

        // A null noOpListener is taken to mean PushManager is not yet initialized, as the error
        // logged below states.
        if (PushManager.noOpListener != null) {
            intent.getStringExtra("intent_action_type");
            PushManager.getInstance(context);
            intent.getBundleExtra("intent_action_extras");
            PushTracker.LOG.debug("==> track push notification dismiss action, pushId: " + pushId);
            EventHelper.sendSingleParamEvent("push_id", pushId, EventTracker.getInstance(), "push_custom_dismiss");
        } else {
            final Logger2 logger = LOG;
            final String info = "PushManager is not initialized and skip this onPushDismiss, please check the PushManger.init() config";
            logger.error(info, null);
        }
    }
}
