/*
 * Persists push state in one preference store named push_profile. It holds the region, language,
 * locale, timezone, license and app version last used, the last uploaded token and uid, timestamps
 * and flags, and a queue of topics waiting to be unsubscribed. Every accessor is static and goes
 * through one shared ConfigProxy, pairing a getter that supplies a fallback with a setter on the
 * same key. The topic queue is stored as a single JSON array string, and the add and remove
 * helpers read, change and write it back whole.
 */
package com.welvelix.common.push;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Saves status variables about push.
 *
 */
public final class PushConfigHost {

    public static final String KEY_DC_REGION = "dc_region";

    public static final String KEY_DC_LANGUAGE = "dc_language";

    public static final String KEY_DC_LOCALE = "dc_locale";

    public static final String KEY_DC_TIMEZONE = "dc_timezone";

    private static final String KEY_FIREBASE_TOKEN = "firebase_token";

    private static final String KEY_UID = "uid";

    public static final String KEY_DC_LICENSE = "dc_license";

    public static final String KEY_DC_VERSION = "dc_version";

    /**
     * The stored key name differs from the constant's name, and changing the string would orphan
     * values already saved under the old key.
     */
    private static final String KEY_LAST_PUSH_USER_ALIVE_TIME = "updated_register_user_info_time";

    private static final String KEY_TO_BE_UNSUBSCRIBE_TOPIC_LIST = "to_be_unsubscribe_topic_list";

    private static final String KEY_SEND_TOKEN_STATE_FOR_NEW_USER = "send_token_state_for_new_user";

    private static final String KEY_UPDATE_TOKEN_TIMESTAMP = "send_update_token_timestamp";

    private static final String KEY_HAS_TRACKED_PUSH_USER_INFO = "has_tracked_push_user_info";

    private static final String CONFIG_FILE_NAME = "push_profile";

    /**
     * Created once in the static block when the class loads, and shared by every accessor below.
     */
    private static final ConfigProxy gConfigProxy;

    static {
        gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);
    }

    /**
     * The class holds only static members and cannot be instantiated.
     */
    private PushConfigHost() {
    }

    /**
     * 最后一次订阅的国家/地区
     */
    public static void setLastSubscribeRegion(@NonNull Context context, @Nullable String country) {
        gConfigProxy.setValue(context, KEY_DC_REGION, country);
    }

    @NonNull
    public static String getLastSubscribeRegion(@NonNull Context context) {
        // Asks for "" as the fallback when no region has been stored.
        return gConfigProxy.getValue(context, KEY_DC_REGION, "");
    }

    /**
     * 最后一次订阅的语言
     */
    public static void setLastSubscribeLanguage(@NonNull Context context, @Nullable String language) {
        gConfigProxy.setValue(context, KEY_DC_LANGUAGE, language);
    }

    @NonNull
    public static String getLastSubscribeLanguage(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_DC_LANGUAGE, "");
    }


    /**
     * 最后一次订阅的区域格式
     *
     */
    public static void setLastSubscribeLocale(@NonNull Context context, @Nullable String format) {
        gConfigProxy.setValue(context, KEY_DC_LOCALE, format);
    }

    @NonNull
    public static String getLastSubscribeLocale(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_DC_LOCALE, "");
    }


    /**
     * 最后一次设定的时区
     */
    public static void setLastSubscribeTimezone(@NonNull Context context, @Nullable String timezone) {
        gConfigProxy.setValue(context, KEY_DC_TIMEZONE, timezone);
    }

    @NonNull
    public static String getLastSubscribeTimezone(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_DC_TIMEZONE, "");
    }

    /**
     * 设置获取最后一次上传服务器的firebase的Token
     */
    @Nullable
    public static String getLastPushToken(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_FIREBASE_TOKEN, "");
    }

    public static void setLastPushToken(@NonNull Context context, @Nullable String token) {
        gConfigProxy.setValue(context, KEY_FIREBASE_TOKEN, token);
    }


    /**
     * 设置获取最后一次上传服务器的uid
     */
    @Nullable
    public static String getUid(@NonNull Context context) {
        // Unlike the string getters above, the fallback here is null, so callers must handle a uid
        // that was never saved.
        return gConfigProxy.getValue(context, KEY_UID, null);
    }

    public static void setUid(@NonNull Context context, @Nullable String uid) {
        gConfigProxy.setValue(context, KEY_UID, uid);
    }

    /**
     * 上一次用户的许可
     */
    public static void setLastUserLicenseType(@NonNull Context context, @Nullable String licenseType) {
        gConfigProxy.setValue(context, KEY_DC_LICENSE, licenseType);
    }

    @NonNull
    public static String getLastUserLicenseType(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_DC_LICENSE, "");
    }

    /**
     * 上一次的版本记录
     */
    public static void setLastAppVersion(@NonNull Context context, int version_code) {
        gConfigProxy.setValue(context, KEY_DC_VERSION, version_code);
    }

    public static int getLastAppVersion(@NonNull Context context) {
        // Falls back to 0 when no version has been stored.
        return gConfigProxy.getValue(context, KEY_DC_VERSION, 0);
    }

    /**
     * 上一次的活跃统计时间
     */
    public static long getLastPushUserAliveTime(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_PUSH_USER_ALIVE_TIME, 0L);
    }

    public static void setLastPushUserAliveTime(@NonNull Context context, long timestamp) {
        gConfigProxy.setValue(context, KEY_LAST_PUSH_USER_ALIVE_TIME, timestamp);
    }

    /**
     * 获取/设置 待解绑主题列表
     */
    public static List<String> getToBeUnsubscribeTopicList(@NonNull Context context) {
        // Built fresh on every call, so callers may change the returned list without touching
        // storage until they pass it to the setter.
        List<String> topics = new ArrayList<>();

        String topicsStr = gConfigProxy.getValue(context, KEY_TO_BE_UNSUBSCRIBE_TOPIC_LIST, null);
        // A missing key yields an empty list.
        if (topicsStr != null) {
            try {
                JSONArray topicJSONArray = new JSONArray(topicsStr);
                for (int i = 0; i < topicJSONArray.length(); i++) {
                    topics.add(topicJSONArray.getString(i));
                }
            } catch (JSONException e) {
                // A malformed stored value is only logged. The list keeps any topics read before
                // the failure, and stays empty if the string was not a JSON array at all.
                e.printStackTrace();
            }
        }

        return topics;
    }

    /**
     *
     * 把需要解绑的主题加入到待解绑主题列表中
     *
     * @param topic - 需要解绑的主题
     */
    public static void addTopicIntoToBeUnsubscribeTopicList(@NonNull Context context, String topic) {
        // Read-modify-write of the whole stored list. For example, stored ["a"] plus "b" becomes
        // ["a","b"], while adding "a" again leaves the contents unchanged.
        List<String> topics = getToBeUnsubscribeTopicList(context);
        if (!topics.contains(topic)) {
            topics.add(topic);
        }
        // The list is written back even when the topic was already present.
        setToBeUnsubscribeTopicList(context, topics);
    }

    /**
     * 把已经解绑成功之后的主题从待解绑主题列表中删除
     */
    public static void removeTopicFromToBeUnsubscribeTopicList(@NonNull Context context, String topic) {
        List<String> topics = getToBeUnsubscribeTopicList(context);
        // List.remove(Object) drops only the first match and reports whether it found one, so
        // storage is rewritten only when the list actually changed.
        if (topics.remove(topic)) {
            setToBeUnsubscribeTopicList(context, topics);
        }
    }

    public static void setToBeUnsubscribeTopicList(@NonNull Context context, List<String> topics) {
        // Serialises in list order. For example, [news, sports] becomes the string
        // ["news","sports"], which getToBeUnsubscribeTopicList parses back into the same list.
        JSONArray topicJSONArray = new JSONArray();
        for (String topic : topics) {
            topicJSONArray.put(topic);
        }

        gConfigProxy.setValue(context, KEY_TO_BE_UNSUBSCRIBE_TOPIC_LIST, topicJSONArray.toString());
    }


    private static String getTopicListStr(List<String> topics) {
        // Joins topics with commas, so [a, b] becomes "a,b".
        StringBuilder sb = new StringBuilder();
        for (String topic : topics) {
            sb.append(topic).append(",");
        }

        // Deletes the trailing comma. An empty list skips this step and yields an empty string.
        if (sb.length() > 0) {
            sb.delete(sb.length() - 1, sb.length());
        }

        return sb.toString();
    }


    /**
     * 判断是否已经把Push Token上传给新用户
     */
    public static boolean hasSendPushTokenForNewUser(@NonNull Context context) {
        // Falls back to false until setHasSendPushTokenForNewUser stores true.
        return gConfigProxy.getValue(context, KEY_SEND_TOKEN_STATE_FOR_NEW_USER, false);
    }

    public static void setHasSendPushTokenForNewUser(@NonNull Context context, boolean hasSend) {
        gConfigProxy.setValue(context, KEY_SEND_TOKEN_STATE_FOR_NEW_USER, hasSend);
    }


    /**
     * 获取上次手动调用Update用户信息接口的时间戳
     */
    public static long getUpdateTokenTimestamp(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_UPDATE_TOKEN_TIMESTAMP, 0L);
    }


    /**
     * 设置手动调用Update用户信息接口的时间戳
     */
    public static void setUpdateTokenTimestamp(@NonNull Context context, long timestamp) {
        gConfigProxy.setValue(context, KEY_UPDATE_TOKEN_TIMESTAMP, timestamp);
    }

    public static boolean hasTrackedPushUserInfo(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_TRACKED_PUSH_USER_INFO, false);
    }

    public static void setHasTrackedPushUserInfo(@NonNull Context context, boolean tracked) {
        gConfigProxy.setValue(context, KEY_HAS_TRACKED_PUSH_USER_INFO, tracked);
    }

}
