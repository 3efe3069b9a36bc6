/*
 * Receives Firebase Cloud Messaging callbacks and splits messages into data-only and notification
 * messages. Data-only payloads carry a JSON string under "data". A refresh_remote_config action
 * there can trigger a remote config refresh and end handling; otherwise the message goes to
 * PushManager's data handler and a receive event is tracked. For notification messages, only the
 * action type is resolved and tracked. Both paths lock on the PushRouter singleton and skip their
 * work while PushManager's noOpListener is null. New tokens are forwarded to PushManager.
 */
package com.welvelix.common.push.service;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import analytics.EventTracker;
import app.logging.Logger2;
import push.PushManager;
import push.PushRouter;
import pushconfig.PushRemoteConfigConstants;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService extends FirebaseMessagingService {

    public static final Logger2 LOG = new Logger2("PushFirebaseMessagingService");

    @Override
    public final void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        LOG.debug("==> onMessageReceived");
        RemoteMessage.Notification n = remoteMessage.getNotification();
        // A null notification payload means FCM delivered a data-only message, so everything comes
        // from the string map.
        if (n == null) {
            String pushId = remoteMessage.getData().get("push_id");
            String time = remoteMessage.getData().get("time");

            String data = remoteMessage.getData().get("data");

            LOG.debug("getData: " + remoteMessage.getData() + ", " + "messageType: " + remoteMessage.getNotification());

            JSONObject dataJo;
            try {
                // A missing "data" key leaves dataJo null, which skips the remote config check and
                // later fails the routing precondition. Malformed JSON drops the whole message.
                if (data != null) {
                    dataJo = new JSONObject(data);
                } else {
                    dataJo = null;
                }
            } catch (JSONException e) {
                LOG.error("PushFCM : Ignoring push because of JSON exception while processing: " + data, e);
                return;
            }

            if (dataJo != null) {
                // optString returns an empty string when a key is absent. So a message without
                // latest_version never matches a non-null current version: with current version
                // "5", latest "" differs and a refresh is attempted.
                if ("refresh_remote_config".equals(dataJo.optString("action"))) {
                    boolean force = dataJo.optBoolean("force", false);
                    String latestVersion = dataJo.optString("latest_version");
                    String currentRemoteConfigVersion = AppRemoteConfigController.getInstance().getVersion();
                    // A null current version always counts as outdated. When the versions match,
                    // for example both "5", nothing returns here, and the message falls through to
                    // normal routing with action type "refresh_remote_config".
                    if (currentRemoteConfigVersion == null || !currentRemoteConfigVersion.equals(latestVersion)) {
                        AppRemoteConfigController remoteConfigController = AppRemoteConfigController.getInstance();
                        // Even when not ready, the message is treated as handled and returns
                        // without routing. The controller's refresh fetches from the server at
                        // once, forced or not.
                        if (!remoteConfigController.isReady()) {
                            LOG.error("Not ready. Skip refreshFromServer", null);
                        } else {
                            remoteConfigController.refresh();
                        }

                        LOG.debug("Refresh remote config action handled");
                        return;
                    } else {
                        MultiCallbackAdapter.appendAndLog("refresh_remote_config. current version is latest, no need to refresh. "
                                + "latestVersion:", latestVersion, PushRemoteConfigConstants.LOGGER);
                    }
                }
            }

            PushRouter pushRouter = PushRouter.getInstance(this);
            int priority = remoteMessage.getPriority();
            int originalPriority = remoteMessage.getOriginalPriority();
            boolean result = false;
            // Locking the shared router serializes this handling with any other code synchronized
            // on the same instance.
            synchronized (pushRouter) {
                if (PushManager.noOpListener == null) {
                    PushRouter.logger.error("PushManager is not initialized and skip handlePushData, please check the PushManger.init() config",
                            null);
                } else if (!TextUtils.isEmpty(pushId) && !TextUtils.isEmpty(time) && dataJo != null) {
                    // The action type is looked up in the order custom_action_type, action,
                    // action_type, treating optString's empty string as absent, and falls back to
                    // "NONE". For {"action":"open"} the result is "open".
                    String actionType = dataJo.optString("custom_action_type");
                    if (TextUtils.isEmpty(actionType)) {
                        actionType = dataJo.optString("action");
                    }
                    if (TextUtils.isEmpty(actionType)) {
                        actionType = dataJo.optString("action_type");
                    }
                    String finalActionType = TextUtils.isEmpty(actionType) ? "NONE" : actionType;
                    PushManager.getInstance(pushRouter.context);
                    // Both the nested "data" object and the full JSON are passed; the nested one
                    // is null if it is absent or not an object. Priority 1 is FCM's high priority,
                    // so the flag is true only for high-priority deliveries.
                    PushManager.dataHandler.handlePushData(pushRouter.context, pushId, finalActionType,
                            dataJo.optJSONObject("data"), dataJo, priority == 1);
                    EventTracker eventTracker = EventTracker.getInstance();
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("push_type", "data");
                    params.put("push_id", pushId);
                    params.put("action_type", finalActionType);
                    // Logging both the delivered priority and the priority the sender requested
                    // shows when FCM lowered a message's priority.
                    params.put("priority", priority);
                    params.put("original_priority", originalPriority);
                    eventTracker.trackEvent("push_custom_receive", params);
                    result = true;
                }
            }
            if (result) {
                LOG.debug("handlePushData success");
            } else {
                LOG.debug("handlePushData failure");
            }

        } else {
            PushRouter pushRouter = PushRouter.getInstance(this);
            Map<String, String> data = remoteMessage.getData();
            int priority = remoteMessage.getPriority();
            int originalPriority = remoteMessage.getOriginalPriority();
            synchronized (pushRouter) {
                if (PushManager.noOpListener == null) {
                    PushRouter.logger.error("PushManager is not initialized and skip this handlePushNotification, please check the PushManger.init() config",
                            null);
                } else {
                    // Unlike the data path, these checks test only for null, so a key present with
                    // an empty value still counts as the action type.
                    String actionType = data.get("custom_action_type");
                    if (actionType == null) {
                        actionType = data.get("action");
                    }
                    if (actionType == null) {
                        actionType = data.get("action_type");
                    }
                    // Messages without any of the three keys are not tracked. When one is found,
                    // all three keys are removed from the map after being read.
                    if (actionType != null) {
                        data.remove("custom_action_type");
                        data.remove("action");
                        data.remove("action_type");
                        PushManager.getInstance(pushRouter.context);
                        EventTracker receiveTracker = EventTracker.getInstance();
                        HashMap<String, Object> params = new HashMap<>();
                        params.put("push_type", "notification");
                        params.put("action_type", actionType);
                        params.put("priority", priority);
                        params.put("original_priority", originalPriority);
                        receiveTracker.trackEvent("push_custom_receive", params);
                        // A second event records the same action type under common_key.
                        EventTracker skipTracker = EventTracker.getInstance();
                        HashMap<String, Object> skipParams = new HashMap<>();
                        skipParams.put("common_key", actionType);
                        skipTracker.trackEvent("push_receive_skip", skipParams);
                    }
                }
            }
            LOG.debug("handlePushNotification failure");
        }
    }


    @Override
    public final void onNewToken(@NonNull String newToken) {
        LOG.debug("==> onNewToken");
        // Empty or null tokens are ignored; otherwise the token is handed to PushManager's
        // subscribeToTopic.
        if (TextUtils.isEmpty(newToken)) {
            return;
        }

        PushManager.getInstance(this).subscribeToTopic(newToken);
    }
}
