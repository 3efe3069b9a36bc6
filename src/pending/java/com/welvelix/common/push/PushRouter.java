/*
 * Takes incoming Firebase pushes, already split into data and notification forms, passes each to
 * the handler registered through PushManager.init, and tracks a receive event plus a skip event
 * whenever the handler declines the push. Both entry points return false, with no handling and no
 * tracking, until PushManager.init has stored its callback. Both are synchronized on the single
 * instance, so pushes are processed one at a time. The action type comes from the first present
 * key among custom_action_type, action and action_type.
 */
package com.welvelix.common.push;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.RemoteMessage;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.EasyTracker;

import java.util.Map;

import org.json.JSONObject;

/**
 * Push router to analyze push data and notification
 */
public final class PushRouter {

    private static final ThLog gDebug = ThLog.createCommonLogger("PushRouter");
    @NonNull
    private final Context mAppContext;
    /**
     * Holds only the application context taken in the constructor.
     */
    private static volatile PushRouter gInstance;

    private PushRouter(@NonNull Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static PushRouter getInstance(@NonNull Context context) {
        if (gInstance == null) {
            synchronized (PushRouter.class) {
                if (gInstance == null) {
                    gInstance = new PushRouter(context);
                }
            }
        }
        return gInstance;
    }

    /**
     * Returns the handler's verdict, or false for an uninitialized manager or a missing id or
     * content. Once those checks pass, jsonObject is dereferenced, so it must not be null.
     */
    public synchronized boolean handlePushData(String pushId, String pushContent, JSONObject jsonObject,
                                               int priority, int originalPriority) {
        if (!PushManager.isInitialized()) {
            gDebug.e("PushManager is not initialized and skip handlePushData, please check the PushManger.init() config");
            return false;
        }
        // skip push without id or content
        if (TextUtils.isEmpty(pushId) || TextUtils.isEmpty(pushContent)) {
            return false;
        }

        String pushType = "data";
        String actionType = getPushCustomActionTypeFromJsonData(jsonObject);
        // A push without a "data" object passes null to the handler; the high-priority flag is
        // true only for RemoteMessage.PRIORITY_HIGH.
        boolean hasHandled = PushManager.getInstance(mAppContext).getPushBroadcastHandler()
                .handlePushData(mAppContext, pushId, actionType, jsonObject.optJSONObject("data"),
                        jsonObject, priority == RemoteMessage.PRIORITY_HIGH);
        String trackPushID = PushTrackConstants.EventParamKey.TRACK_PUSH_MSG_ID;
        // The receive event is sent whether or not the handler took the push.
        EasyTracker.getInstance().sendEvent(PushTrackConstants.EventId.PUSH_CUSTOM_RECEIVE,
                new EasyTracker.EventParamBuilder()
                        .add("push_type", pushType)
                        .add(trackPushID, pushId)
                        .add("action_type", actionType)
                        .add("priority", priority)
                        .add("original_priority", originalPriority)
                        .build());
        if (!hasHandled) {
            EasyTracker.getInstance().sendEvent(PushTrackConstants.EventId.PUSH_RECEIVE_SKIP,
                    EasyTracker.EventParamBuilder.common(actionType));
        }
        return hasHandled;
    }

    /**
     * The caller's map is changed in place: the action keys are removed before it reaches the
     * handler. The notification is dereferenced, so it must not be null.
     */
    public synchronized boolean handlePushNotification(RemoteMessage.Notification notification, Map<String,
            String> messageData, int priority, int originalPriority) {
        if (!PushManager.isInitialized()) {
            gDebug.e("PushManager is not initialized and skip this handlePushNotification, please check the PushManger.init() config");
            return false;
        }
        String pushType = "notification";
        String actionTypeKey = "custom_action_type";
        String pushHubActionType = "action_type";
        // The first non-null value wins, even an empty string: {"action":"x","action_type":"y"}
        // gives "x".
        String actionType = messageData.get(actionTypeKey);
        if (actionType == null) {
            actionType = messageData.get("action");
        }
        if (actionType == null) {
            actionType = messageData.get(pushHubActionType);
        }
        // With no action key at all, the push is dropped without any tracking event.
        if (actionType == null) {
            // skip unavailable push on foreground
            return false;
        }
        // remove the action keys from the data passed to the handler
        messageData.remove(actionTypeKey);
        // All three keys are removed, including ones not used, so none of them reaches the
        // handler.
        messageData.remove("action");
        messageData.remove(pushHubActionType);

        boolean hasHandled = PushManager.getInstance(mAppContext).getPushBroadcastHandler()
                .handlePushNotificationOnForeground(mAppContext, actionType, notification.getTitle(),
                        notification.getBody(), messageData);

        // Unlike the data path, this event carries no push id.
        EasyTracker.getInstance().sendEvent(PushTrackConstants.EventId.PUSH_CUSTOM_RECEIVE,
                new EasyTracker.EventParamBuilder()
                        .add("push_type", pushType)
                        .add("action_type", actionType)
                        .add("priority", priority)
                        .add("original_priority", originalPriority)
                        .build());
        if (!hasHandled) {
            EasyTracker.getInstance().sendEvent(PushTrackConstants.EventId.PUSH_RECEIVE_SKIP,
                    EasyTracker.EventParamBuilder.common(actionType));
        }
        return hasHandled;
    }

    @NonNull
    private static String getPushCustomActionTypeFromJsonData(@NonNull JSONObject jsonData) {
        String type = jsonData.optString("custom_action_type");
        if (TextUtils.isEmpty(type)) {
            type = jsonData.optString("action");
        }
        if (TextUtils.isEmpty(type)) {
            type = jsonData.optString("action_type");
        }
        if (TextUtils.isEmpty(type)) {
            type = "NONE";
        }
        return type;
    }
}
