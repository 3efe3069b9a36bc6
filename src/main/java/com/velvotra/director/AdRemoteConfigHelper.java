/*
 * Reads ad settings from remote config through the shared AppRemoteConfigController singleton and
 * returns them as typed values. Every key sits under the "ads" prefix, and each method passes its
 * own fallback value with the lookup. Most methods are a single lookup. A few walk nested JSON:
 * per-scene intervals read one entry of an object, region and build-channel unit IDs match a map
 * key by substring, and UMP test data is matched by gaid inside an array. Unit-ID objects are
 * turned into AdsUnitIdsConfig through its parse method. The class keeps no state of its own, so
 * each call asks the controller again and sees whatever config it holds at that moment.
 */
package com.velvotra.director;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.model.AdType;
import com.velvotra.core.ump.AdsUmp;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.ThJSONArray;
import com.welvelix.common.remoteconfig.ThJSONObject;

import java.util.Iterator;
import java.util.Map;

public class AdRemoteConfigHelper {

    /**
     * Namespace passed as the first argument to every lookup in this class, so changing it moves
     * all keys at once.
     */
    private static final String PREFIX_ADS = "ads";
    private static final String KEY_IS_AD_ENABLED = "IsAdEnabled";
    private static final String KEY_ADS_UNIT_IDS = "UnitIds";
    private static final String KEY_VPN_USER_UNIT_IDS = "VpnUserUnitIds";
    private static final String KEY_RETRY_INTERVAL = "RetryInterval";
    private static final String KEY_IS_APP_OPEN_AD_ENABLED = "IsAppOpenAdEnabled";
    private static final String KEY_IS_APP_OPEN_AD_FOR_BACK_TO_FRONT_ENABLED = "IsAppOpenAdForBackToFrontEnabled";
    private static final String KEY_INTERSTITIAL_AD_SHOW_INTERVAL = "InterstitialInterval";
    private static final String KEY_APP_OPEN_AD_SHOW_INTERVAL = "AppOpenInterval";
    private static final String KEY_APP_OPEN_AD_WHITELIST = "AppOpenAdWhitelist";
    private static final String KEY_APP_OPEN_AD_BLACKLIST = "AppOpenAdBlacklist";
    private static final String KEY_APP_OPEN_AD_SHOW_INTERVAL_BY_SCENE = "AppOpenIntervalByScene";
    private static final String KEY_DELAY_SHOW_INTERVAL_SINCE_FIRST_OPEN_BY_SCENE = "DelayShowIntervalSinceFirstOpenByScene";
    private static final String KEY_DISABLED_SCENES = "DisabledScenes";
    private static final String KEY_INTERSTITIAL_AD_SHOW_INTERVAL_BY_SCENE = "InterstitialIntervalByScene";
    private static final String KEY_INTERSTITIAL_AD_SHOW_INTERVAL_BETWEEN_APP_OPEN = "InterstitialIntervalBetweenAppOpen";
    private static final String KEY_LOAD_APP_OPEN_AD_DURATION = "LoadAppOpenAdDuration";
    private static final String TRACK_ADAPTER_CREDENTIALS_ENABLED = "TrackAdapterCredentialsEnabled";
    private static final String KEY_REGION_UNIT_IDS = "RegionUnitIds";
    private static final String KEY_VPN_USER_SPECIFIC_UNIT_IDS_ENABLED = "VpnUserSpecificUnitIdsEnabled";
    private static final String KEY_INTERSTITIAL_AD_SHOW_INTERVAL_EXCLUDE_SCENES = "InterstitialIntervalExcludeScenes";
    private static final String KEY_VPN_DISABLE_ADS_ENABLED = "VpnDisableAds";
    private static final String KEY_DISABLE_ADS_REGION = "DisableAdsRegion";
    /**
     * Used only as a prefix: the ad type's name is appended, giving one key per type, such as this
     * prefix followed by the name of an interstitial type.
     */
    private static final String KEY_MAX_SHOW_COUNT_PER_DAY_PREFIX = "MaxShowCountPerDay_";
    private static final String KEY_MUTE_ENABLED = "IsMuteEnabled";
    private static final String KEY_SHOULD_DISABLE_BACKUP_AD_LOADING = "DisableBackupAdLoading";
    private static final String KEY_SHOULD_DISABLE_AUTO_AD_LOADING = "DisableAutoAdLoading";
    private static final String KEY_SHOULD_ENABLE_BACKGROUND_LOADING = "EnableBackgroundLoading";
    private static final String KEY_HANDLE_UMP_ENABLED = "UmpEnabled";
    private static final String KEY_UMP_USE_LAST_CONSENT_STATUS_ENABLED = "UmpUseLastConsentStatusEnabled";
    private static final String KEY_UMP_TEST = "UmpTest";
    private static final String KEY_BUILD_CHANNEL_UNIT_IDS = "BuildChannelUnitIds";
    private static final String KEY_ONE_IMPRESSION_CLICK_THRESHOLD = "OneImpressionClickThreshold";
    private static final String KEY_ONE_IMPRESSION_CLICK_LIMIT_AD_TYPES = "OneImpressionClickAdTypes";
    private static final String KEY_BENCH_AD_CONFIG = "BenchAdConfig";
    private static final String KEY_INTERSTITIAL_LOADING_PROGRESS_TIME = "InterstitialLoadingProgressTime";
    private static final String KEY_INTERSTITIAL_COUNTDOWN_PROGRESS_TIME = "InterstitialCountDownProgressTime";
    private static final String KEY_INTERSTITIAL_PROGRESS_MODE_BY_SCENE = "InterstitialProgressModeByScene";
    private static final String KEY_INTERSTITIAL_PROGRESS_MODE = "InterstitialProgressMode";

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isAdEnabled() {
        // true is the fallback here, unlike most boolean flags below, which fall back to false.
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_IS_AD_ENABLED, true);
    }

    public static AdsUnitIdsConfig getAdsUnitIdsConfig() {
        // A null fallback lets the method return null when the key is absent, instead of an empty
        // config, so callers can tell "not configured" from "configured".
        ThJSONObject adUnitIdsJsonObject = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_ADS_UNIT_IDS, null);
        if (adUnitIdsJsonObject == null) {
            return null;
        }

        return AdsUnitIdsConfig.parse(adUnitIdsJsonObject);
    }

    public static AdsUnitIdsConfig getVpnUserUnitIds() {
        // Same shape as the default unit IDs but read from a separate key; both go through the
        // same parser.
        ThJSONObject adUnitIdsJsonObject = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_VPN_USER_UNIT_IDS, null);
        if (adUnitIdsJsonObject == null) {
            return null;
        }

        return AdsUnitIdsConfig.parse(adUnitIdsJsonObject);
    }

    public static AdsUnitIdsConfig getRegionUnitIds(String regionAbbreviation) {
        // The region is used as a substring of the map's keys, not as an exact key; see
        // getUnitIdsByMap.
        return getUnitIdsByMap(KEY_REGION_UNIT_IDS, regionAbbreviation);
    }

    public static AdsUnitIdsConfig getBuildChannelUnitIds(String channelName) {
        return getUnitIdsByMap(KEY_BUILD_CHANNEL_UNIT_IDS, channelName);
    }

    /**
     * Returns null when matchKey is null or empty, when the map key is absent, or when no entry
     * matches. Otherwise the first key yielded by the iterator that contains matchKey, ignoring
     * case, decides the result. For matchKey "us", the keys "US", "us_east" and "RUSSIA" all
     * match, so the order in which keys come back matters when several overlap.
     */
    private static AdsUnitIdsConfig getUnitIdsByMap(String mapKey, String matchKey) {
        if (TextUtils.isEmpty(matchKey)) {
            return null;
        }
        ThJSONObject mapJsonObj = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, mapKey, null);
        if (mapJsonObj == null) {
            return null;
        }
        Iterator<String> keyIterator = mapJsonObj.keys();
        AdsUnitIdsConfig adsUnitIdsConfig;
        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            // First map key containing the match key (case-insensitive) wins
            if (key.toLowerCase().contains(matchKey.toLowerCase())) {
                // The value under a matching key is read as a JSON object and handed straight to
                // the parser.
                ThJSONObject adUnitIdsJsonObject = mapJsonObj.getJSONObject(key);
                adsUnitIdsConfig = AdsUnitIdsConfig.parse(adUnitIdsJsonObject);
                return adsUnitIdsConfig;
            }
        }
        return null;
    }

    public static long getRetryInterval() {
        // The fallbacks 500 here and 8 * 1000 = 8000 below share whatever unit getInterval uses.
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_RETRY_INTERVAL, 500L);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isAppOpenAdEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_IS_APP_OPEN_AD_ENABLED, true);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isAppOpenAdForBackToFrontEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_IS_APP_OPEN_AD_FOR_BACK_TO_FRONT_ENABLED, true);
    }

    public static String[] getDisabledScenes() {
        // null fallback: callers must handle a null array when no scenes are configured.
        return AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_DISABLED_SCENES, null);
    }

    public static String[] getInterstitialAdShowIntervalExcludeScenes() {
        // Also null when unset; callers must treat null as "no excluded scenes".
        return AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_INTERSTITIAL_AD_SHOW_INTERVAL_EXCLUDE_SCENES, null);
    }

    public static long getLoadAppOpenAdDuration() {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_LOAD_APP_OPEN_AD_DURATION, 8 * 1000L);
    }

    public static long getInterstitialAdShowInterval() {
        // Zero is the fallback for every global show interval in this class.
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_INTERSTITIAL_AD_SHOW_INTERVAL, 0L);
    }

    /**
     * 每个 scene 的开屏广告显示间隔
     * @param scene 场景
     * @return 返回广告间隔时间
     */
    public static long getAppOpenAdShowIntervalByScene(String scene) {
        // Both a missing per-scene object and a scene absent from it give 0. For example, with
        // {"main": …} configured, scene "settings" gets 0.
        ThJSONObject json = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_APP_OPEN_AD_SHOW_INTERVAL_BY_SCENE, null);
        if (json == null) {
            return 0;
        }

        return json.getInterval(scene, 0L);
    }

    public static long getAppOpenAdShowInterval() {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_APP_OPEN_AD_SHOW_INTERVAL, 0L);
    }

    public static long getInterstitialAdShowIntervalByScene(String scene) {
        // Same lookup pattern as the app-open per-scene interval, read from a separate key.
        ThJSONObject thJSONObject = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_INTERSTITIAL_AD_SHOW_INTERVAL_BY_SCENE, null);
        if (thJSONObject == null) {
            return 0;
        }

        return thJSONObject.getInterval(scene, 0L);
    }

    public static long getDelayShowIntervalSinceFirstOpenByScene(String scene) {
        // Same pattern again: 0 when the object or the scene entry is missing.
        ThJSONObject thJSONObject = AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_DELAY_SHOW_INTERVAL_SINCE_FIRST_OPEN_BY_SCENE, null);
        if (thJSONObject == null) {
            return 0;
        }

        return thJSONObject.getInterval(scene, 0L);
    }

    public static long getInterstitialAdShowIntervalBetweenAppOpen() {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_INTERSTITIAL_AD_SHOW_INTERVAL_BETWEEN_APP_OPEN, 0L);
    }

    public static String[] getAppOpenAdWhitelist() {
        // Whitelist and blacklist are separate keys; both return null when unset, and this class
        // does not combine them.
        return AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_APP_OPEN_AD_WHITELIST, null);
    }

    public static String[] getAppOpenAdBlacklist() {
        return AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_APP_OPEN_AD_BLACKLIST, null);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isTrackAdapterCredentialsEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, TRACK_ADAPTER_CREDENTIALS_ENABLED, false);
    }

    public static boolean isVpnUserSpecificUnitIdsEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_VPN_USER_SPECIFIC_UNIT_IDS_ENABLED, false);
    }

    public static boolean isVpnDisableAdsEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_VPN_DISABLE_ADS_ENABLED, false);
    }

    public static boolean isAdsDisabledByRegion(String region) {
        // Matching is exact apart from case, unlike the substring match in getUnitIdsByMap. "us"
        // matches "US" but not "us_east". A null region matches nothing, because
        // equalsIgnoreCase(null) is false, so the result is false.
        String[] disableAdsRegions = AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_DISABLE_ADS_REGION, null);
        if (disableAdsRegions == null) {
            return false;
        }

        for (String disableAdsRegion : disableAdsRegions) {
            if (disableAdsRegion.equalsIgnoreCase(region)) {
                return true;
            }
        }
        return false;
    }

    public static int getMaxShowCountPerDay(@NonNull AdType adType) {
        // The stored long is narrowed with an int cast, so only values within int range come
        // through unchanged. 0 is returned when the key is absent.
        return (int) AppRemoteConfigController.getInstance().getLong(PREFIX_ADS,
                KEY_MAX_SHOW_COUNT_PER_DAY_PREFIX + adType.getName(), 0L);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean isMuteEnabled() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_MUTE_ENABLED, false);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean shouldDisableBackupAdLoading() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_SHOULD_DISABLE_BACKUP_AD_LOADING, false);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean shouldDisableAutoAdLoading() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_SHOULD_DISABLE_AUTO_AD_LOADING, false);
    }

    @SuppressWarnings("RedundantIfStatement")
    public static boolean shouldEnableBackgroundLoading() {
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_SHOULD_ENABLE_BACKGROUND_LOADING, false);
    }

    public static boolean isUmpEnabled(Context context) {
        // The fallback comes from the SIM-based check. Java evaluates that argument on every call,
        // even when the key is present in config.
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_HANDLE_UMP_ENABLED, AdsUmp.isEEAUserBySim(context));
    }

    public static boolean isUmpUseLastConsentStatusEnabled() {
        // Falls back to true, so reusing the last consent status is on unless config turns it off.
        return AppRemoteConfigController.getInstance().getBoolean(PREFIX_ADS, KEY_UMP_USE_LAST_CONSENT_STATUS_ENABLED, true);
    }

    /**
     * Returns the settings of the first array entry whose "gaid" equals the given value exactly,
     * with case counting. Returns null for an empty or null gaid, a missing array, or no matching
     * entry.
     */
    public static UmpTestData getUmpTestData(String gaid) {
        if (TextUtils.isEmpty(gaid)) {
            return null;
        }
        ThJSONArray jsonArray = AppRemoteConfigController.getInstance().getJsonArray(PREFIX_ADS, KEY_UMP_TEST, null);
        if (jsonArray == null) {
            return null;
        }

        for (int i = 0; i < jsonArray.length(); i++) {
            ThJSONObject item = jsonArray.getJSONObject(i);
            // Null entries are skipped. An entry without a "gaid" string is skipped too, since
            // gaid.equals(null) is false.
            if (item == null || !gaid.equals(item.getString("gaid"))) {
                continue;
            }
            UmpTestData umpTestData = new UmpTestData();
            // Each entry falls back on its own: debug_eea_enabled to false, ump_enabled to true.
            umpTestData.debugEeaEnabled = item.getBoolean("debug_eea_enabled", false);
            umpTestData.umpEnabled = item.getBoolean("ump_enabled", true);
            return umpTestData;
        }

        return null;
    }

    @Nullable
    public static String getInterstitialProgressMode(String scene) {
        Map<String, String> stringMap = AppRemoteConfigController.getInstance().getStringMap(PREFIX_ADS,
                KEY_INTERSTITIAL_PROGRESS_MODE_BY_SCENE, null);
        // The per-scene mode wins. The global mode is read only when the map is missing or lacks
        // the scene, and the result is null when both are missing.
        if (stringMap != null && stringMap.containsKey(scene)) {
            return stringMap.get(scene);
        }

        return AppRemoteConfigController.getInstance().getString(PREFIX_ADS, KEY_INTERSTITIAL_PROGRESS_MODE, null);
    }

    public static long getOneImpressionClickThreshold(long def) {
        // The caller supplies the fallback, so this method imposes no threshold of its own.
        return AppRemoteConfigController.getInstance().getLong(PREFIX_ADS, KEY_ONE_IMPRESSION_CLICK_THRESHOLD, def);
    }

    public static String[] getOneImpressionClickLimitAdTypes(String[] def) {
        return AppRemoteConfigController.getInstance().getStringArray(PREFIX_ADS, KEY_ONE_IMPRESSION_CLICK_LIMIT_AD_TYPES, def);
    }

    public static ThJSONObject getBenchAdConfig() {
        // Returns the raw JSON object, or null when absent, without interpreting it; callers read
        // its fields.
        return AppRemoteConfigController.getInstance().getJsonObject(PREFIX_ADS, KEY_BENCH_AD_CONFIG, null);
    }

    public static long getInterstitialLoadingProgressWaitingTime(long def) {
        // The caller supplies the fallback for both progress timings.
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_INTERSTITIAL_LOADING_PROGRESS_TIME, def);
    }

    public static long getInterstitialCountDownProgressWaitingTime(long def) {
        return AppRemoteConfigController.getInstance().getInterval(PREFIX_ADS, KEY_INTERSTITIAL_COUNTDOWN_PROGRESS_TIME, def);
    }
}
