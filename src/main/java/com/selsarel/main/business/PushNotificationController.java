/*
 * Turns incoming push payloads into messages the user sees. parseData sends message-type pushes to
 * handleMessage, which either saves the JSON through ConfigHost for in-app display or posts a
 * high-priority system notification that opens PushEmptyActivity with extras. getActivityIntent
 * turns extras of that shape into an intent for LandingActivity or a URL view.
 * getLatestPushMessage reads the saved message back and clears it when its action is unsupported,
 * a needed URL is missing or its deadline has passed; clearLatestPushMessage erases it directly.
 */
package com.selsarel.main.business;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.selsarel.R;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.PushEmptyActivity;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理推送过来的消息，由两部分组成
 *
 * 1. Notification
 * 2. PushMessage，保存后在应用内展示
 */
public class PushNotificationController {

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("371A1C0C1108020E0906073E131F08012C0B311304080303012D"));

    /**
     * PUSH_RAW_DATA carries a Bundle that getActivityIntent forwards to LandingActivity; PUSH_ID
     * carries the push identifier placed in the notification extras.
     */
    public static final String PUSH_RAW_DATA = "push_raw_data";
    public static final String PUSH_ID = "push_id";

    // json内容
    private static final String PUSH_DATA_CONTENT = "data_content";

    private static final String PUSH_DATA_KEY_MESSAGE = "message";

    /**
     * The same key is used in the Bundle extras built by handleMessage and inside the stored
     * message JSON read by getLatestPushMessage.
     */
    private static final String PUSH_DATA_KEY_ACTION_TYPE = "action_type";

    private static final String PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE = "message";

    private static final String PUSH_DATA_KEY_MESSAGE_TITLE = "title";

    private static final String PUSH_DATA_KEY_MESSAGE_CONTENT = "content";

    private static final String PUSH_DATA_KEY_MESSAGE_URL = "url";

    private static final String PUSH_DATA_KEY_MESSAGE_SHOW_IN_APP = "show_in_app";

    private static final String PUSH_DATA_KEY_MESSAGE_POSITIVE_BUTTON_TEXT = "positive_button_text";

    private static final String PUSH_DATA_KEY_MESSAGE_NEGATIVE_BUTTON_TEXT = "negative_button_text";

    private static final String PUSH_DATA_KEY_MESSAGE_DEADLINE = "deadline";

    private static final String PUSH_DATA_VALUE_MESSAGE_ACTION_TYPE_OPEN_URL = "open_url";
    private static final String PUSH_DATA_VALUE_MESSAGE_ACTION_TYPE_UPGRADE = "upgrade";

    public enum MessageActionType {
        OpenUrl,
        Upgrade,
        Unknown;

        /**
         * Null and any unrecognized string map to Unknown, which getLatestPushMessage treats as
         * unsupported.
         */
        public static MessageActionType parseFrom(String actionValue) {
            if (PUSH_DATA_VALUE_MESSAGE_ACTION_TYPE_OPEN_URL.equals(actionValue)) {
                return OpenUrl;
            } else if (PUSH_DATA_VALUE_MESSAGE_ACTION_TYPE_UPGRADE.equals(actionValue)) {
                return Upgrade;
            }

            return Unknown;
        }
    }

    /**
     * Parsed form of the stored in-app message; deadline holds the moment of expiry, one day after
     * the date given in the JSON.
     */
    public static class PushMessage {
        public String title;
        public String content;
        public String url;
        public String positiveButtonText;
        public String negativeButtonText;
        public MessageActionType actionType;
        public Date deadline;
    }

    private final Context mAppContext;

    private PushNotificationController(Context appContext) {
        // Keeps only the application context, so an Activity passed in is not retained by the
        // controller.
        mAppContext = appContext.getApplicationContext();
    }

    public static PushNotificationController newInstance(Context appContext) {
        return new PushNotificationController(appContext);
    }

    /**
     * Entry point for a received push: any exception from handling is logged and reported to crash
     * reporting instead of reaching the caller.
     */
    public void parseData(@NonNull String pushId,
                          @NonNull String actionType,
                          @Nullable JSONObject jsonObject) {
        try {
            gDebug.d("Parse data:" + jsonObject);
            handleAction(pushId, actionType, jsonObject);
        } catch (Exception e) {
            gDebug.e("Parse json data failed", e);
            ThinkCrashlytics.getInstance().logException(e);
        }
    }

    private void handleAction(String pushId, String actionType, JSONObject jsonObject) {
        // Only the message action type is handled; empty or other types are ignored.
        if (TextUtils.isEmpty(actionType)) {
            return;
        }

        if (PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE.equals(actionType)) {
            handleMessage(pushId, jsonObject);
        }
    }

    @Nullable
    public Intent getActivityIntent(Bundle extras) {
        // Acts only on extras marked with the message action type, as built by handleMessage;
        // anything else, or any parse failure, gives null.
        if (PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE.equals(extras.getString(PUSH_DATA_KEY_ACTION_TYPE))) {
            try {
                String dataContent = extras.getString(PUSH_DATA_CONTENT);
                if (dataContent == null) {
                    return null;
                }

                gDebug.d("Handle custom_action_type_message push open");

                JSONObject dataJsonObject = new JSONObject(dataContent);
                // The payload may wrap the message under a "message" key or be the message itself;
                // optJSONObject yields null when that key holds a non-object value.
                JSONObject messageJsonObject = dataJsonObject.has(PUSH_DATA_KEY_MESSAGE) ? dataJsonObject.optJSONObject(PUSH_DATA_KEY_MESSAGE) : dataJsonObject;
                if (messageJsonObject == null) {
                    gDebug.e("Failed to get messageObj from data: " + dataContent);
                    return null;
                }
                String url = messageJsonObject.optString(PUSH_DATA_KEY_MESSAGE_URL);
                Intent intent;
                // With no URL the LandingActivity is opened and the raw push Bundle passed along;
                // otherwise a generic view intent for the URL is built.
                if (TextUtils.isEmpty(url)) {
                    intent = new Intent(mAppContext, LandingActivity.class);
                    Bundle rawData = extras.getBundle(PUSH_RAW_DATA);
                    if (rawData != null) {
                        intent.putExtra(PUSH_RAW_DATA, rawData);
                    }
                } else {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }

                // Needed because the intent is started from outside an Activity task, such as
                // through the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return intent;
            } catch (Exception e) {
                gDebug.e("Failed to hand custom action: message", e);
            }
        }

        return null;
    }

    public void clearLatestPushMessage() {
        ConfigHost.setLatestPushMessage(mAppContext, null);
    }

    @SuppressLint("SimpleDateFormat")
    public PushMessage getLatestPushMessage() {
        String json = ConfigHost.getLatestPushMessage(mAppContext);
        if (json == null) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            PushMessage pushMessage = new PushMessage();
            pushMessage.title = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_TITLE);
            // content is required: getString throws when it is absent, so the catch below drops
            // the message but leaves it stored, unlike the cases that call clearLatestPushMessage.
            pushMessage.content = jsonObject.getString(PUSH_DATA_KEY_MESSAGE_CONTENT);
            pushMessage.url = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_URL);
            String actionTypeStr = jsonObject.optString(PUSH_DATA_KEY_ACTION_TYPE);
            pushMessage.actionType = MessageActionType.parseFrom(actionTypeStr);
            if (pushMessage.actionType == MessageActionType.Unknown) {
                gDebug.d("Cannot handler action type:" + actionTypeStr + ", ignore");
                clearLatestPushMessage();
                return null;
            }

            // An open-url message without a URL has nothing to open, so it is discarded and
            // cleared; an upgrade message may lack a URL.
            if (pushMessage.actionType == MessageActionType.OpenUrl && TextUtils.isEmpty(pushMessage.url)) {
                gDebug.d("Action type:" + actionTypeStr + ", but no url, ignore");
                clearLatestPushMessage();
                return null;
            }

            pushMessage.positiveButtonText = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_POSITIVE_BUTTON_TEXT);
            pushMessage.negativeButtonText = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_NEGATIVE_BUTTON_TEXT);
            String deadline = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_DEADLINE);
            if (!TextUtils.isEmpty(deadline)) {
                try {
                    // The deadline is a calendar day in the device time zone; adding one day keeps
                    // the message valid through that whole day, so deadline day D expires at the
                    // start of day D+1.
                    pushMessage.deadline = new SimpleDateFormat("yyyy-MM-dd").parse(deadline);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(pushMessage.deadline);
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                    pushMessage.deadline = calendar.getTime();
                    if (System.currentTimeMillis() >= pushMessage.deadline.getTime()) {
                        gDebug.d("Message is expired. Deadline:" + deadline);
                        clearLatestPushMessage();
                        return null;
                    }
                } catch (ParseException e) {
                    // An unparsable deadline returns null but leaves the stored message in place,
                    // so it is parsed again on the next call.
                    gDebug.e(e);
                    return null;
                }
            }
            return pushMessage;
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return null;
    }

    private void handleMessage(String pushId, @Nullable JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }

        String title = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_TITLE);
        String content = jsonObject.optString(PUSH_DATA_KEY_MESSAGE_CONTENT);
        // A message with no content is neither stored nor notified; a missing title is replaced by
        // the app name for the notification only, while stored JSON keeps the original.
        if (TextUtils.isEmpty(content)) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            title = mAppContext.getString(R.string.app_name);
        }

        // An in-app message replaces any previously stored one and produces no notification.
        if (jsonObject.optBoolean(PUSH_DATA_KEY_MESSAGE_SHOW_IN_APP, false)) {
            gDebug.d("Show in App. Json:" + jsonObject);
            ConfigHost.setLatestPushMessage(mAppContext, jsonObject.toString());
            return;
        }

        // These extras have the shape getActivityIntent expects: the message action type plus the
        // full message JSON under data_content.
        Bundle extras = new Bundle();
        extras.putString(PUSH_DATA_KEY_ACTION_TYPE, PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE);
        extras.putString(PUSH_DATA_CONTENT, jsonObject.toString());
        extras.putString(PUSH_ID, pushId);
        PendingIntent contentIntent = getContentIntent(extras);

        createNotificationChannel();
        // The channel id matches the channel created just above; on API 26 and later a
        // notification posted to a missing channel is not shown.
        Notification notification = new NotificationCompat.Builder(mAppContext, PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE)
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(mAppContext, R.color.colorPrimary))
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent)
                .setTicker(content)
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_MAX)
                .build();

        NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.notify(getNotificationId(), notification);
        }
    }

    @Nullable
    private PendingIntent getContentIntent(@NonNull Bundle extras) {
        int flag;
        // Android 12 and later require each PendingIntent to declare its mutability, hence
        // FLAG_IMMUTABLE there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//SDK_INT大于或者等于 31（Android 12）
            flag = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        } else {
            flag = PendingIntent.FLAG_UPDATE_CURRENT;
        }
        Intent intent = new Intent(mAppContext, PushEmptyActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtras(extras);
        // The current time, truncated to int, serves as request code so each notification gets its
        // own PendingIntent; with a shared code FLAG_UPDATE_CURRENT would overwrite the extras of
        // an earlier one for the same activity.
        return PendingIntent.getActivity(mAppContext, (int) System.currentTimeMillis(), intent, flag);
    }

    private void createNotificationChannel() {
        // Channels exist only from API 26; creating a channel that already exists does not
        // duplicate it, so this runs again for each notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                NotificationChannel notificationChannel = new NotificationChannel(PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE,
                        PUSH_DATA_VALUE_ACTION_TYPE_MESSAGE,
                        NotificationManager.IMPORTANCE_HIGH);
                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }

    private int getNotificationId() {
        // Ids fall at random in 100..199, so two notifications can share an id and the later one
        // replaces the earlier.
        return new Random().nextInt(100) + 100;
    }

}
