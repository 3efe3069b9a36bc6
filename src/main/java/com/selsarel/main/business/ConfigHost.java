/*
 * Persists app settings and flags as key-value pairs in one preference store. The store is opened
 * once through PreferenceFactory under CONFIG_FILE_NAME. Every accessor is static and passes the
 * caller's Context to the shared proxy. Each getter supplies a fixed default that comes back when
 * the key has never been written, so the first run behaves as the defaults say. A few methods
 * build keys per task, app type or scene. Others keep ordered id lists as comma-joined strings, or
 * coordinate two keys, such as the unlock failure count and its timestamp.
 */
package com.selsarel.main.business;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selsarel.common.model.ScreenOffPolicy;
import com.selsarel.main.model.AlbumDisplayModeModel;
import com.selsarel.main.model.AppType;
import com.selsarel.main.model.DarkMode;
import com.selsarel.main.model.DisplayMode;
import com.selsarel.main.model.DisplayModeGroup;
import com.selsarel.main.model.DisplayModeGroupForLocalVideos;
import com.selsarel.main.model.DownloadLocation;
import com.selsarel.main.model.SortType;
import com.welvelix.common.ThLog;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds no instance state: every method is static and works through the single shared
 * gConfigProxy. Any two callers that touch the same key therefore see and overwrite each other's
 * values.
 */
public class ConfigHost {

    /**
     * Public, unlike the other keys, so code outside this class can name the key that
     * getVersionCode and setVersionCode use.
     */
    public static final String KEY_VERSION_CODE = "VersionCode";
    /**
     * Every accessor goes through the proxy created from this name. Changing it changes which
     * store all of them read and write, and values saved under the old name would then read as
     * defaults.
     */
    public static final String CONFIG_FILE_NAME = "Kidd";
    /**
     * Only the id-list methods log through this logger, to trace additions, removals, clears and
     * counts of the unread-task and highlighted-album lists.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("ConfigHost");

    /**
     * These key strings, and those declared near the end of the class, are compile-time constants,
     * so methods above their declarations can use them no matter where they sit. The string value,
     * not the constant's name, is what is stored. Editing a value makes previously saved data read
     * as the default.
     */
    private static final String KEY_NAVIGATION_DOWNLOAD_VIDEO_REFERRER_URL = "navigation_download_video_referrer_url";
    private static final String KEY_IS_FRESH_INSTALL = "FreshInstall";
    private static final String KEY_FRESH_INSTALL_VERSION_CODE = "FreshInstallVersionCode";
    private static final String KEY_USER_RANDOM_NUMBER = "user_random_number";
    private static final String KEY_FAKE_REGION = "FakeRegion";
    private static final String KEY_USE_STAGING_SERVER = "use_staging_server";
    private static final String KEY_HAS_INIT_BOOKMARK = "has_init_bookmark";
    private static final String KEY_HAS_CRASH_HAPPENED = "has_crash_happened";

    /**
     * Created during class initialisation and shared by every method. The proxy is handed a
     * Context on each call rather than holding one, so callers need not initialise this class
     * before use.
     */
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(CONFIG_FILE_NAME);

    /**
     * Returns whatever file the proxy reports for this store. Useful for inspecting or exporting
     * the raw settings.
     */
    public static File getConfigFile(Context context) {
        return gConfigProxy.getConfigFile(context);
    }

    /**
     * Defaults to 0 before the first write. This class only stores the number; counting launches
     * means reading it, adding one and calling setLaunchTimes.
     */
    public static int getLaunchTimes(Context context) {
        return gConfigProxy.getValue(context, KEY_LAUNCH_TIMES, 0);
    }

    public static void setLaunchTimes(Context context, int times) {
        gConfigProxy.setValue(context, KEY_LAUNCH_TIMES, times);
    }

    /**
     * Kept separate from KEY_VERSION_CODE, so the version at first install can stay fixed while
     * setVersionCode tracks the current one.
     */
    public static void setFreshInstallVersionCode(Context context, int versionCode) {
        gConfigProxy.setValue(context, KEY_FRESH_INSTALL_VERSION_CODE, versionCode);
    }

    public static int getFreshInstallVersionCode(Context context) {
        return gConfigProxy.getValue(context, KEY_FRESH_INSTALL_VERSION_CODE, 0);
    }

    /**
     * A result of 0 means no version code has been stored yet, for example on a first launch
     * before setVersionCode runs.
     */
    public static int getVersionCode(Context context) {
        return gConfigProxy.getValue(context, KEY_VERSION_CODE, 0);
    }

    public static void setVersionCode(Context context, int versionCode) {
        gConfigProxy.setValue(context, KEY_VERSION_CODE, versionCode);
    }

    /**
     * 0L is returned until setFirstOpenTime is called. Callers can treat 0 as "never opened".
     */
    public static long getFirstOpenTime(Context context) {
        return gConfigProxy.getValue(context, KEY_FIRST_OPEN_TIME, 0L);
    }

    public static void setFirstOpenTime(Context context, long firstOpenTime) {
        gConfigProxy.setValue(context, KEY_FIRST_OPEN_TIME, firstOpenTime);
    }

    /**
     * Defaults to -1, so an unset value can be told apart from any stored number, as long as
     * callers never store -1 themselves.
     */
    public static int getUserRandomNumber(Context context) {
        return gConfigProxy.getValue(context, KEY_USER_RANDOM_NUMBER, -1);
    }

    public static void setUserRandomNumber(Context context, int userRandomNumber) {
        gConfigProxy.setValue(context, KEY_USER_RANDOM_NUMBER, userRandomNumber);
    }

    /**
     * Defaults to true. The install counts as fresh until setIsFreshInstall(context, false) has
     * been written once.
     */
    public static boolean isFreshInstall(Context context) {
        return gConfigProxy.getValue(context, KEY_IS_FRESH_INSTALL, true);
    }

    public static void setIsFreshInstall(Context context, boolean freshInstall) {
        gConfigProxy.setValue(context, KEY_IS_FRESH_INSTALL, freshInstall);
    }

    /**
     * Defaults to false, so the staging flag is off unless explicitly turned on.
     */
    public static boolean doesUseStagingServer(Context context) {
        return gConfigProxy.getValue(context, KEY_USE_STAGING_SERVER, false);
    }

    public static void setUseStagingServer(Context context, boolean useStagingServer) {
        gConfigProxy.setValue(context, KEY_USE_STAGING_SERVER, useStagingServer);
    }

    public static boolean hasInitBookmark(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_INIT_BOOKMARK, false);
    }

    public static void setInitBookmark(Context context, boolean init) {
        gConfigProxy.setValue(context, KEY_HAS_INIT_BOOKMARK, init);
    }

    /**
     * Returns null when no region has been stored. Callers must handle null before using the
     * value.
     */
    public static String getFakeRegion(Context context) {
        return gConfigProxy.getValue(context, KEY_FAKE_REGION, null);
    }

    public static void setFakeRegion(Context context, String region) {
        gConfigProxy.setValue(context, KEY_FAKE_REGION, region);
    }

    public static boolean isDebugEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_DEBUG_ENABLED, false);
    }

    public static void setDebugEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_DEBUG_ENABLED, enabled);
    }

    public static boolean isDownloadDebugEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_DOWNLOAD_DEBUG_ENABLED, false);
    }

    public static void setDownloadDebugEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_DOWNLOAD_DEBUG_ENABLED, enabled);
    }

    /**
     * Reads the log-collection flag, which defaults to false when unset.
     */
    public static boolean isCollectLogEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_IS_COLLECT_LOG_ENABLED, false);
    }

    /**
     * Defaults to false, so the disclaimer counts as not yet accepted until
     * setWebBrowserDownloadDisclaimAccept(true) is written.
     */
    public static boolean hasWebBrowserDownloadDisclaimAccept(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_ACCEPT_WEB_BROWSER_DISCLAIM, false);
    }

    public static void setWebBrowserDownloadDisclaimAccept(Context context, boolean hasAccept) {
        gConfigProxy.setValue(context, KEY_HAS_ACCEPT_WEB_BROWSER_DISCLAIM, hasAccept);
    }

    public static boolean hasShownVideoDownloadGuide(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE, false);
    }

    public static void setShownVideoDownloadGuide(Context context, boolean hasShown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE, hasShown);
    }

    /**
     * Uses its own key, separate from hasShownVideoDownloadGuide, so the guide in the web tab is
     * tracked on its own.
     */
    public static boolean hasShownVideoDownloadGuideInWebTab(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE_IN_WEB_TAB, false);
    }

    public static void setShownVideoDownloadGuideInWebTab(Context context, boolean hasShown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE_IN_WEB_TAB, hasShown);
    }

    public static boolean getHasShownVideoFabClickTip(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_VIDEO_FAB_CLICK_TIP, false);
    }

    public static void setHasShownVideoFabClickTip(Context context, boolean hasShown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_VIDEO_FAB_CLICK_TIP, hasShown);
    }

    public static boolean getHasShowImageDownloadedTip(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOW_IMAGE_DOWNLOADED_TIP, false);
    }

    public static void setHasShowImageDownloadedTip(Context context, boolean hasShown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOW_IMAGE_DOWNLOADED_TIP, hasShown);
    }

    public static boolean hasClickedWebTab(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_CLICKED_WEB_TAB, false);
    }

    public static void setHasClickedWebTab(Context context, boolean hasClicked) {
        gConfigProxy.setValue(context, KEY_HAS_CLICKED_WEB_TAB, hasClicked);
    }

    /**
     * Writes the same key that getShouldShowWaterMarkTips reads. Storing false turns the tips off.
     */
    public static void setShouldShowWaterMarkTips(Context context, boolean shouldShow) {
        gConfigProxy.setValue(context, KEY_FIRST_SHOW_TIKTOK_NO_WATERMARK_TIPS, shouldShow);
    }

    /**
     * Defaults to true, unlike most flags here. The tips show until
     * setShouldShowWaterMarkTips(false) is stored.
     */
    public static boolean getShouldShowWaterMarkTips(Context context) {
        return gConfigProxy.getValue(context, KEY_FIRST_SHOW_TIKTOK_NO_WATERMARK_TIPS, true);
    }

    public static boolean doesDeveloperDoorOpened(Context context) {
        return gConfigProxy.getValue(context, KEY_DEVELOPER_DOOR_OPENED, false);
    }

    public static void setDeveloperDoorOpened(Context context, boolean isOpened) {
        gConfigProxy.setValue(context, KEY_DEVELOPER_DOOR_OPENED, isOpened);
    }

    /**
     * The count of rating refusals starts at 0. Incrementing is left to callers.
     */
    public static int getRefuseToRateTimes(Context context) {
        return gConfigProxy.getValue(context, KEY_REFUSE_TO_RATE_TIMES, 0);
    }

    public static void setRefuseToRateTimes(Context context, int times) {
        gConfigProxy.setValue(context, KEY_REFUSE_TO_RATE_TIMES, times);
    }

    /**
     * Holds a running click count that defaults to 0. Callers read it, add one and write it back
     * with setClickPicturesOrVideosDownloadCount.
     */
    public static int getClickPicturesOrVideosDownloadCount(Context context) {
        return gConfigProxy.getValue(context, KEY_CLICK_DOWNLOAD_PICTURES_OR_VIDEOS_COUNT, 0);
    }

    public static void setClickPicturesOrVideosDownloadCount(Context context, int count) {
        gConfigProxy.setValue(context, KEY_CLICK_DOWNLOAD_PICTURES_OR_VIDEOS_COUNT, count);
    }

    /**
     * A time of 0L means the rate dialog has never been recorded as shown.
     */
    public static long getLastShowRateStarDialogTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_SHOW_RATE_STAR_DIALOG_TIME, 0L);
    }

    public static void setLastShowRateStarDialogTime(Context context, long timeMs) {
        gConfigProxy.setValue(context, KEY_LAST_SHOW_RATE_STAR_DIALOG_TIME, timeMs);
    }

    public static long getLastShowSetDefaultBrowserTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_SHOW_SET_DEFAULT_BROWSER_TIME, 0L);
    }

    public static void setLastShowSetDefaultBrowserTime(Context context, long timeMs) {
        gConfigProxy.setValue(context, KEY_LAST_SHOW_SET_DEFAULT_BROWSER_TIME, timeMs);
    }

    /**
     * Stored as a long even though it counts prompts, so it must be read and written with long
     * values to match the stored type.
     */
    public static long getPromptSetAsDefaultBrowserTimes(Context context) {
        return gConfigProxy.getValue(context, KEY_PROMPT_SET_AS_DEFAULT_BROWSER_TIMES, 0L);
    }

    public static void setPromptSetAsDefaultBrowserTimes(Context context, long promptTimes) {
        gConfigProxy.setValue(context, KEY_PROMPT_SET_AS_DEFAULT_BROWSER_TIMES, promptTimes);
    }

    /**
     * Defaults to false. Once true is stored, the default-browser prompt stays suppressed until it
     * is explicitly set back.
     */
    public static boolean shouldSetAsDefaultBrowserNeverShow(Context context) {
        return gConfigProxy.getValue(context, KEY_SET_AS_DEFAULT_BROWSER_NEVER_SHOW, false);
    }

    public static void setSetAsDefaultBrowserNeverShow(Context context, boolean neverShow) {
        gConfigProxy.setValue(context, KEY_SET_AS_DEFAULT_BROWSER_NEVER_SHOW, neverShow);
    }

    /**
     * Passes through to the proxy's flush. It is the one method here that is not tied to a single
     * key.
     */
    public static void flush(Context context) {
        gConfigProxy.flush(context);
    }

    /**
     * Defaults to false, so rating prompts are allowed until setRateNeverShow(true) is stored.
     */
    public static boolean getRateNeverShow(Context context) {
        return gConfigProxy.getValue(context, KEY_RATE_NEVER_SHOW, false);
    }

    public static void setRateNeverShow(Context context, boolean never) {
        gConfigProxy.setValue(context, KEY_RATE_NEVER_SHOW, never);
    }

    /**
     * Defaults to false until setMakeADownloader(true) records that a download has been made.
     */
    public static boolean hasEverMakeADownloader(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_EVER_MAKE_A_DOWNLOAD, false);
    }

    public static void setMakeADownloader(Context context, boolean hasEver) {
        gConfigProxy.setValue(context, KEY_HAS_EVER_MAKE_A_DOWNLOAD, hasEver);
    }

    /**
     * Defaults to -1L, so "no tab stored" is distinct from any non-negative tab id.
     */
    public static long getCurrentTabId(Context context) {
        return gConfigProxy.getValue(context, KEY_CURRENT_TAB_ID, -1L);
    }

    public static void setCurrentTabId(Context context, long currentTabId) {
        gConfigProxy.setValue(context, KEY_CURRENT_TAB_ID, currentTabId);
    }

    /**
     * Returns null when no language has been chosen. Callers decide what null means, such as
     * following the system language.
     */
    public static String getLanguage(Context context) {
        return gConfigProxy.getValue(context, KEY_LANGUAGE, null);
    }

    public static void setLanguage(Context context, String language) {
        gConfigProxy.setValue(context, KEY_LANGUAGE, language);
    }

    /**
     * Writes the same key that hasAcceptPrivacyPolicy reads, which defaults to false.
     */
    public static void setAcceptPrivacyPolicy(Context context, boolean accept) {
        gConfigProxy.setValue(context, KEY_ACCEPT_PRIVACY_POLICY, accept);
    }

    public static boolean hasAcceptPrivacyPolicy(Context context) {
        return gConfigProxy.getValue(context, KEY_ACCEPT_PRIVACY_POLICY, false);
    }

    /**
     * Returns null when no push message has been stored.
     */
    public static String getLatestPushMessage(Context context) {
        return gConfigProxy.getValue(context, KEY_LATEST_PUSH_MESSAGE, null);
    }

    public static void setLatestPushMessage(Context context, String message) {
        gConfigProxy.setValue(context, KEY_LATEST_PUSH_MESSAGE, message);
    }

    /**
     * Reads back whatever string setLockPin stored under KEY_LOCK_PIN. This class does not
     * transform the value, so any hashing happens in the caller before setLockPin. Returns null
     * when nothing is stored.
     */
    public static String getLockPasswordHashed(Context context) {
        return gConfigProxy.getValue(context, KEY_LOCK_PIN, null);
    }

    /**
     * Returns the proxy's write result, so callers can tell whether the new PIN was actually
     * saved.
     */
    public static boolean setLockPin(Context context, String lockPassword) {
        return gConfigProxy.setValue(context, KEY_LOCK_PIN, lockPassword);
    }

    /**
     * Returns null when no email has been stored.
     */
    public static String getSafetyEmail(Context context) {
        return gConfigProxy.getValue(context, KEY_SAFETY_EMAIL, null);
    }

    public static void setSafetyEmail(Context context, String email) {
        gConfigProxy.setValue(context, KEY_SAFETY_EMAIL, email);
    }

    /**
     * Defaults to 0L when no lockout deadline has been stored.
     */
    public static long getLockoutAttemptDeadline(Context context) {
        return gConfigProxy.getValue(context, KEY_LOCKOUT_ATTEMPT_DEADLINE, 0L);
    }

    public static void setLockoutAttemptDeadline(Context context, long deadline) {
        gConfigProxy.setValue(context, KEY_LOCKOUT_ATTEMPT_DEADLINE, deadline);
    }

    /**
     * Defaults to the empty string rather than null, so callers can test an unset pattern with an
     * emptiness check without a null guard.
     */
    public static String getLockPattern(Context context) {
        return gConfigProxy.getValue(context, KEY_LOCK_PATTERN, "");
    }

    /**
     * Returns the proxy's write result so callers can react to a failed save.
     */
    public static boolean setLockPattern(Context context, String lockPattern) {
        return gConfigProxy.setValue(context, KEY_LOCK_PATTERN, lockPattern);
    }

    /**
     * Increments the stored failure count, then stamps the failure time in epoch milliseconds. For
     * example, a stored count of 2 becomes 3 and the current time is saved. If the count write
     * reports failure, the method returns early and the timestamp is not updated, so the two keys
     * only change together on success.
     */
    public static void unlockFailed(Context context) {
        int errorCount = gConfigProxy.getValue(context, KEY_UNLOCK_FAIL_COUNT, 0) + 1;
        boolean setSuccess = gConfigProxy.setValue(context, KEY_UNLOCK_FAIL_COUNT, errorCount);
        if (!setSuccess) {
            return;
        }
        gConfigProxy.setValue(context, KEY_LAST_UNLOCK_FAIL_DATE, new Date().getTime());
    }

    /**
     * Clears both failure keys. The count is removed first, and the date is removed only if that
     * removal reports success. If the first removal fails, both keys stay as they were.
     */
    public static void unlockSuccess(Context context) {
        boolean result = gConfigProxy.remove(context, KEY_UNLOCK_FAIL_COUNT);
        if (!result) {
            return;
        }
        gConfigProxy.remove(context, KEY_LAST_UNLOCK_FAIL_DATE);
    }

    /**
     * Checks whether the key exists before reading, because the 0L read default would otherwise
     * turn "never failed" into a date at the epoch. Returns null when no failure has been recorded
     * since the last unlockSuccess.
     */
    @Nullable
    public static Date getLastUnlockFailTime(Context context) {
        if (gConfigProxy.doesKeyExist(context, KEY_LAST_UNLOCK_FAIL_DATE)) {
            long mSecond = gConfigProxy.getValue(context, KEY_LAST_UNLOCK_FAIL_DATE, 0L);
            return new Date(mSecond);
        } else {
            return null;
        }
    }

    /**
     * Returns the failure count kept by unlockFailed and cleared by unlockSuccess. It reads 0 once
     * the key has been removed.
     */
    public static int geUnlockFailCount(Context context) {
        return gConfigProxy.getValue(context, KEY_UNLOCK_FAIL_COUNT, 0);
    }

    /**
     * Defaults to 0L until an enter time is stored.
     */
    public static long getMainPageEnterTime(Context context) {
        return gConfigProxy.getValue(context, KEY_MAIN_PAGE_ENTER_TIME, 0L);
    }

    public static void setMainPageEnterTime(Context context, long enterTime) {
        gConfigProxy.setValue(context, KEY_MAIN_PAGE_ENTER_TIME, enterTime);
    }

    /**
     * Defaults to false through the matching getter. Once true is stored, the battery prompt
     * counts as already shown automatically.
     */
    public static void setKeyHasAutoShownBatteryPermissionPrompt(Context context, boolean shown) {
        gConfigProxy.setValue(context, KEY_HAS_AUTO_SHOWN_BATTERY_PERMISSION_PROMPT, shown);
    }

    public static boolean getKeyHasAutoShownBatteryPermissionPrompt(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_AUTO_SHOWN_BATTERY_PERMISSION_PROMPT, false);

    }

    /**
     * Returns 0L when no background time has been recorded.
     */
    public static long getAppGoBackgroundTime(Context context) {
        return gConfigProxy.getValue(context, KEY_APP_GO_BACKGROUND_TIME, 0L);
    }

    public static void setAppGoBackgroundTime(Context context, long time) {
        gConfigProxy.setValue(context, KEY_APP_GO_BACKGROUND_TIME, time);
    }

    /**
     * Writes the flag that hasNotifiedAddingMainShortcut reads. Its stored key string is
     * "add_main_shortcut_notified".
     */
    public static void setAddMainShortcutNotified(Context context, boolean notified) {
        gConfigProxy.setValue(context, KEY_NOTIFY_ADD_MAIN_SHORTCUT, notified);
    }

    public static boolean hasNotifiedAddingMainShortcut(Context context) {
        return gConfigProxy.getValue(context, KEY_NOTIFY_ADD_MAIN_SHORTCUT, false);
    }

    /**
     * Persists the crash flag so it survives a restart. It stays true until explicitly set back to
     * false.
     */
    public static void setHasCrashHappened(Context context, boolean hasCrash) {
        gConfigProxy.setValue(context, KEY_HAS_CRASH_HAPPENED, hasCrash);
    }

    public static boolean getHasCrashHappened(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_CRASH_HAPPENED, false);
    }

    /**
     * Each notification type below keeps its own last-shown time, so they are rate-limited
     * separately. 0L means never shown.
     */
    public static void setLastDailyNotificationShowTime(Context context, long displayTime) {
        gConfigProxy.setValue(context, KEY_LAST_DAILY_NOTIFICATION_SHOW_TIME, displayTime);
    }

    public static long getLastDailyNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_DAILY_NOTIFICATION_SHOW_TIME, 0L);
    }

    public static void setLastUnreadVideoNotificationShowTime(Context context, long displayTime) {
        gConfigProxy.setValue(context, KEY_LAST_UNREAD_VIDEO_NOTIFICATION_SHOW_TIME, displayTime);
    }

    public static long getLastUnreadVideoNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_UNREAD_VIDEO_NOTIFICATION_SHOW_TIME, 0L);
    }

    public static void setLastUnreadImageNotificationShowTime(Context context, long displayTime) {
        gConfigProxy.setValue(context, KEY_LAST_UNREAD_IMAGE_NOTIFICATION_SHOW_TIME, displayTime);
    }

    public static long getLastUnreadImageNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_UNREAD_IMAGE_NOTIFICATION_SHOW_TIME, 0L);
    }

    public static void setLastHowLongNotDownloadNotificationShowTime(Context context, long displayTime) {
        gConfigProxy.setValue(context, KEY_LAST_HOW_LONG_NOT_DOWNLOAD_NOTIFICATION_SHOW_TIME, displayTime);
    }

    public static long getLastHowLongNotDownloadNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_HOW_LONG_NOT_DOWNLOAD_NOTIFICATION_SHOW_TIME, 0L);
    }

    public static void setLastWebsiteNewVideoUpdatedNotificationShowTime(Context context, long displayTime) {
        gConfigProxy.setValue(context, KEY_LAST_WEBSITE_NEW_VIDEO_UPDATED_NOTIFICATION_SHOW_TIME, displayTime);
    }

    public static long getLastWebsiteNewVideoUpdatedNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_WEBSITE_NEW_VIDEO_UPDATED_NOTIFICATION_SHOW_TIME, 0L);
    }

    /**
     * Holds a task id, not a time. It defaults to 0L when no unread-video notification has been
     * recorded.
     */
    public static void setLastNotifyUnreadVideoTaskId(Context context, long taskId) {
        gConfigProxy.setValue(context, KEY_LAST_NOTIFY_UNREAD_VIDEO_TASK_ID, taskId);
    }

    public static long getLastNotifyUnreadVideoTaskId(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_NOTIFY_UNREAD_VIDEO_TASK_ID, 0L);
    }

    /**
     * The image counterpart of the unread-video task id, kept under a separate key with the same
     * 0L default.
     */
    public static void setLastNotifyUnreadImageTaskId(Context context, long taskId) {
        gConfigProxy.setValue(context, KEY_LAST_NOTIFY_UNREAD_IMAGE_TASK_ID, taskId);
    }

    public static long getLastNotifyUnreadImageTaskId(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_NOTIFY_UNREAD_IMAGE_TASK_ID, 0L);
    }

    /**
     * Defaults to false, so sync toasts are off unless enabled.
     */
    public static boolean isAccountSyncToastEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_ACCOUNT_SYNC_TOAST_ENABLED, false);
    }

    public static void setAccountSyncToastEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_ACCOUNT_SYNC_TOAST_ENABLED, enabled);
    }

    /**
     * Writes the key that hasFinishDownloadGuide reads. The reader defaults to false.
     */
    public static void setFinishDownloadGuide(Context context, boolean finish) {
        gConfigProxy.setValue(context, KEY_FINISH_DOWNLOAD_GUIDE, finish);
    }

    /**
     * Defaults to false until setHasEnteredGuidance(true) is written.
     */
    public static boolean getHasEnteredGuidance(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_ENTERED_GUIDANCE, false);
    }

    public static void setHasEnteredGuidance(Context context, boolean hasEntered) {
        gConfigProxy.setValue(context, KEY_HAS_ENTERED_GUIDANCE, hasEntered);
    }

    /**
     * Defaults to false until the vault is recorded as entered.
     */
    public static boolean getHasEnterVault(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_ENTER_VAULT, false);
    }

    public static void setHasEnterVault(Context context, boolean hasEntered) {
        gConfigProxy.setValue(context, KEY_HAS_ENTER_VAULT, hasEntered);
    }

    /**
     * Kept separate from hasNewFileInVault; each flag has its own key and setter.
     */
    public static boolean getHasNewlyDownloadedInVault(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_NEWLY_DOWNLOADED_IN_VAULT, false);
    }

    public static void setHasNewlyDownloadedInVault(Context context, boolean hasDownloaded) {
        gConfigProxy.setValue(context, KEY_HAS_NEWLY_DOWNLOADED_IN_VAULT, hasDownloaded);
    }

    public static boolean getHasReadEnsureTips(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_READ_ENSURE_TIPS, false);
    }

    public static void setHasReadEnsureTips(Context context, boolean hasRead) {
        gConfigProxy.setValue(context, KEY_HAS_READ_ENSURE_TIPS, hasRead);
    }

    /**
     * Defaults to false, so playback history stays hidden until enabled.
     */
    public static boolean ifShowPlaybackHistory(Context context) {
        return gConfigProxy.getValue(context, KEY_SHOW_PLAYBACK_HISTORY, false);
    }

    public static void setIfShowPlaybackHistory(Context context, boolean isShow) {
        gConfigProxy.setValue(context, KEY_SHOW_PLAYBACK_HISTORY, isShow);
    }

    public static boolean hasReadPlaybackHistoryTips(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_READ_PLAYBACK_HISTORY_TIPS, false);
    }

    public static void setHasReadPlaybackHistoryTips(Context context, boolean hasRead) {
        gConfigProxy.setValue(context, KEY_HAS_READ_PLAYBACK_HISTORY_TIPS, hasRead);
    }

    /**
     * Defaults to false until a move to the vault is recorded.
     */
    public static boolean getHasMovedToVault(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_MOVED_TO_VAULT, false);
    }

    public static void setHasMovedToVault(Context context, boolean hasMoved) {
        gConfigProxy.setValue(context, KEY_HAS_MOVED_TO_VAULT, hasMoved);
    }

    /**
     * Defaults to true. The delete-record tip shows until setIfShowDeleteRecordTip(false) is
     * stored.
     */
    public static boolean ifShowDeleteRecordTip(Context context) {
        return gConfigProxy.getValue(context, KEY_IF_SHOW_DELETE_RECORD_TIP, true);
    }

    public static void setIfShowDeleteRecordTip(Context context, boolean isShow) {
        gConfigProxy.setValue(context, KEY_IF_SHOW_DELETE_RECORD_TIP, isShow);
    }

    /**
     * Defaults to true, so screenshots are allowed until setAllowScreenshot(false) is stored.
     */
    public static boolean doesAllowScreenshot(Context context) {
        return gConfigProxy.getValue(context, KEY_ALLOW_SCREENSHOT, true);
    }

    public static void setAllowScreenshot(Context context, boolean allowScreenshot) {
        gConfigProxy.setValue(context, KEY_ALLOW_SCREENSHOT, allowScreenshot);
    }

    /**
     * Defaults to true, like the screenshot flag, until disabled.
     */
    public static boolean doesAllowToolbar(Context context) {
        return gConfigProxy.getValue(context, KEY_ALLOW_TOOLBAR, true);
    }


    public static void setAllowToolbar(Context context, boolean allowToolbar) {
        gConfigProxy.setValue(context, KEY_ALLOW_TOOLBAR, allowToolbar);
    }

    /**
     * Defaults to true. In-app completion notifications stay on unless turned off. The stored key
     * string is "in_app_download_complete_notification".
     */
    public static boolean doesAllowShowInAppDownloadCompletionNotification(Context context) {
        return gConfigProxy.getValue(context, KEY_ALLOW_IN_APP_DOWNLOAD_COMPLETION_NOTIFICATION, true);
    }

    public static void setAllowInAppDownloadCompletionNotification(Context context, boolean allowInAppNotification) {
        gConfigProxy.setValue(context, KEY_ALLOW_IN_APP_DOWNLOAD_COMPLETION_NOTIFICATION, allowInAppNotification);
    }

    /**
     * Writes the test flag read by getEnableDailyNotificationTest, which defaults to false.
     */
    public static void setEnableDailyNotificationTest(Context context, boolean enable) {
        gConfigProxy.setValue(context, KEY_ENABLE_DAILY_NOTIFICATION_TEST, enable);
    }

    public static boolean getEnableDailyNotificationTest(Context context) {
        return gConfigProxy.getValue(context, KEY_ENABLE_DAILY_NOTIFICATION_TEST, false);
    }

    /**
     * Tracked separately from the web-tab variant below, so showing one dialog does not mark the
     * other as shown.
     */
    public static boolean getHaveNavigationDownloadTipsDialogShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN, false);
    }

    public static void setHaveNavigationDownloadTipsDialogShown(Context context, boolean shown) {
        gConfigProxy.setValue(context, KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN, shown);
    }

    public static boolean getHaveNavigationDownloadTipsDialogShownInWebTab(Context context) {
        return gConfigProxy.getValue(context, KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN_IN_WEB_TAB, false);
    }

    public static void setHaveNavigationDownloadTipsDialogShownInWebTab(Context context, boolean shown) {
        gConfigProxy.setValue(context, KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN_IN_WEB_TAB, shown);
    }

    /**
     * Reads the key written by setFinishDownloadGuide. It defaults to false.
     */
    public static boolean hasFinishDownloadGuide(Context context) {
        return gConfigProxy.getValue(context, KEY_FINISH_DOWNLOAD_GUIDE, false);
    }

    /**
     * Returns null when no tab tag has been saved.
     */
    public static String getLastSelectedTabTag(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_SELECTED_TAB_TAG, null);
    }

    public static void setLastSelectedTabTag(Context context, String lastSelectedTabTag) {
        gConfigProxy.setValue(context, KEY_LAST_SELECTED_TAB_TAG, lastSelectedTabTag);
    }

    /**
     * The setter for this key is named setHaveNewFileInVault. Both use KEY_HAS_NEW_FILE_IN_VAULT.
     */
    public static boolean hasNewFileInVault(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_NEW_FILE_IN_VAULT, false);
    }

    public static void setHaveNewFileInVault(Context context, boolean hasNewFile) {
        gConfigProxy.setValue(context, KEY_HAS_NEW_FILE_IN_VAULT, hasNewFile);
    }

    /**
     * The whole history is one string under one key, and null when unset. Its format, for example
     * how entries are joined, is decided by the callers.
     */
    public static String getSearchHistory(Context context) {
        return gConfigProxy.getValue(context, KEY_SEARCH_HISTORY, null);
    }

    public static void setSearchHistory(Context context, String keyword) {
        gConfigProxy.setValue(context, KEY_SEARCH_HISTORY, keyword);
    }

    /**
     * Kept apart from the main search history, so vault searches never appear in the regular
     * history and vice versa.
     */
    public static String getVaultSearchHistory(Context context) {
        return gConfigProxy.getValue(context, KEY_VAULT_SEARCH_HISTORY, null);
    }

    public static void setVaultSearchHistory(Context context, String keyword) {
        gConfigProxy.setValue(context, KEY_VAULT_SEARCH_HISTORY, keyword);
    }

    /**
     * Stored under "intercept_browser_ad_enabled". Use that string, not the constant's name, when
     * looking in the store. It defaults to false.
     */
    public static boolean isBlockBrowserAdEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_BLOCK_BROWSER_AD_ENABLED, false);
    }

    public static void setBlockBrowserAdEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_BLOCK_BROWSER_AD_ENABLED, enabled);
    }

    public static boolean isWebViewDebugEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_WEB_VIEW_DEBUG_ENABLED, false);
    }

    public static void setWebViewDebugEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_WEB_VIEW_DEBUG_ENABLED, enabled);
    }

    /**
     * Stores the engine name as a plain string. No check is made against a known list.
     */
    public static void setWhichSearchEnginUsed(Context context, String searchEngine) {
        gConfigProxy.setValue(context, KEY_WHICH_SEARCH_ENGIN_USED, searchEngine);
    }

    /**
     * Returns a fixed engine name when nothing has been chosen, so callers always get a non-null
     * name.
     */
    public static String getWhichSearchEnginUsed(Context context) {
        return gConfigProxy.getValue(context, KEY_WHICH_SEARCH_ENGIN_USED, "Google");
    }

    /**
     * The default is built on each call by serialising a fresh DisplayModeGroup to JSON. An unset
     * key therefore yields that class's default JSON, and callers can always parse the result the
     * same way as a stored value.
     */
    public static String getDisplayMode(Context context) {
        return gConfigProxy.getValue(context, KEY_DISPLAY_MODE, new DisplayModeGroup().toJsonString());
    }

    public static void setDisplayMode(Context context, String displayMode) {
        gConfigProxy.setValue(context, KEY_DISPLAY_MODE, displayMode);
    }

    /**
     * Works like getDisplayMode, but the default comes from a fresh DisplayModeGroupForLocalVideos
     * serialised to JSON.
     */
    public static String getDisplayModeForLocalVideos(Context context) {
        return gConfigProxy.getValue(context, KEY_DISPLAY_MODE_FOR_LOCAL_VIDEOS, new DisplayModeGroupForLocalVideos().toJsonString());
    }

    public static void setDisplayModeForLocalVideos(Context context, String displayModeForLocalVideos) {
        gConfigProxy.setValue(context, KEY_DISPLAY_MODE_FOR_LOCAL_VIDEOS, displayModeForLocalVideos);
    }

    /**
     * Writes the key that getAlbumDefaultDisplayMode reads. Once set, that getter returns this
     * stored string rather than its built default.
     */
    public static void setAlbumDisplayMode(Context context, String albumDisplayMode) {
        gConfigProxy.setValue(context, KEY_ALBUM_DISPLAY_MODE, albumDisplayMode);
    }

    /**
     * Builds a default model with both the album and the vault set to the small-icon grid, and
     * serialises it. The proxy returns that JSON only when nothing is stored; otherwise it returns
     * the string saved by setAlbumDisplayMode.
     */
    public static String getAlbumDefaultDisplayMode(Context context) {
        AlbumDisplayModeModel displayModeGroup = new AlbumDisplayModeModel();
        displayModeGroup.setAlbum(DisplayMode.GRID_WITH_SMALL_ICON.getValue());
        displayModeGroup.setAlbumVault(DisplayMode.GRID_WITH_SMALL_ICON.getValue());
        return gConfigProxy.getValue(context, KEY_ALBUM_DISPLAY_MODE, displayModeGroup.parseToJson());
    }

    /**
     * The show count is kept as a long, defaulting to 0L.
     */
    public static long getInterstitialShowCount(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT, 0L);
    }

    public static void setInterstitialShowCount(Context context, long count) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT, count);
    }

    /**
     * Keeps one flag per app type by appending an underscore and appType.getValue() to the base
     * key. If getValue() gave 3, the key would be "has_shown_tips_for_download_icon_in_web_3".
     * Each type defaults to false on its own.
     */
    public static boolean hasShownTipsForDownloadIconInWeb(Context context, AppType appType) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_TIPS_FOR_DOWNLOAD_ICON_IN_WEB + "_" + appType.getValue(), false);
    }

    /**
     * Must build the key exactly as hasShownTipsForDownloadIconInWeb does, or a flag written here
     * would never be read back.
     */
    public static void setShownTipsForDownloadIconInWeb(Context context, AppType appType, boolean shown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_TIPS_FOR_DOWNLOAD_ICON_IN_WEB + "_" + appType.getValue(), shown);
    }

    /**
     * Removes a per-task key made by appending the task id to the base key with no separator. Task
     * 42 gives "should_show_download_fail_notification42". This key is distinct from the bare base
     * key that setLastShowUserPresenterDownloadFailNotification writes.
     */
    public static void removeShouldShowDownloadFailNotification(Context context, long taskId) {
        gConfigProxy.remove(context, KEY_SHOULD_SHOW_DOWNLOAD_FAIL_NOTIFICATION + taskId);
    }

    /**
     * Builds a per-task key by appending the id directly, with no separator. For example, task 7
     * gives "has_show_fail_popup_notification7".
     */
    public static void setHasShownFailPopupNotification(Context context, long taskId, boolean shown) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_FAIL_POPUP_NOTIFICATION + taskId, shown);
    }

    /**
     * Defaults to true for a task that has no stored entry. A missing key is therefore treated as
     * "already shown".
     */
    public static boolean hasShownFailPopupNotification(Context context, long taskId) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_FAIL_POPUP_NOTIFICATION + taskId, true);
    }

    /**
     * Stores a task id under the bare fail-notification key. That key also serves as the prefix of
     * the per-task keys that removeShouldShowDownloadFailNotification deletes.
     */
    public static void setLastShowUserPresenterDownloadFailNotification(Context context, long taskId) {
        gConfigProxy.setValue(context, KEY_SHOULD_SHOW_DOWNLOAD_FAIL_NOTIFICATION, taskId);
    }

    /**
     * Returns 0L when no task id has been stored under the bare key.
     */
    public static long getLastShowUserPresenterDownloadFailNotification(Context context) {
        return gConfigProxy.getValue(context, KEY_SHOULD_SHOW_DOWNLOAD_FAIL_NOTIFICATION, 0L);
    }

    /**
     * Stores a task id. addNewVideoDownloadCompleteCount resets it to 0L.
     */
    public static void setLastShowUserPresenterDownloadCompleteNotification(Context context, long taskId) {
        gConfigProxy.setValue(context, KEY_SHOULD_SHOW_DOWNLOAD_COMPLETE_NOTIFICATION, taskId);
    }

    public static long getLastShowUserPresenterDownloadCompleteNotification(Context context) {
        return gConfigProxy.getValue(context, KEY_SHOULD_SHOW_DOWNLOAD_COMPLETE_NOTIFICATION, 0L);
    }

    /**
     * Raises the unchecked-completion count by one, for example from 4 to 5, and resets the last
     * completion-notification task id to 0L. The increment reads the count and then writes it as
     * two separate proxy calls.
     */
    public static void addNewVideoDownloadCompleteCount(Context context) {
        setDownloadCompleteNotCheckedCount(context, getDownloadCompleteNotCheckedCount(context) + 1);
        setLastShowUserPresenterDownloadCompleteNotification(context, 0L);
    }

    /**
     * Overwrites the count outright. Callers can pass 0 to clear it after the user has checked the
     * downloads.
     */
    public static void setDownloadCompleteNotCheckedCount(Context context, int count) {
        gConfigProxy.setValue(context, KEY_DOWNLOAD_COMPLETE_NOT_CHECKED_COUNT, count);
    }

    public static int getDownloadCompleteNotCheckedCount(Context context) {
        return gConfigProxy.getValue(context, KEY_DOWNLOAD_COMPLETE_NOT_CHECKED_COUNT, 0);
    }

    /**
     * Returns a fixed referrer URL when none has been stored, so callers always get a non-null
     * string.
     */
    public static String getNavigationDownloadVideoReferrerUrl(Context context) {
        return gConfigProxy.getValue(context, KEY_NAVIGATION_DOWNLOAD_VIDEO_REFERRER_URL, "https://appguide.example/guide/");
    }

    public static void setNavigationDownloadVideoReferrerUrl(Context context, String referrerUrl) {
        gConfigProxy.setValue(context, KEY_NAVIGATION_DOWNLOAD_VIDEO_REFERRER_URL, referrerUrl);
    }

    /**
     * Parses the whole stored list each time just to count it. An empty or missing value gives 0.
     */
    public static int getNewUnreadTaskListCount(Context context) {
        List<Long> newUnreadTaskIdList = getIdList(context, KEY_NEW_UNREAD_TASK_LIST);
        gDebug.d("getNewUnreadTaskListCount, count:" + newUnreadTaskIdList.size());
        return newUnreadTaskIdList.size();
    }

    public static boolean ifShowExitAppConfirm(Context context) {
        return gConfigProxy.getValue(context, KEY_IF_SHOW_EXIT_APP_CONFIRM, false);
    }

    public static void setIfShowExitAppConfirm(Context context, boolean isShow) {
        gConfigProxy.setValue(context, KEY_IF_SHOW_EXIT_APP_CONFIRM, isShow);
    }

    /**
     * Adds the id only if it is absent, so the list holds no duplicates and keeps insertion order.
     * With "5,9" stored, adding 9 changes nothing, while adding 12 stores "5,9,12". The store is
     * written only when the list changes.
     */
    public static void addUnreadTaskIntoNewUnreadTaskList(Context context, long taskId) {
        List<Long> newUnreadTaskIdList = getIdList(context, KEY_NEW_UNREAD_TASK_LIST);
        if (!newUnreadTaskIdList.contains(taskId)) {
            gDebug.d("addUnreadTaskIntoNewUnreadTaskList, taskId:" + taskId);
            newUnreadTaskIdList.add(taskId);
            setIdList(context, KEY_NEW_UNREAD_TASK_LIST, newUnreadTaskIdList);
        }
    }

    /**
     * The long argument cannot narrow to int, so remove() here boxes it and takes the
     * List.remove(Object) overload, deleting the matching id. If the parameter became an int,
     * remove would delete by position instead.
     */
    public static void removeTaskIdFromNewUnreadTaskListIfNeeded(Context context, long taskId) {
        List<Long> newUnreadTaskIdList = getIdList(context, KEY_NEW_UNREAD_TASK_LIST);
        if (newUnreadTaskIdList.contains(taskId)) {
            gDebug.d("removeTaskIdFromNewUnreadTaskListIfNeeded, taskId:" + taskId);
            newUnreadTaskIdList.remove(taskId);
            setIdList(context, KEY_NEW_UNREAD_TASK_LIST, newUnreadTaskIdList);
        }
    }

    /**
     * Writes null rather than an empty string. getIdList treats both as empty, so the count drops
     * to 0 either way.
     */
    public static void clearNewUnreadTaskList(Context context) {
        gDebug.d("clearNewUnreadTaskList");
        gConfigProxy.setValue(context, KEY_NEW_UNREAD_TASK_LIST, null);
    }

    /**
     * Counts highlighted albums the same way as the unread-task count, by parsing the stored list.
     */
    public static int getNewHighlightAlbumListCount(Context context) {
        List<Long> newHighlightAlbumListCount = getIdList(context, KEY_NEW_HIGHLIGHT_ALBUM_LIST);
        gDebug.d("getNewHighlightAlbumListCount, count: " + newHighlightAlbumListCount.size());
        return newHighlightAlbumListCount.size();
    }

    /**
     * Appends the album id only when it is not already present, so the stored list never repeats
     * an id.
     */
    public static void addAlbumIdToNewHighlightAlbumList(Context context, long albumId) {
        gDebug.d("addAlbumIdToNewHighlightAlbumList");
        List<Long> newHighlightAlbumList = getIdList(context, KEY_NEW_HIGHLIGHT_ALBUM_LIST);
        if (!newHighlightAlbumList.contains(albumId)) {
            newHighlightAlbumList.add(albumId);
            setIdList(context, KEY_NEW_HIGHLIGHT_ALBUM_LIST, newHighlightAlbumList);
        }
    }

    /**
     * As in the task-list removal, albumId is a long, so remove() takes the object overload and
     * deletes by value, not by index.
     */
    public static void removeAlbumIdFromNewHighlightAlbumListIfNeeded(Context context, long albumId) {
        gDebug.d("removeAlbumIdFromNewHighlightAlbumListIfNeeded, albumId: " + albumId);
        List<Long> newHighlightAlbumList = getIdList(context, KEY_NEW_HIGHLIGHT_ALBUM_LIST);
        if (newHighlightAlbumList.contains(albumId)) {
            newHighlightAlbumList.remove(albumId);
            setIdList(context, KEY_NEW_HIGHLIGHT_ALBUM_LIST, newHighlightAlbumList);
        }
    }

    /**
     * Reads the comma-joined string under key and parses each piece as a long. For example,
     * "5,9,12" gives [5, 9, 12]. A null or empty value gives a new empty list. The result is
     * always a fresh ArrayList that callers may change and pass to setIdList. A piece that is not
     * a number, such as an empty piece from "5,,9", makes Long.parseLong throw
     * NumberFormatException.
     */
    private static List<Long> getIdList(Context context, String key) {
        String newUnreadTaskIdListStr = gConfigProxy.getValue(context, key, null);
        if (TextUtils.isEmpty(newUnreadTaskIdListStr)) {
            return new ArrayList<>();
        }

        // String.split drops trailing empty pieces, so a trailing comma would not by itself
        // produce an empty token.
        String[] taskStrings = newUnreadTaskIdListStr.split(",");
        List<Long> taskList = new ArrayList<>();
        for (String idStr : taskStrings) {
            long id = Long.parseLong(idStr);
            taskList.add(id);
        }
        return taskList;
    }

    /**
     * Joins the ids with commas and no trailing comma, so [5, 9, 12] becomes "5,9,12". That is the
     * exact format getIdList splits. An empty list stores the empty string, which getIdList reads
     * back as an empty list.
     */
    private static void setIdList(Context context, String key, List<Long> idList) {
        StringBuilder newUnreadTaskIdBuilder = new StringBuilder();
        for (int i = 0; i < idList.size(); ++i) {
            newUnreadTaskIdBuilder.append(idList.get(i));
            // Appending the separator only before the last element keeps the output free of a
            // trailing comma.
            if (i < idList.size() - 1) {
                newUnreadTaskIdBuilder.append(",");
            }
        }

        String newUnreadTaskIdListStr = newUnreadTaskIdBuilder.toString();
        gConfigProxy.setValue(context, key, newUnreadTaskIdListStr);
    }

    public static void setHasDownloadedCompleteTipsShown(Context context, boolean downloadedCompleteTipsShown) {
        gConfigProxy.setValue(context, KEY_HAS_DOWNLOADED_COMPLETE_TIPS_SHOWN, downloadedCompleteTipsShown);
    }

    public static boolean getHasDownloadedCompleteTipsShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_DOWNLOADED_COMPLETE_TIPS_SHOWN, false);
    }

    public static void setHasDownloadingTipsShown(Context context, boolean hasDownloadingTipsShown) {
        gConfigProxy.setValue(context, KEY_HAS_DOWNLOADING_TIPS_SHOWN, hasDownloadingTipsShown);
    }

    public static boolean getHasDownloadingTipsShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_DOWNLOADING_TIPS_SHOWN, false);
    }

    public static void setHasVisitWebsitesTipsShown(Context context, boolean hasPopVisitWebsitesTipsShown) {
        gConfigProxy.setValue(context, KEY_HAS_VISIT_WEBSITES_TIPS_SHOWN, hasPopVisitWebsitesTipsShown);
    }

    public static boolean getHasVisitWebsitesTipsShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_VISIT_WEBSITES_TIPS_SHOWN, false);
    }

    public static void setHasConfirmDownloadTipsShown(Context context, boolean hasConfirmDownloadTipsShown) {
        gConfigProxy.setValue(context, KEY_HAS_CONFIRM_DOWNLOAD_TIPS_SHOWN, hasConfirmDownloadTipsShown);
    }

    public static boolean getHasConfirmDownloadTipsShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_CONFIRM_DOWNLOAD_TIPS_SHOWN, false);
    }

    public static void setHasPowerfulPlayerShown(Context context, boolean hasPowerfulPlayerShown) {
        gConfigProxy.setValue(context, KEY_HAS_POWERFUL_PLAYER_SHOWN, hasPowerfulPlayerShown);
    }

    public static boolean getHasPowerfulPlayerShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_POWERFUL_PLAYER_SHOWN, false);
    }

    public static void setHasPlayMoreSmoothlyShown(Context context, boolean hasPlayMoreSmoothlyShown) {
        gConfigProxy.setValue(context, KEY_HAS_PLAY_MORE_SMOOTHLY_SHOWN, hasPlayMoreSmoothlyShown);
    }

    public static boolean getHasPlayMoreSmoothlyShown(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_PLAY_MORE_SMOOTHLY_SHOWN, false);
    }

    public static void setHasShownDownloadFromAppRedDot(Context context, boolean redDot) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_DOWNLOAD_FROM_APP_RED_DOT, redDot);
    }

    public static boolean getHasShownDownloadFromAppRedDot(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_DOWNLOAD_FROM_APP_RED_DOT, false);
    }

    public static void setHasShownTryDownload(Context context, boolean hasShownTry) {
        gConfigProxy.setValue(context, KEY_HAS_SHOWN_TRY_DOWNLOAD, hasShownTry);
    }

    public static boolean hasShownTryDownload(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOWN_TRY_DOWNLOAD, false);
    }

    /**
     * Stores the task-started flag under KEY_HAS_TASK_STARTED.
     */
    public static void setHasTaskStarted(Context context, boolean hasTaskStarted) {
        gConfigProxy.setValue(context, KEY_HAS_TASK_STARTED, hasTaskStarted);
    }

    public static void setHasShowVideoFabTip(Context context, boolean hasShowVideoFabTip) {
        gConfigProxy.setValue(context, KEY_HAS_SHOW_VIDEO_FAB_TIP, hasShowVideoFabTip);
    }

    public static boolean getHasShowVideoFabTip(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_SHOW_VIDEO_FAB_TIP, false);
    }

    /**
     * Defaults to true through getNeedToShowSetPinTips. The tip is needed until false is stored.
     */
    public static void setNeedToShowSetPinTips(Context context, boolean shouldShow) {
        gConfigProxy.setValue(context, KEY_NEED_TO_SHOW_SET_PIN_TIPS, shouldShow);
    }

    public static boolean getNeedToShowSetPinTips(Context context) {
        return gConfigProxy.getValue(context, KEY_NEED_TO_SHOW_SET_PIN_TIPS, true);
    }

    /**
     * Writes the flag that isLockEnabled reads. It defaults to false, so the lock is off until
     * enabled.
     */
    public static void setLockEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_ENABLE_LOCK, enabled);
    }

    public static boolean isLockEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_ENABLE_LOCK, false);
    }

    /**
     * Defaults to false, so the unlocked state must be set explicitly through setUnlocked after a
     * successful unlock.
     */
    public static boolean isUnlocked(Context context) {
        return gConfigProxy.getValue(context, KEY_IS_UNLOCKED, false);
    }

    /**
     * Returns the proxy's write result so callers can tell whether the unlocked state was
     * persisted.
     */
    public static boolean setUnlocked(Context context, boolean unlocked) {
        return gConfigProxy.setValue(context, KEY_IS_UNLOCKED, unlocked);
    }

    /**
     * Stored under the key string "FingerPrintUnlock". It defaults to false.
     */
    public static boolean getFingerPrintUnlockEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_FINGER_PRINT_UNLOCK_ENABLED, false);
    }

    public static void setFingerPrintUnlockEnabled(Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_FINGER_PRINT_UNLOCK_ENABLED, enabled);
    }

    /**
     * Returns the negation of the stored flag, so it reports true when nothing is stored and false
     * after setHasShowSetFingerprintTip(true). The setter stores its argument without negating it.
     */
    public static boolean getHasShowSetFingerprintTip(Context context) {
        return !gConfigProxy.getValue(context, KEY_HAS_SHOW_SET_FINGERPRINT_TIP, false);
    }

    public static void setHasShowSetFingerprintTip(Context context, boolean hasShowSetFingerprintTip) {
        gConfigProxy.setValue(context, KEY_HAS_SHOW_SET_FINGERPRINT_TIP, hasShowSetFingerprintTip);
    }

    /**
     * 0L means no expiry time is stored.
     */
    public static long getPassLockExpireTime(Context context) {
        return gConfigProxy.getValue(context, KEY_PASS_LOCK_EXPIRE_TIME, 0L);
    }

    /**
     * Returns the proxy's write result for the new expiry time.
     */
    public static boolean setPassLockExpireTime(Context context, long endTime) {
        return gConfigProxy.setValue(context, KEY_PASS_LOCK_EXPIRE_TIME, endTime);
    }

    /**
     * An unset key hands -1 to ScreenOffPolicy.valueOf, so whatever that method does with -1 is
     * what callers get on first run. Stored values come from setScreenOffPolicy via getValue().
     */
    public static ScreenOffPolicy getScreenOffPolicy(Context context) {
        return ScreenOffPolicy.valueOf(gConfigProxy.getValue(context, KEY_SCREEN_OFF_POLICY, -1));
    }

    /**
     * Stores the policy's int value rather than its name, and getScreenOffPolicy maps that int
     * back through valueOf.
     */
    public static void setScreenOffPolicy(Context context, ScreenOffPolicy screenOffPolicy) {
        gConfigProxy.setValue(context, KEY_SCREEN_OFF_POLICY, screenOffPolicy.getValue());
    }

    /**
     * Writes the flag that isDesktopModeEnabled reads. It defaults to false.
     */
    public static void setDesktopModeEnabled(Context context, boolean desktopModeEnabled) {
        gConfigProxy.setValue(context, KEY_DESKTOP_MODE_ENABLED, desktopModeEnabled);
    }

    public static boolean isDesktopModeEnabled(Context context) {
        return gConfigProxy.getValue(context, KEY_DESKTOP_MODE_ENABLED, false);
    }

    public static @SortType
    int getSortType(Context context) {
        return gConfigProxy.getValue(context, KEY_SORT_TYPE, 0);
    }

    public static void setSortType(Context context, @SortType int sortType) {
        gConfigProxy.setValue(context, KEY_SORT_TYPE, sortType);
    }

    /**
     * Playlists, folders and lists inside folders each keep their own sort key with the same
     * default of 0, so changing one leaves the others alone.
     */
    public static @SortType
    int getSortTypeForPlaylist(Context context) {
        return gConfigProxy.getValue(context, KEY_SORT_TYPE_FOR_PLAYLIST, 0);
    }

    public static void setSortTypeForPlaylist(Context context, @SortType int sortType) {
        gConfigProxy.setValue(context, KEY_SORT_TYPE_FOR_PLAYLIST, sortType);
    }

    public static @SortType
    int getSortTypeForFolder(Context context) {
        return gConfigProxy.getValue(context, KEY_SORT_TYPE_FOR_FOLDER, 0);
    }

    public static void setSortTypeForFolder(Context context, @SortType int sortType) {
        gConfigProxy.setValue(context, KEY_SORT_TYPE_FOR_FOLDER, sortType);
    }

    public static @SortType
    int getSortTypeForListInFolder(Context context) {
        return gConfigProxy.getValue(context, KEY_SORT_TYPE_FOR_LIST_IN_FOLDER, 0);
    }

    public static void setSortTypeForListInFolder(Context context, @SortType int sortType) {
        gConfigProxy.setValue(context, KEY_SORT_TYPE_FOR_LIST_IN_FOLDER, sortType);
    }

    /**
     * Defaults to 0. As with sort types, the annotation constrains callers rather than the stored
     * value.
     */
    public static @DownloadLocation
    int getDownloadLocation(Context context) {
        return gConfigProxy.getValue(context, KEY_DOWNLOAD_LOCATION, 0);
    }

    public static void setDownloadLocation(Context context, @DownloadLocation int downloadLocation) {
        gConfigProxy.setValue(context, KEY_DOWNLOAD_LOCATION, downloadLocation);
    }

    /**
     * Writes the flag that isOnlyWiFi reads. It defaults to false.
     */
    public static void setIsOnlyWifi(Context context, boolean isOnlyWifi) {
        gConfigProxy.setValue(context, KEY_IS_ONLY_WIFI, isOnlyWifi);
    }

    public static boolean isOnlyWiFi(Context context) {
        return gConfigProxy.getValue(context, KEY_IS_ONLY_WIFI, false);
    }

    public static void setNeedShowVideoGuide(Context context, boolean isNeedShowVideoGuide) {
        gConfigProxy.setValue(context, KEY_NEED_SHOW_VIDEO_GUIDE, isNeedShowVideoGuide);
    }

    public static boolean isNeedShowVideoGuide(Context context) {
        return gConfigProxy.getValue(context, KEY_NEED_SHOW_VIDEO_GUIDE, false);
    }

    /**
     * The count defaults to 0L. It sits next to getLastUseDay, whose key is stored as
     * "last_downloaded_day".
     */
    public static long getDailyDownloadCount(Context context) {
        return gConfigProxy.getValue(context, KEY_DAILY_DOWNLOAD_COUNT, 0L);
    }

    public static void setDailyDownloadCount(Context context, long downloadCount) {
        gConfigProxy.setValue(context, KEY_DAILY_DOWNLOAD_COUNT, downloadCount);
    }

    /**
     * Returns 0L until a day value is stored. The unit of the day value is whatever callers pass
     * to setLastUseDay.
     */
    public static long getLastUseDay(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_USE_DAY, 0L);
    }

    public static void setLastUseDay(Context context, long day) {
        gConfigProxy.setValue(context, KEY_LAST_USE_DAY, day);
    }

    /**
     * Defaults to false. It is separate from hasEverMakeADownloader, which records any download
     * rather than one from a website.
     */
    public static boolean hasEverDownloadVideoFromWebsite(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_EVER_DOWNLOAD_A_VIDEO_FROM_WEBSITE, false);
    }

    public static void setEverDownloadVideoFromWebsite(Context context, boolean hasEver) {
        gConfigProxy.setValue(context, KEY_HAS_EVER_DOWNLOAD_A_VIDEO_FROM_WEBSITE, hasEver);
    }

    public static boolean hasManuallyAddedFiles(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_MANUALLY_ADDED_FILES, false);
    }

    public static void setHasManuallyAddedFiles(Context context, boolean hasManuallyAdded) {
        gConfigProxy.setValue(context, KEY_HAS_MANUALLY_ADDED_FILES, hasManuallyAdded);
    }

    public static boolean setDarkMode(Context context, @DarkMode int darkMode) {
        return gConfigProxy.setValue(context, KEY_DARK_MODE, darkMode);
    }

    /**
     * Returns 3 when nothing has been stored.
     */
    public static @DarkMode
    int getDarkMode(Context context) {
        return gConfigProxy.getValue(context, KEY_DARK_MODE, 3);
    }


    /**
     * Holds a JSON string, as the setter's parameter name says. It defaults to the empty string
     * rather than null.
     */
    public static String getSecurityQuestionInfo(Context context) {
        return gConfigProxy.getValue(context, KEY_SECURITY_QUESTION_INFO, "");
    }

    public static void setSecurityQuestionInfo(Context context, String securityQuestionJsonInfo) {
        gConfigProxy.setValue(context, KEY_SECURITY_QUESTION_INFO, securityQuestionJsonInfo);
    }

    /**
     * Defaults to false until setHandledDeepLink(true) is written.
     */
    public static boolean hasHandledDeepLink(Context context) {
        return gConfigProxy.getValue(context, KEY_HAS_HANDLE_DEEP_LINK, false);
    }

    public static void setHandledDeepLink(Context context, boolean hasHandled) {
        gConfigProxy.setValue(context, KEY_HAS_HANDLE_DEEP_LINK, hasHandled);
    }

    /**
     * Stored as a long, defaulting to 0L when never set.
     */
    public static long getExitAppOperationCountWhenShowRateStarDialog(Context context) {
        return gConfigProxy.getValue(context, KEY_EXIT_APP_COUNT_WHEN_SHOW_RATE_STAR_DIALOG, 0L);
    }

    public static void setExitAppOperationCountWhenShowRateStarDialog(Context context, long countWhenShowRateStarDialog) {
        gConfigProxy.setValue(context, KEY_EXIT_APP_COUNT_WHEN_SHOW_RATE_STAR_DIALOG, countWhenShowRateStarDialog);
    }

    /**
     * Defaults to false. Its stored key string is "always_send_notification".
     */
    public static boolean shouldAlwaysSendNotification(Context context) {
        return gConfigProxy.getValue(context, KEY_ALWAYS_SEND_NOTIFICATION_WHEN_UNLOCK_SCREEN, false);
    }

    public static void setAlwaysSendNotification(Context context, boolean alwaysSendNotification) {
        gConfigProxy.setValue(context, KEY_ALWAYS_SEND_NOTIFICATION_WHEN_UNLOCK_SCREEN, alwaysSendNotification);
    }

    /**
     * Writes the global last-shown time. It is independent of the per-scene times below, even
     * though they share the same base key.
     */
    public static void setLastWebsiteNotificationShowTime(Context context, long lastWebsiteNotificationShowTime) {
        gConfigProxy.setValue(context, KEY_LAST_WEBSITE_NOTIFICATION_SHOW_TIME, lastWebsiteNotificationShowTime);
    }

    public static long getLastWebsiteNotificationShowTime(Context context) {
        return gConfigProxy.getValue(context, KEY_LAST_WEBSITE_NOTIFICATION_SHOW_TIME, 0L);
    }

    /**
     * Makes one key per scene by adding an underscore and the scene name. Scene "home" gives
     * "last_website_notification_show_time_home". A null scene would give a key ending in "_null".
     */
    public static void setLastWebsiteNotificationShowTimeByScene(Context context, String scene, long showTime) {
        gConfigProxy.setValue(context, KEY_LAST_WEBSITE_NOTIFICATION_SHOW_TIME + "_" + scene, showTime);
    }

    /**
     * Must build the key exactly as the setter does. Each scene defaults to 0L independently of
     * the global time.
     */
    public static long getLastWebsiteNotificationShowTimeByScene(Context context, String scene) {
        return gConfigProxy.getValue(context, KEY_LAST_WEBSITE_NOTIFICATION_SHOW_TIME + "_" + scene, 0L);
    }


    /**
     * The string value of each constant is the name under which data is stored. Renaming a
     * constant is harmless, but changing its string makes existing saved values read as defaults.
     */
    private static final String KEY_HAS_ENTERED_GUIDANCE = "has_entered_guidance";

    private static final String KEY_LAUNCH_TIMES = "launch_times";

    private static final String KEY_FIRST_OPEN_TIME = "first_open_time";

    private static final String KEY_HAS_DOWNLOADING_TIPS_SHOWN = "has_downloading_tips_shown";

    private static final String KEY_HAS_DOWNLOADED_COMPLETE_TIPS_SHOWN = "has_downloaded_complete_tips_shown";

    private static final String KEY_HAS_VISIT_WEBSITES_TIPS_SHOWN = "has_visit_websites_tips_shown";

    private static final String KEY_HAS_CONFIRM_DOWNLOAD_TIPS_SHOWN = "has_confirm_download_tips_shown";

    private static final String KEY_HAS_POWERFUL_PLAYER_SHOWN = "has_powerful_player_shown";

    private static final String KEY_HAS_PLAY_MORE_SMOOTHLY_SHOWN = "has_play_more_smoothly_shown";

    private static final String KEY_HAS_SHOWN_DOWNLOAD_FROM_APP_RED_DOT = "has_shown_download_from_app_red_dot";

    private static final String KEY_HAS_SHOWN_TRY_DOWNLOAD = "has_shown_try_download";

    /**
     * Written by setHasTaskStarted.
     */
    private static final String KEY_HAS_TASK_STARTED = "has_task_started";

    private static final String KEY_NEED_SHOW_VIDEO_GUIDE = "need_show_video_guide";

    private static final String KEY_HAS_AUTO_SHOWN_BATTERY_PERMISSION_PROMPT = "has_auto_shown_battery_permission_prompt";

    private static final String KEY_HAS_ACCEPT_WEB_BROWSER_DISCLAIM = "has_accept_web_browser_disclaim";

    private static final String KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE = "has_shown_video_download_guide";

    private static final String KEY_HAS_SHOWN_VIDEO_DOWNLOAD_GUIDE_IN_WEB_TAB = "has_shown_video_download_guide_in_web_tab";
    private static final String KEY_HAS_SHOWN_VIDEO_FAB_CLICK_TIP = "has_shown_video_fab_click_tip";
    private static final String KEY_HAS_SHOW_IMAGE_DOWNLOADED_TIP = "has_show_image_downloaded_tip";

    private static final String KEY_HAS_CLICKED_WEB_TAB = "has_clicked_web_tab";

    private static final String KEY_NOTIFY_ADD_MAIN_SHORTCUT = "add_main_shortcut_notified";

    private static final String KEY_DEVELOPER_DOOR_OPENED = "developer_door_opened";

    private static final String KEY_DEBUG_ENABLED = "debug_enabled";

    private static final String KEY_DOWNLOAD_DEBUG_ENABLED = "download_debug_enabled";

    private static final String KEY_IS_COLLECT_LOG_ENABLED = "is_collect_log_enabled";

    private static final String KEY_REFUSE_TO_RATE_TIMES = "refuse_to_rate_times";

    private static final String KEY_CLICK_DOWNLOAD_PICTURES_OR_VIDEOS_COUNT = "click_download_pictures_or_videos_count";

    private static final String KEY_APP_GO_BACKGROUND_TIME = "app_go_background_time";

    private static final String KEY_LAST_SHOW_RATE_STAR_DIALOG_TIME = "last_show_rate_star_dialog_time";

    private static final String KEY_LAST_SHOW_SET_DEFAULT_BROWSER_TIME = "last_show_set_default_browser_time";

    private static final String KEY_PROMPT_SET_AS_DEFAULT_BROWSER_TIMES = "prompt_set_default_browser_times";

    private static final String KEY_SET_AS_DEFAULT_BROWSER_NEVER_SHOW = "set_as_default_browser_never_show";

    private static final String KEY_RATE_NEVER_SHOW = "rate_never_show";

    private static final String KEY_FIRST_SHOW_TIKTOK_NO_WATERMARK_TIPS = "first_show_tiktok_no_watermark_tips";

    private static final String KEY_HAS_EVER_MAKE_A_DOWNLOAD = "has_ever_make_a_download";
    private static final String KEY_HAS_EVER_DOWNLOAD_A_VIDEO_FROM_WEBSITE = "has_ever_download_video_from_website";

    private static final String KEY_HAS_MANUALLY_ADDED_FILES = "has_manually_added_files";

    private static final String KEY_CURRENT_TAB_ID = "current_tab_id";

    private static final String KEY_LANGUAGE = "language";

    private static final String KEY_ACCEPT_PRIVACY_POLICY = "accept_privacy_policy";

    private static final String KEY_LATEST_PUSH_MESSAGE = "latest_push_message";

    /**
     * Holds the PIN string read by getLockPasswordHashed and written by setLockPin.
     */
    private static final String KEY_LOCK_PIN = "LockPin";

    private static final String KEY_LOCK_PATTERN = "pattern";

    private static final String KEY_SAFETY_EMAIL = "SafetyEmail";

    /**
     * Used by unlockFailed, unlockSuccess and geUnlockFailCount. The matching date key below is
     * written and removed together with it.
     */
    private static final String KEY_UNLOCK_FAIL_COUNT = "KEY_UNLOCK_FAIL_COUNT";

    /**
     * The key's presence, not its value, is what getLastUnlockFailTime tests to decide between a
     * Date and null.
     */
    private static final String KEY_LAST_UNLOCK_FAIL_DATE = "KEY_LAST_UNLOCK_FAIL_DATE";

    private static final String KEY_LOCKOUT_ATTEMPT_DEADLINE = "LockoutAttemptDeadline";

    private static final String KEY_MAIN_PAGE_ENTER_TIME = "main_page_enter_time";

    private static final String KEY_LAST_DAILY_NOTIFICATION_SHOW_TIME = "last_daily_notification_show_time";

    private static final String KEY_LAST_UNREAD_VIDEO_NOTIFICATION_SHOW_TIME = "last_unread_video_notification_show_time";
    private static final String KEY_LAST_NOTIFY_UNREAD_VIDEO_TASK_ID = "last_notify_unread_video_task_id";

    private static final String KEY_LAST_UNREAD_IMAGE_NOTIFICATION_SHOW_TIME = "last_unread_image_notification_show_time";
    private static final String KEY_LAST_NOTIFY_UNREAD_IMAGE_TASK_ID = "last_notify_unread_image_task_id";

    private static final String KEY_LAST_HOW_LONG_NOT_DOWNLOAD_NOTIFICATION_SHOW_TIME = "last_how_long_not_download_notification_show_time";
    private static final String KEY_LAST_WEBSITE_NEW_VIDEO_UPDATED_NOTIFICATION_SHOW_TIME = "last_website_new_video_updated_notification_show_time";

    private static final String KEY_ACCOUNT_SYNC_TOAST_ENABLED = "account_sync_toast_enabled";

    private static final String KEY_FINISH_DOWNLOAD_GUIDE = "finish_download_guide";

    private static final String KEY_HAS_ENTER_VAULT = "has_enter_vault";

    private static final String KEY_HAS_NEWLY_DOWNLOADED_IN_VAULT = "has_newly_downloaded_in_vault";

    private static final String KEY_HAS_READ_ENSURE_TIPS = "has_read_ensure_tips";

    private static final String KEY_SHOW_PLAYBACK_HISTORY = "show_playback_history";
    private static final String KEY_HAS_READ_PLAYBACK_HISTORY_TIPS = "has_read_playback_history_tips";

    private static final String KEY_IF_SHOW_DELETE_RECORD_TIP = "if_show_delete_record_tip";

    private static final String KEY_HAS_MOVED_TO_VAULT = "has_moved_to_vault";

    private static final String KEY_ALLOW_SCREENSHOT = "allow_screenshot";

    private static final String KEY_ALLOW_IN_APP_DOWNLOAD_COMPLETION_NOTIFICATION = "in_app_download_complete_notification";

    private static final String KEY_ALLOW_TOOLBAR = "allow_toolbar";

    private static final String KEY_ENABLE_DAILY_NOTIFICATION_TEST = "enable_daily_notification_test";

    private static final String KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN = "have_navigation_download_tips_dialog_shown";
    private static final String KEY_HAVE_NAVIGATION_DOWNLOAD_TIPS_DIALOG_SHOWN_IN_WEB_TAB = "have_navigation_download_tips_dialog_shown_in_web_tab";

    private static final String KEY_HAS_NEW_FILE_IN_VAULT = "has_new_file_in_vault";

    private static final String KEY_LAST_SELECTED_TAB_TAG = "last_selected_tab_tag";

    private static final String KEY_SEARCH_HISTORY = "search_history";

    private static final String KEY_VAULT_SEARCH_HISTORY = "vault_search_history";

    /**
     * The stored string differs from the constant's name; the store holds it as
     * "intercept_browser_ad_enabled".
     */
    private static final String KEY_BLOCK_BROWSER_AD_ENABLED = "intercept_browser_ad_enabled";

    private static final String KEY_WEB_VIEW_DEBUG_ENABLED = "web_view_debug_enabled";

    /**
     * The stored string is "whichSearchEnginUsed" exactly. Any rename would make the saved engine
     * read as the default.
     */
    private static final String KEY_WHICH_SEARCH_ENGIN_USED = "whichSearchEnginUsed";

    private static final String KEY_DISPLAY_MODE = "display_mode";

    private static final String KEY_DISPLAY_MODE_FOR_LOCAL_VIDEOS = "display_mode_local_videos";

    private static final String KEY_ALBUM_DISPLAY_MODE = "album_display_mode";

    private static final String KEY_INTERSTITIAL_AD_SHOW_COUNT = "interstitial_ad_show_count";

    /**
     * Base of the per-app-type keys. The actual keys get "_" plus the type's value appended.
     */
    private static final String KEY_HAS_SHOWN_TIPS_FOR_DOWNLOAD_ICON_IN_WEB = "has_shown_tips_for_download_icon_in_web";

    /**
     * Prefix of the per-task popup keys, with the task id appended directly.
     */
    private static final String KEY_HAS_SHOWN_FAIL_POPUP_NOTIFICATION = "has_show_fail_popup_notification";

    /**
     * Used both as a key by itself, holding the last fail-notification task id, and as the prefix
     * of the per-task keys removed by removeShouldShowDownloadFailNotification.
     */
    private static final String KEY_SHOULD_SHOW_DOWNLOAD_FAIL_NOTIFICATION = "should_show_download_fail_notification";

    private static final String KEY_SHOULD_SHOW_DOWNLOAD_COMPLETE_NOTIFICATION = "should_show_download_complete_notification";

    private static final String KEY_DOWNLOAD_COMPLETE_NOT_CHECKED_COUNT = "download_complete_not_checked_count";

    /**
     * Holds the comma-joined unread task ids kept by getIdList and setIdList.
     */
    private static final String KEY_NEW_UNREAD_TASK_LIST = "new_unread_task_list";

    /**
     * Holds the comma-joined highlighted album ids. The stored string is "new_highlist_album_list"
     * exactly.
     */
    private static final String KEY_NEW_HIGHLIGHT_ALBUM_LIST = "new_highlist_album_list";

    private static final String KEY_IF_SHOW_EXIT_APP_CONFIRM = "if_show_exit_app_confirm";

    private static final String KEY_HAS_SHOW_VIDEO_FAB_TIP = "has_show_video_fab_tip";

    private static final String KEY_NEED_TO_SHOW_SET_PIN_TIPS = "need_to_show_set_pin_tips";

    private static final String KEY_ENABLE_LOCK = "enable_lock";

    private static final String KEY_IS_UNLOCKED = "is_unlocked";

    private static final String KEY_FINGER_PRINT_UNLOCK_ENABLED = "FingerPrintUnlock";

    private static final String KEY_HAS_SHOW_SET_FINGERPRINT_TIP = "has_show_set_fingerprint_tip";

    private static final String KEY_PASS_LOCK_EXPIRE_TIME = "pass_lock_expire_time";

    private static final String KEY_SCREEN_OFF_POLICY = "screen_off_policy";

    private static final String KEY_DESKTOP_MODE_ENABLED = "desktop_mode_enabled";

    private static final String KEY_SORT_TYPE = "sort_type";

    private static final String KEY_SORT_TYPE_FOR_PLAYLIST = "sort_type_for_playlist";
    private static final String KEY_SORT_TYPE_FOR_FOLDER = "sort_type_for_folder";

    private static final String KEY_SORT_TYPE_FOR_LIST_IN_FOLDER = "sort_type_for_list_in_folder";

    private static final String KEY_DOWNLOAD_LOCATION = "download_location";

    private static final String KEY_IS_ONLY_WIFI = "is_only_wifi";

    private static final String KEY_DAILY_DOWNLOAD_COUNT = "daily_download_count";

    /**
     * The constant is named for the last use day, but it is stored as "last_downloaded_day".
     */
    private static final String KEY_LAST_USE_DAY = "last_downloaded_day";

    private static final String KEY_DARK_MODE = "dark_mode";

    private static final String KEY_SECURITY_QUESTION_INFO = "security_question_info";

    private static final String KEY_HAS_HANDLE_DEEP_LINK = "has_handle_deep_link";

    private static final String KEY_EXIT_APP_COUNT_WHEN_SHOW_RATE_STAR_DIALOG = "exit_app_count_when_show_rate_star_dialog";

    private static final String KEY_ALWAYS_SEND_NOTIFICATION_WHEN_UNLOCK_SCREEN = "always_send_notification";

    /**
     * Serves as the global key by itself and as the base of the per-scene keys, which add "_" and
     * the scene name.
     */
    private static final String KEY_LAST_WEBSITE_NOTIFICATION_SHOW_TIME = "last_website_notification_show_time";

}
