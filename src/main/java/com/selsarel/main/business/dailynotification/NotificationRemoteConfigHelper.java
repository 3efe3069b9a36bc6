/*
 * Reads the website-notification settings from remote configuration under the "app" namespace,
 * most with a fixed default when the key is missing. Each accessor is an independent static read
 * with no shared state besides the logger, so calls can happen in any order and reflect the
 * current remote values. Scene checks look a scene string up in a configured string array or JSON
 * object. getWebsiteNotificationData picks one random entry from a configured URL list and copies
 * it into the notification helper's data holder.
 */
package com.selsarel.main.business.dailynotification;

import com.selsarel.main.ui.nofication.NotificationHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.util.ArrayUtils;

import java.util.Random;

public class NotificationRemoteConfigHelper {

    private static final ThLog gDebug = ThLog.createCommonLogger("NotificationRemoteConfigHelper");

    /**
     * Namespace passed with every key below; changing it moves all lookups to a different group of
     * remote values.
     */
    private static final String PREFIX = "app";

    // key
    private static final String KEY_WEBSITE_NOTIFY_ENABLED = "WebNotifyEnabled";
    private static final String KEY_WEBSITE_NOTIFY_URL_LIST = "WebNotifyUrlList";
    private static final String KEY_MAX_WEBSITE_NOTIFICATION_COUNT = "WebNotifyAliveMaxCount";
    private static final String KEY_WEBSITE_NOTIFICATION_MIN_INTERVAL = "WebNotifyInterval";
    private static final String KEY_WEBSITE_NOTIFICATION_MIN_INTERVAL_BY_SCENE
            = "WebNotifyIntervalByScene";

    private static final String KEY_WEBSITE_NOTIFY_INTERVAL_EXCLUDE_SCENES
            = "WebNotifyIntervalExcludeScenes";
    private static final String KEY_WEBSITE_NOTIFY_DISABLED_SCENES
            = "WebNotifyDisabledScenes";

    private static final String KEY_WEBSITE_NOTIFY_TIMER_DELAY_PERIOD
            = "WebNotifyTimerDelayPeriod";
    private static final String KEY_WEBSITE_NOTIFY_TIMER_PERIOD = "WebNotifyTimerPeriod";

    private static final String KEY_WEBSITE_NOTIFY_REPEAT_ENABLED = "WebsiteNotifyRepeatEnabled";

    private static final String KEY_WEBSITE_NOTIFY_BLOCK_IN_NIGHT_EXCLUDE_SCENES
            = "WebsiteNotifyBlockInNightExcludeScenes";

    /**
     * Defaults to true, so notifications stay on unless remote config turns them off.
     */
    public static boolean isWebsiteNotifyEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_WEBSITE_NOTIFY_ENABLED, true);
    }

    public static long getMaxWebsiteNotificationCount() {
        // Falls back to a cap of 5 when the key is not configured.
        return AppRemoteConfigController.getInstance().getLong(PREFIX, KEY_MAX_WEBSITE_NOTIFICATION_COUNT, 5);
    }

    /**
     * Expects a JSON object mapping scene names to intervals. A missing object or a missing scene
     * gives 0, not the global interval from getWebsiteNotificationInterval.
     */
    public static long getNotificationMinIntervalByScene(String scene) {
        ThJSONObject jsonObject = AppRemoteConfigController.getInstance()
                .getJsonObject(PREFIX, KEY_WEBSITE_NOTIFICATION_MIN_INTERVAL_BY_SCENE, null);
        if (jsonObject != null && jsonObject.has(scene)) {
            return jsonObject.getInterval(scene, 0);
        }
        return 0;
    }

    public static long getWebsiteNotificationInterval() {
        // Default is 2 * 60 * 60 * 1000 = 7,200,000, that is, two hours in milliseconds.
        return AppRemoteConfigController.getInstance().getInterval(PREFIX, KEY_WEBSITE_NOTIFICATION_MIN_INTERVAL, 2 * 60 * 60 * 1000);
    }

    /**
     * Returns true only when scene appears in the configured array; a null or empty array returns
     * false before the lookup.
     */
    public static boolean isInWebsiteNotifyIntervalExcludeScene(String scene) {
        String[] values = AppRemoteConfigController.getInstance().getStringArray(PREFIX, KEY_WEBSITE_NOTIFY_INTERVAL_EXCLUDE_SCENES, null);
        if (values == null || values.length == 0) {
            return false;
        }

        return ArrayUtils.contains(values, scene);
    }

    /**
     * Same lookup as the interval-exclude check, against a separate key.
     */
    public static boolean isInWebsiteNotifyDisabledScene(String scene) {
        String[] values = AppRemoteConfigController.getInstance().getStringArray(PREFIX, KEY_WEBSITE_NOTIFY_DISABLED_SCENES, null);
        if (values == null || values.length == 0) {
            return false;
        }

        return ArrayUtils.contains(values, scene);
    }

    /**
     * Default is 300,000 ms (five minutes).
     */
    public static long getWebsiteNotifyTimerDelayInterval() {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX, KEY_WEBSITE_NOTIFY_TIMER_DELAY_PERIOD, 5 * 60 * 1000);
    }

    public static long getWebsiteNotifyTimerPeriod() {
        // Default is 1,800,000 ms (thirty minutes).
        return AppRemoteConfigController.getInstance().getInterval(PREFIX, KEY_WEBSITE_NOTIFY_TIMER_PERIOD, 30 * 60 * 1000);
    }

    /**
     * Unlike the other scene checks, the caller supplies the fallback list: defaultScenes is used
     * when the key is absent, and a null or empty result still returns false.
     */
    public static boolean isInWebsiteNotifyBlockInNightExcludeScene(String scene, String[] defaultScenes) {
        String[] values = AppRemoteConfigController.getInstance().getStringArray(PREFIX, KEY_WEBSITE_NOTIFY_BLOCK_IN_NIGHT_EXCLUDE_SCENES, defaultScenes);
        if (values == null || values.length == 0) {
            return false;
        }

        return ArrayUtils.contains(values, scene);
    }

    public static NotificationHelper.WebsiteNotificationData getWebsiteNotificationData() {
        NotificationHelper.WebsiteNotificationData data = new NotificationHelper.WebsiteNotificationData();
        ThJSONArray jsonArray = AppRemoteConfigController.getInstance().getJsonArray(PREFIX, KEY_WEBSITE_NOTIFY_URL_LIST, null);

        try {
            // An absent or empty list gives empty URLs instead of leaving the fields unset.
            if (jsonArray == null || jsonArray.length() == 0) {
                data.websiteUrl = "";
                data.thumbnailUrl = "";
                return data;
            }

            Random r = new Random();
            // The choice is uniform over the list: with three entries, nextInt(3) returns 0, 1 or
            // 2, so each entry is picked about a third of the time.
            int randomIndex = r.nextInt(jsonArray.length());

            ThJSONObject jsonObject = jsonArray.getJSONObject(randomIndex);
            // Reads the videoUrl and coverImageUrl keys of the chosen element; a null element
            // gives empty strings for both.
            data.websiteUrl = jsonObject != null? jsonObject.getString("videoUrl", ""): "";
            data.thumbnailUrl = jsonObject != null? jsonObject.getString("coverImageUrl", ""): "";

        } catch (Exception e) {
            // Any exception is only logged, and the data object is still returned with whatever
            // fields were set before the failure.
            gDebug.e("jsonArray error", e);
        }

        return data;
    }

    public static boolean isWebsiteNotificationRepeatEnabled() {
        // Off unless remote config enables it.
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_WEBSITE_NOTIFY_REPEAT_ENABLED, false);

    }

}
