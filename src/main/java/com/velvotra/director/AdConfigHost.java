/*
 * Holds ad settings and counters as static accessors over one preference store named ad_config.
 * Boolean switches cover ads on or off, all scenes, logging, test ads, always-show and info
 * toasts; ads default to on and the others to off. Counters and timestamps track interstitial
 * shows, last show time and last revenue per type, and which source showed the last interstitial.
 * Each getter reads the proxy with a fixed default, each setter writes through the same proxy, and
 * flush only calls the proxy's flush.
 */
package com.velvotra.director;

import android.content.Context;

import androidx.annotation.NonNull;

import com.velvotra.core.model.AdType;
import com.welvelix.common.preference.ConfigProxy;
import com.welvelix.common.preference.PreferenceFactory;

public class AdConfigHost {

    /**
     * Passed to PreferenceFactory.create below. Changing it points every accessor at a different
     * store and leaves values written under the old name unread.
     */
    private static final String FILE_NAME = "ad_config";
    /**
     * The string values, not the constant names, are the stored keys, so editing a value orphans
     * whatever was saved under it. The per-type keys get a dash and an AdType name appended.
     */
    private static final String KEY_LAST_AD_TINY_ADS_AD_REVENUE = "last_ad_tiny_ads_ad_revenue";
    private static final String KEY_LAST_INTERSTITIAL_SHOW_TIME = "last_interstitial_show_time";
    private static final String KEY_INTERSTITIAL_SHOW_COUNT_TODAY = "interstitial_show_count_today";
    private static final String KEY_IS_ADS_ENABLED = "is_ads_enabled";
    private static final String KEY_IS_ALL_SCENE_ENABLED = "is_all_scene_enabled";
    private static final String KEY_IS_AD_LOG_ENABLED = "is_ad_log_enabled";
    private static final String KEY_IS_TEST_ADS_ENABLED = "is_test_ads_enabled";
    private static final String KEY_IS_ALWAYS_SHOW_ADS_ENABLED = "is_always_show_ads_enabled";
    private static final String KEY_IS_SHOW_TOAST_AD_INFO_ENABLED = "is_show_toast_ad_info_enabled";
    private static final String KEY_IS_LAST_SHOWED_INTERSTITIAL_FROM_AD_TINY = "last_showed_interstitial_ad_from_ad_tiny";

    /**
     * Each of these two counters is a plain int read with default 0. Nothing here increments or
     * resets them, so callers must read, change and write the value back.
     */
    private static final String KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_AD_TINY_AFTER_SHOW_LAST_BENCH_ADS = "interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads";
    private static final String KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_BENCH_ADS_AFTER_SHOW_LAST_VELVOTRA_ADS = "interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads";

    /**
     * A single static proxy shared by every accessor; it is created on class load, so the store
     * name stays fixed for the process.
     */
    private static final ConfigProxy gConfigProxy = PreferenceFactory.create(FILE_NAME);

    /**
     * Defaults to true, unlike the other switches, so ads run until they are explicitly disabled.
     */
    public static boolean isAdsEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_ADS_ENABLED, true);
    }

    public static void setIsAdsEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_ADS_ENABLED, enabled);
    }

    public static boolean isAllScenesEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_ALL_SCENE_ENABLED, false);
    }

    public static void setAllScenesEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_ALL_SCENE_ENABLED, enabled);
    }

    public static boolean isAdLogEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_AD_LOG_ENABLED, false);
    }

    public static void setIsAdLogEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_AD_LOG_ENABLED, enabled);
    }

    public static boolean isTestAdsEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_TEST_ADS_ENABLED, false);
    }

    public static void setIsTestAdsEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_TEST_ADS_ENABLED, enabled);
    }

    public static boolean isAlwaysShowAdsEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_ALWAYS_SHOW_ADS_ENABLED, false);
    }

    public static void setIsAlwaysShowAdsEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_ALWAYS_SHOW_ADS_ENABLED, enabled);
    }

    public static boolean isToastAdInfoEnabled(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_SHOW_TOAST_AD_INFO_ENABLED, false);
    }

    public static void setIsShowToastWhenShowAdEnabled(@NonNull Context context, boolean enabled) {
        gConfigProxy.setValue(context, KEY_IS_SHOW_TOAST_AD_INFO_ENABLED, enabled);
    }

    /**
     * The count is stored exactly as given. Nothing here ties it to a date, so any daily reset has
     * to come from the caller.
     */
    public static void setInterstitialShowCountToday(@NonNull Context context, int count) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_SHOW_COUNT_TODAY, count);
    }

    public static int getInterstitialShowCountToday(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_SHOW_COUNT_TODAY, 0);
    }

    /**
     * The key is the base key, a dash and adType.getName(), e.g. Banner gives
     * "last_interstitial_show_time-Banner". Native and FullScreenNative share "-Native", so
     * writing one overwrites the other.
     */
    public static void setLastShowTime(@NonNull Context context, @NonNull AdType adType, long lastShowTime) {
        gConfigProxy.setValue(context, KEY_LAST_INTERSTITIAL_SHOW_TIME + "-" + adType.getName(), lastShowTime);
    }

    /**
     * Returns 0L for a type that was never recorded.
     */
    public static long getLastShowTime(@NonNull Context context, @NonNull AdType adType) {
        return gConfigProxy.getValue(context, KEY_LAST_INTERSTITIAL_SHOW_TIME + "-" + adType.getName(), 0L);
    }

    /**
     * Uses the same dash-and-name suffix as setLastShowTime, so Native and FullScreenNative share
     * one stored revenue.
     */
    public static void setLastVelvoTraAdsAdRevenue(@NonNull Context context, @NonNull AdType adType, double adRevenue) {
        gConfigProxy.setValue(context, KEY_LAST_AD_TINY_ADS_AD_REVENUE + "-" + adType.getName(), adRevenue);
    }

    /**
     * Returns 0.0 when no revenue was stored under the type's name.
     */
    public static double getLastVelvoTraAdsAdRevenue(@NonNull Context context, @NonNull AdType adType) {
        return gConfigProxy.getValue(context, KEY_LAST_AD_TINY_ADS_AD_REVENUE + "-" + adType.getName(), 0.0);
    }

    /**
     * Stays false until the setter stores otherwise.
     */
    public static boolean isLastShowedInterstitialAdFromVelvoTra(@NonNull Context context) {
        return gConfigProxy.getValue(context, KEY_IS_LAST_SHOWED_INTERSTITIAL_FROM_AD_TINY, false);
    }

    public static void setIsLastShowedInterstitialAdFromVelvoTra(@NonNull Context context, boolean isFromVelvoTra) {
        gConfigProxy.setValue(context, KEY_IS_LAST_SHOWED_INTERSTITIAL_FROM_AD_TINY, isFromVelvoTra);
    }

    /**
     * Only forwards to the proxy's flush for ad_config; it does not touch the UMP store.
     */
    public static void flush(@NonNull Context context) {
        gConfigProxy.flush(context);
    }

    public static int getInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_AD_TINY_AFTER_SHOW_LAST_BENCH_ADS, 0);
    }

    public static void setInterstitialAdShowCountOfVelvoTraAfterShowLastBenchAds(Context context, int count) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_AD_TINY_AFTER_SHOW_LAST_BENCH_ADS, count);
    }

    public static int getInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(Context context) {
        return gConfigProxy.getValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_BENCH_ADS_AFTER_SHOW_LAST_VELVOTRA_ADS, 0);
    }

    public static void setInterstitialAdShowCountOfBenchAdsAfterShowLastVelvoTraAds(Context context, int count) {
        gConfigProxy.setValue(context, KEY_INTERSTITIAL_AD_SHOW_COUNT_OF_BENCH_ADS_AFTER_SHOW_LAST_VELVOTRA_ADS, count);
    }
}
