/*
 * Provides typed getters over the shared remote config controller. Every key is read under one
 * prefix, and each getter passes its own default to the controller. Scalar flags and numbers are
 * fetched again on each call. The new-tab reminder hosts and the bottom banner ad hosts are parsed
 * once into static sets that stay until clearCache nulls them. Other list-valued keys are rebuilt
 * into fresh sets of non-empty strings every time. Per-tracker event maps come from a JSON object
 * whose key is built from the tracker's name.
 */
package com.selsarel.main.business;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AppRemoteConfigHelper {

    /**
     * Namespace passed as the first argument of every lookup in this class, so all keys here are
     * read from the same group.
     */
    private static final String PREFIX = "app";
    private static final String KEY_DETECT_TRACK = "DetectTrack";
    private static final String KEY_SKU_LIST = "sku_list";
    private static final String KEY_CRASH_REPORT = "CrashReport";
    private static final String KEY_AUTO_SHOW_PURCHASE_WHEN_FIRST_OPEN = "AutoShowPurchaseWhenFirstOpen";
    private static final String KEY_SHOW_TOOLBAR_ON_LOCK_SCREEN = "ShowToolbarOnLockScreen";
    private static final String KEY_NEW_GUIDE = "NewGuide";
    private static final String KEY_JS_CONFIG_REQUEST_INTERVAL_LIMIT = "JsConfigRequestIntervalLimit";
    private static final String KEY_ALL_DOWNLOAD_PRO_MODE_ENABLED = "AllDownloadProModeEnabled";
    private static final String KEY_ALL_DOWNLOAD_FREE_MODE_ENABLED = "AllDownloadFreeModeEnabled";
    private static final String KEY_SHOW_DISCLAIM_ON_EDIT_URL_PAGE = "ShowDisclaimOnEditUrlPage";
    private static final String KEY_SHOW_INTERSTITIAL_IF_NO_REWARDED_AD_ENABLED = "ShowInterstitialIfNoRewardedAdEnabled";

    private static final String KEY_FORCE_IOS_MODE_HOST_LIST = "ForceIOSModeHostList";
    private static final String KEY_720P_DOWNLOADING_LIMIT = "720pDownloadLimit";
    private static final String KEY_SHOW_CLOSE_ICON_ON_TRY_DEMO_DOWNLOAD_DIALOG = "ShowCloseIconOnTryDemoDownloadDialog";

    private static final String KEY_REMIND_OPEN_URL_IN_TAB_HOST_LIST = "RemindOpenUrlInTabHostList";
    private static final String KEY_SET_DEFAULT_BROWSER_ENABLED = "SetDefaultBrowserEnabled";
    private static final String KEY_DOWNLOAD_GUIDE_ENABLED = "SampleDownloadGuideEnabled";

    private static final String KEY_FREE_TRIAL_SUBS_COVERT_RATE_JSON = "FreeTrialSubsCovertRateJson";
    private static final String KEY_HOST_LIST_TO_SHOW_WEB_BROWSER_BOTTOM_BANNER_AD = "HostListToShowWebBrowserBottomBannerAd";

    private static final String KEY_IS_OPEN_ACCELERATE = "IsOpenAccelerate";
    private static final String KEY_ACCELERATE_FREE_TRY_DURATION_LIMIT = "AccelerateFreeTryDurationLimit";


    private static final String KEY_SHOULD_CHECK_URL_ACCESSIBLE_FOR_ACCELERATE = "ShouldCheckUrlAccessibleForAccelerate";

    private static final String DAILY_FREE_DOWNLOAD_LIMIT = "DailyFreeDownloadLimit";
    private static final String APP_OPEN_PROMOTION_ENABLED = "AppOpenPromotionEnabled";
    private static final String KEY_HANDLE_FB_WATCH_ISSUE_ENABLED = "HandleFBWatchIssueEnabled";
    private static final String KEY_FIRST_OPEN_SHOW_APP_OPEN = "FirstOpenShowAppOpen";
    private static final String KEY_SET_AS_DEFAULT_BROWSER_BENEFITS_ENABLED = "SetAsDefaultBrowserBenefitsEnabled";
    private static final String KEY_WEB_URL_TO_CONTENT_URL_ENABLED = "WebUrlToContentUrlEnabled";
    private static final String KEY_AD_COUNT_DOWN_MODE_ENABLED = "AdCountDownModeEnabled";
    private static final String KEY_RESTART_TOOLBAR_WHEN_DISMISS = "RestartToolbarWhenDismiss";
    private static final String KEY_FULL_SCREEN_WEB_PAGE_URL_LIST = "FullScreenWebPageUrlList";

    /**
     * Each constant's name string is the start of its remote event-map key, as built in
     * getEventIdToEventNameMap.
     */
    public enum TrackerName {
        Facebook("Facebook"),
        Adjust("Adjust"),
        Singular("Singular"),
        TikTok("TikTok");

        private final String mName;

        TrackerName(String name) {
            mName = name;
        }

        public String getName() {
            return mName;
        }
    }

    /**
     * Filled lazily by getRemindUrlOpenInTabHostSet. Null means not built yet, or dropped by
     * clearCache.
     */
    private static Set<String> sRemindOpenUrlInNewTabHostSetCache = null;

    /**
     * Filled lazily by getHostSetToShowWebBrowserBottomBannerAd. Null means not built yet, or
     * dropped by clearCache.
     */
    private static Set<String> sHostSetCacheToShowWebBrowserBottomBannerAd = null;


    public static long getJsConfigRequestIntervalLimit() {
        return AppRemoteConfigController.getInstance().getLong(PREFIX, KEY_JS_CONFIG_REQUEST_INTERVAL_LIMIT, 0L);
    }

    /**
     * The fallback is a JSON object with an iab_product_items array of three entries, two of type
     * subs and one of type iap. It also has a recommended_iab_item_id naming the iap entry. It is
     * passed as the default for the sku list key.
     */
    public static String getIabProductInfoJson() {
        String defaultString = "{\n" +
                "    \"iab_product_items\": [\n" +
                "        {\n" +
                "            \"iab_item_type\": \"subs\",\n" +
                "            \"product_item_id\": \"oneplayer.subscription_1m_01\",\n" +
                "            \"subscription_period\": \"1m\",\n" +
                "            \"support_free_trial\": false\n" +
                "        },\n" +
                "        {\n" +
                "            \"iab_item_type\": \"subs\",\n" +
                "            \"product_item_id\": \"oneplayer.subscription_1y_01\",\n" +
                "            \"subscription_period\": \"1y\",\n" +
                "            \"support_free_trial\": false,\n" +
                "            \"free_trial_days\": 3,\n" +
                "            \"discount_percent\": 0.62\n" +
                "        },\n" +
                "        {\n" +
                "            \"iab_item_type\": \"iap\",\n" +
                "            \"product_item_id\": \"oneplayer.inapp_lifetime_01\",\n" +
                "            \"discount_percent\": 0.72\n" +
                "        }\n" +
                "    ],\n" +
                "    \"recommended_iab_item_id\": \"oneplayer.inapp_lifetime_01\"\n" +
                "}";
        return AppRemoteConfigController.getInstance().getString(PREFIX, KEY_SKU_LIST, defaultString);
    }

    public static boolean is720pDownloadingLimit() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_720P_DOWNLOADING_LIMIT, true);
    }

    @Nullable
    public static ThJSONArray getSpecialUrlList() {
        // The default is null, so callers must check the result before iterating.
        return AppRemoteConfigController.getInstance().getJsonArray(PREFIX, KEY_DETECT_TRACK, null);
    }

    public static boolean shouldAutoShowUpgradePageWhenFirstOpenMainUI() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_AUTO_SHOW_PURCHASE_WHEN_FIRST_OPEN, true);
    }

    public static boolean shouldToolbarShowOnLockScreen() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SHOW_TOOLBAR_ON_LOCK_SCREEN, false);
    }

    public static ThJSONObject getCrashExceptionToReport() {
        return AppRemoteConfigController.getInstance().getJsonObject(PREFIX, KEY_CRASH_REPORT, null);
    }

    /**
     * The config value is an object whose forceIOSModeHostList array holds the hosts. A missing
     * object or array gives an empty set, and null or empty entries are dropped. A new set is
     * built on every call, with no readiness check.
     */
    public static Set<String> getForceIOSModeHostSet() {
        Set<String> forceIosModeHostSet = new HashSet<>();
        ThJSONObject hosts = AppRemoteConfigController.getInstance().getJsonObject(PREFIX, KEY_FORCE_IOS_MODE_HOST_LIST, null);
        if (hosts != null) {
            ThJSONArray hostList = hosts.getJSONArray("forceIOSModeHostList");
            if (hostList != null) {
                for (int i = 0; i < hostList.length(); i++) {
                    String hostItem = hostList.getString(i);
                    if (!TextUtils.isEmpty(hostItem)) {
                        forceIosModeHostSet.add(hostItem);
                    }
                }
            }
        }
        return forceIosModeHostSet;
    }

    public static boolean isAllDownloadProModeEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_ALL_DOWNLOAD_PRO_MODE_ENABLED, false);
    }

    public static boolean isAllDownloadFreeModeEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_ALL_DOWNLOAD_FREE_MODE_ENABLED, false);
    }

    public static boolean isUseNewGuide() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_NEW_GUIDE, false);
    }

    public static boolean isShowDisclaimOnEditUrlPage() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SHOW_DISCLAIM_ON_EDIT_URL_PAGE, false);
    }

    public static boolean isDownloadGuideEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_DOWNLOAD_GUIDE_ENABLED, true);
    }

    public static boolean isShowInterstitialIfNoRewardedAdEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SHOW_INTERSTITIAL_IF_NO_REWARDED_AD_ENABLED, true);
    }

    public static boolean isSetDefaultBrowserEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SET_DEFAULT_BROWSER_ENABLED, true);
    }

    /**
     * While the controller is not ready, a fresh empty set is returned and nothing is cached. The
     * first call after it becomes ready builds the set. From then on the same set object is
     * returned until clearCache, so a caller that modifies it changes what later callers see.
     */
    public static Set<String> getRemindUrlOpenInTabHostSet() {
        if (!AppRemoteConfigController.getInstance().isReady()) {
            return new HashSet<>();
        }
        if (sRemindOpenUrlInNewTabHostSetCache == null) {
            // The empty set is stored in the field before it is filled. A missing config array
            // therefore still leaves a cached empty set, and the lookup is not retried until
            // clearCache.
            sRemindOpenUrlInNewTabHostSetCache = new HashSet<>();

            ThJSONArray hostList = AppRemoteConfigController.getInstance().getJsonArray(PREFIX, KEY_REMIND_OPEN_URL_IN_TAB_HOST_LIST, null);
            if (hostList != null) {
                for (int i = 0; i < hostList.length(); i++) {
                    String hostItem = hostList.getString(i);
                    if (!TextUtils.isEmpty(hostItem)) {
                        sRemindOpenUrlInNewTabHostSetCache.add(hostItem);
                    }
                }
            }
        }
        return sRemindOpenUrlInNewTabHostSetCache;
    }

    /**
     * Nulls both cached host sets, so the next read of each rebuilds it from the controller's
     * current values.
     */
    public static void clearCache() {
        sRemindOpenUrlInNewTabHostSetCache = null;
        sHostSetCacheToShowWebBrowserBottomBannerAd = null;
    }

    public static String getFreeTrialSubsCovertRateJson() {
        return AppRemoteConfigController.getInstance().getString(PREFIX, KEY_FREE_TRIAL_SUBS_COVERT_RATE_JSON, null);
    }

    /**
     * A null host returns false without building the cache. Otherwise the match is an exact string
     * lookup, so a subdomain does not match an entry for its parent host.
     */
    public static boolean shouldShowWebBrowserBottomBannerAd(String host) {
        if (host == null) {
            return false;
        }
        return getHostSetToShowWebBrowserBottomBannerAd().contains(host);
    }

    /**
     * Same readiness and caching rules as getRemindUrlOpenInTabHostSet, applied to the bottom
     * banner ad host list and its own cache field.
     */
    public static Set<String> getHostSetToShowWebBrowserBottomBannerAd() {
        if (!AppRemoteConfigController.getInstance().isReady()) {
            return new HashSet<>();
        }
        if (sHostSetCacheToShowWebBrowserBottomBannerAd == null) {
            sHostSetCacheToShowWebBrowserBottomBannerAd = new HashSet<>();

            ThJSONArray hostList = AppRemoteConfigController.getInstance().getJsonArray(PREFIX, KEY_HOST_LIST_TO_SHOW_WEB_BROWSER_BOTTOM_BANNER_AD, null);
            if (hostList != null) {
                for (int i = 0; i < hostList.length(); i++) {
                    String hostItem = hostList.getString(i);
                    if (!TextUtils.isEmpty(hostItem)) {
                        sHostSetCacheToShowWebBrowserBottomBannerAd.add(hostItem);
                    }
                }
            }
        }
        return sHostSetCacheToShowWebBrowserBottomBannerAd;
    }

    public static boolean shouldShowCloseOnTryDemoDownloadDialog() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SHOW_CLOSE_ICON_ON_TRY_DEMO_DOWNLOAD_DIALOG, true);
    }

    public static boolean shouldOpenAccelerate() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_IS_OPEN_ACCELERATE, true);
    }

    /**
     * The default is 1 * 60 * 1000 = 60000, handed to the controller's interval lookup.
     */
    public static long getAccelerateDuration() {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX, KEY_ACCELERATE_FREE_TRY_DURATION_LIMIT, 1 * 60 * 1000);
    }

    public static boolean shouldCheckUrlAccessibleForSpeedLimit() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SHOULD_CHECK_URL_ACCESSIBLE_FOR_ACCELERATE, false);
    }

    /**
     * A missing key yields -1, so callers need to handle negative values separately from real
     * counts.
     */
    public static long getDailyFreeDownloadCount() {
        return AppRemoteConfigController.getInstance().getLong(PREFIX, DAILY_FREE_DOWNLOAD_LIMIT, -1);
    }

    public static boolean appOpenPromotionEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, APP_OPEN_PROMOTION_ENABLED, false);
    }

    public static boolean shouldHandleFBWatchIssueEnable() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_HANDLE_FB_WATCH_ISSUE_ENABLED, true);
    }

    public static boolean shouldShowAppOpenAdWhenFirstOpen() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_FIRST_OPEN_SHOW_APP_OPEN, false);
    }

    public static boolean isSetAsDefaultBrowserBenefitsEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_SET_AS_DEFAULT_BROWSER_BENEFITS_ENABLED, true);
    }

    public static boolean isWebUrlToContentUrlEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_WEB_URL_TO_CONTENT_URL_ENABLED, false);
    }

    public static boolean isAdCountDownModeEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_AD_COUNT_DOWN_MODE_ENABLED, true);
    }

    public static boolean needRestartToolbarWhenDismiss() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX, KEY_RESTART_TOOLBAR_WHEN_DISMISS, true);
    }

    /**
     * The key is the tracker's name followed by Events, so a tracker named Abc reads AbcEvents.
     * Each member of that object maps an event id to the name to report. Members whose value comes
     * back null are skipped, and a missing object gives an empty map.
     */
    public static Map<String, String> getEventIdToEventNameMap(TrackerName trackerName) {
        ThJSONObject jsonObject = AppRemoteConfigController.getInstance().getJsonObject(PREFIX, trackerName.getName() + "Events", null);
        if (jsonObject == null) {
            return new HashMap<>();
        }
        Iterator<String> keys = jsonObject.keys();
        Map<String, String> eventIdToNameMap = new HashMap<>();
        while (keys.hasNext()) {
            String key = keys.next();
            String eventName = jsonObject.getString(key, null);
            if (eventName != null) {
                eventIdToNameMap.put(key, eventName);
            }
        }
        return eventIdToNameMap;
    }

    /**
     * Built anew on each call, with no readiness check or cache, unlike the two cached host-set
     * getters. Null or empty entries are dropped.
     */
    public static Set<String> getFullScreenWebPageUrlList() {
        Set<String> fullScreenWebPageUrlList = new HashSet<>();
        ThJSONArray hostList = AppRemoteConfigController.getInstance().getJsonArray(PREFIX, KEY_FULL_SCREEN_WEB_PAGE_URL_LIST, null);
        if (hostList != null) {
            for (int i = 0; i < hostList.length(); i++) {
                String urlItem = hostList.getString(i);
                if (!TextUtils.isEmpty(urlItem)) {
                    fullScreenWebPageUrlList.add(urlItem);
                }
            }
        }
        return fullScreenWebPageUrlList;
    }
}
