/*
 * Lets a host hook into three points of push handling: pass-through data messages, notifications
 * that arrive while the app is in the foreground, and notifications the user swipes away. Each
 * method has a default that returns false, so an implementer overrides only the cases it handles.
 */
package com.welvelix.common.push;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Map;

import org.json.JSONObject;

/**
 * Notifies when a push message arrives and does some handling.
 *
 */
public interface IPushBroadcastHandler {

    /**
     * 用于透传
     */
    @WorkerThread
    default boolean handlePushData(Context context, @NonNull String pushType, @NonNull String pushId, @Nullable JSONObject param, @NonNull JSONObject extra, boolean foreground) {
        return false;
    }

    /**
     * 用于处理Push Message
     * 如果此方法return true，则不会默认弹出消息
     */
    @WorkerThread
    default boolean handlePushNotificationOnForeground(Context context, @NonNull String pushType, String title, String content, Map<String, String> extras) {
        return false;
    }

    /**
     * 用于Push被滑动删除事件处理
     */
    default boolean onHandlePushDismiss(final Context context, @NonNull String pushType, @NonNull final String notificationId, @Nullable Bundle bundle) {
        // Unlike the other two methods, this one is not marked @WorkerThread.
        return false;
    }

}
