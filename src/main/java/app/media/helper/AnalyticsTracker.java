/*
 * Reads and writes app settings through one shared preferences helper. Each getter supplies the
 * default used while its key is unset. Many getters are aliases that forward to a single accessor,
 * so they return the same value. Id lists are kept as comma-joined strings, and every edit of the
 * unread-task list reads, changes and rewrites the whole string.
 */
package app.media.helper;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;

import app.logging.Logger2;
import app.media.PlayListDisplayConfig;
import app.media.ViewCountConfig;
import app.prefs.SharedPreferencesHelper;

/**
 * The app's settings: static accessors over the preference file "Kidd" (the keys of
 * com.selsarel.main.business.ConfigHost). Callers also read and write PREFS directly.
 */
public final class AnalyticsTracker {
    /**
     * Used in this class only by the two unread-task methods.
     */
    public static final Logger2 LOG = Logger2.getLogger(AnalyticsTracker.class);

    /**
     * Every accessor below goes through this one helper, so all keys share a single preference
     * file.
     */
    public static final SharedPreferencesHelper PREFS = new SharedPreferencesHelper("Kidd");

    // The same helper under the other names callers read it by.
    public static final SharedPreferencesHelper PreferenceManager = PREFS;
    public static final SharedPreferencesHelper prefs = PREFS;
    public static final SharedPreferencesHelper preferences = PREFS;
    public static final SharedPreferencesHelper preferenceManager = PREFS;
    public static final SharedPreferencesHelper config = PREFS;
    public static final SharedPreferencesHelper configProxy = PREFS;

    public static int getLaunchTimes(Context context) {
        // getInt takes the default before the key, unlike getBoolean and getString; the count is 0
        // until launch_times is stored.
        return PREFS.getInt(context, 0, "launch_times");
    }

    public static int getLaunchCount(Context context) {
        return getLaunchTimes(context);
    }

    public static boolean isDebugEnabled(Context context) {
        return PREFS.getBoolean(context, "debug_enabled", false);
    }

    /**
     * isDebug, isDebugLogEnabled and isDeveloperMode all read "debug_enabled", so one stored flag
     * switches all of them together.
     */
    public static boolean isDebug(Context context) {
        return isDebugEnabled(context);
    }

    public static boolean isDebugLogEnabled(Context context) {
        return isDebugEnabled(context);
    }

    public static boolean isDeveloperMode(Context context) {
        return isDebugEnabled(context);
    }

    public static boolean isScreenshotAllowed(Context context) {
        // Unlike the other flags, this one defaults to true, so screenshots stay allowed until the
        // setting is turned off.
        return PREFS.getBoolean(context, "allow_screenshot", true);
    }

    public static boolean isLockEnabled(Context context) {
        return PREFS.getBoolean(context, "enable_lock", false);
    }

    public static boolean isOnlyWifi(Context context) {
        return PREFS.getBoolean(context, "is_only_wifi", false);
    }

    /**
     * isDownloadWifiOnly and shouldRestrictToWifi share the "is_only_wifi" key, which is off by
     * default.
     */
    public static boolean isDownloadWifiOnly(Context context) {
        return isOnlyWifi(context);
    }

    public static boolean shouldRestrictToWifi(Context context) {
        return isOnlyWifi(context);
    }

    public static long getCurrentTabId(Context context) {
        // Returns -1 when no tab id is stored.
        return PREFS.getLong(context, "current_tab_id", -1L);
    }

    /**
     * The tab of the main screen chosen last ("Video", "Music", "DownloadFromWebBrowser", ...).
     */
    public static void setLastSelectedTabTag(Context context, String tag) {
        PREFS.putString(context, "last_selected_tab_tag", tag);
    }

    /**
     * Defaults to "Google" until another engine is stored.
     */
    public static String getSearchEngine(Context context) {
        return PREFS.getString(context, "whichSearchEnginUsed", "Google");
    }

    public static String getSearchEngineName(Context context) {
        return getSearchEngine(context);
    }

    public static void setSearchEngine(Context context, String searchEngine) {
        PREFS.putString(context, "whichSearchEnginUsed", searchEngine);
    }

    public static int getSortType(Context context) {
        // "sort_type" is a key of its own, separate from the playlist sort below.
        return PREFS.getInt(context, 0, "sort_type");
    }

    /**
     * Sort of the video list (the playlist page of the local videos).
     */
    public static int getSortTypeForPlaylist(Context context) {
        // getVideoSortType, getVideoSortOption, getAllVideosSortType and getSortTypeForVideoList
        // forward here. setVideoSortType writes this same key, so all of them share one value.
        return PREFS.getInt(context, 0, "sort_type_for_playlist");
    }

    public static int getVideoSortType(Context context) {
        return getSortTypeForPlaylist(context);
    }

    public static int getVideoSortOption(Context context) {
        return getSortTypeForPlaylist(context);
    }

    public static int getAllVideosSortType(Context context) {
        return getSortTypeForPlaylist(context);
    }

    public static int getSortTypeForVideoList(Context context) {
        return getSortTypeForPlaylist(context);
    }

    public static void setVideoSortType(Context context, int sortType) {
        // putInt takes the value before the key, matching getInt's default-first order.
        PREFS.putInt(context, sortType, "sort_type_for_playlist");
    }

    /**
     * getFolderSortOption and getFolderSortMode read this key, while getFolderSortType reads the
     * separate in-folder key below.
     */
    public static int getSortTypeForFolder(Context context) {
        return PREFS.getInt(context, 0, "sort_type_for_folder");
    }

    public static int getFolderSortOption(Context context) {
        return getSortTypeForFolder(context);
    }

    public static int getFolderSortMode(Context context) {
        return getSortTypeForFolder(context);
    }

    public static int getSortTypeForListInFolder(Context context) {
        return PREFS.getInt(context, 0, "sort_type_for_list_in_folder");
    }

    public static int getFolderSortType(Context context) {
        return getSortTypeForListInFolder(context);
    }

    /**
     * Dark mode setting; 3 until one is chosen.
     */
    public static int getThemeMode(Context context) {
        return PREFS.getInt(context, 3, "dark_mode");
    }

    /**
     * The PlayListDisplayConfig JSON of the local videos; while unset, that of a new config.
     */
    public static String getDisplayConfigJson(Context context) {
        // The default config is built and serialised on every call, even when a value is stored,
        // because Java evaluates the argument before getString runs.
        return PREFS.getString(context, "display_mode_local_videos", new PlayListDisplayConfig().toJson());
    }

    /**
     * This getter and the three below it all return the same local-videos JSON.
     */
    public static String getLocalVideosDisplayMode(Context context) {
        return getDisplayConfigJson(context);
    }

    public static String getPlayListConfigJson(Context context) {
        return getDisplayConfigJson(context);
    }

    public static String getDisplayConfig(Context context) {
        return getDisplayConfigJson(context);
    }

    public static String getFolderDisplayConfig(Context context) {
        return getDisplayConfigJson(context);
    }

    public static void setDisplayConfigJson(Context context, String json) {
        PREFS.putString(context, "display_mode_local_videos", json);
    }

    /**
     * The ViewCountConfig JSON of the downloaded lists; while unset, that of a new config.
     */
    public static String getDisplayModeJson(Context context) {
        // As with the local-videos config, the default ViewCountConfig is built on each call
        // whether or not a value is stored.
        return PREFS.getString(context, "display_mode", new ViewCountConfig().toJson());
    }

    public static String getDisplayMode(Context context) {
        return getDisplayModeJson(context);
    }

    public static void setFailPopupShown(Context context, long taskId, boolean shown) {
        // Each task has its own flag, because the id is appended to the key; task 42 uses
        // "has_show_fail_popup_notification42".
        PREFS.putBoolean(context, "has_show_fail_popup_notification" + taskId, shown);
    }

    /**
     * Ids stored under key as "1,2,3"; empty when nothing is stored.
     */
    public static ArrayList<Long> getTaskIdList(Context context, String key) {
        ArrayList<Long> ids = new ArrayList<>();
        // With a null default, both an absent key and an empty string take the early return.
        String stored = PREFS.getString(context, key, null);
        if (TextUtils.isEmpty(stored)) {
            return ids;
        }
        // Each comma-separated piece must be a plain long: "7,12" gives [7, 12], while an empty
        // piece, as in "7,,12", makes parseLong throw NumberFormatException.
        for (String id : stored.split(",")) {
            ids.add(Long.parseLong(id));
        }
        return ids;
    }

    public static ArrayList<Long> getLongList(Context context, String key) {
        return getTaskIdList(context, key);
    }

    public static void saveTaskIdList(Context context, String key, ArrayList<Long> ids) {
        // Writes the format getTaskIdList splits. An empty list stores an empty string, which
        // reads back as an empty list.
        PREFS.putString(context, key, TextUtils.join(",", ids));
    }

    public static void putLongList(Context context, String key, ArrayList<Long> ids) {
        saveTaskIdList(context, key, ids);
    }

    public static int getNewUnreadTaskCount(Context context) {
        // Counts by parsing the whole stored string on every call.
        int count = getTaskIdList(context, "new_unread_task_list").size();
        LOG.debug("getNewUnreadTaskListCount, count:" + count);
        return count;
    }

    public static void removeNewUnreadTask(Context context, long taskId) {
        ArrayList<Long> ids = getTaskIdList(context, "new_unread_task_list");
        // Long.valueOf makes remove match by value instead of treating taskId as an index. Only
        // the first occurrence is removed, and the list is saved only when something was removed.
        if (ids.remove(Long.valueOf(taskId))) {
            LOG.debug("removeTaskIdFromNewUnreadTaskListIfNeeded, taskId:" + taskId);
            saveTaskIdList(context, "new_unread_task_list", ids);
        }
    }
}
