/*
 * Decides when ads may show and keeps the state that decision needs: it picks ad unit ids, builds
 * the AdsConfig handed to AdsManager, reacts to ad lifecycle events, and answers shouldShowAd for
 * an ad type and scene. The adsEventListener writes show times into static fields and into the
 * "ad_config" SharedPreferences. shouldShowAd reads those same fields and keys back to enforce
 * daily caps and minimum intervals, so both sides must agree on key names and clocks. loadUnitIds
 * feeds buildAdConfig, and applySegment overlays segment ids on that result, which is the path
 * AdSegmentListener follows whenever the segment changes. The static environment and application
 * fields must be assigned before ad callbacks or unit-id loading run, because they are
 * dereferenced without null checks.
 */
package app.ads2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.impl.adview.AdRevenueRunnable;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.moloco.sdk.acm.db.AdRegionConfig;
import com.selsarel.application.MainApplication;
import com.selsarel.main.ui.activity.DetectByShareActivity;
import com.selsarel.main.ui.activity.LandingActivity;
import com.selsarel.main.ui.activity.RemoveAdsActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable;
import com.welvelix.thcommon_newsui.ui.activity.TextBuilderCallback;

import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import logging.LogUtils;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsContentUrlReporter;
import ads2.AdsEventListener;
import ads2.AdsManager;
import app.analytics.AdClickListener;
import app.prefs.SharedPreferencesHelper;
import app.tasks2.ConfigWaitRunnable;
import app.license.LicenseManager;
import app.util2.AppUtils;
import app.util2.CollectionUtils;
import analytics.EventTracker;
import consent.ConsentCompleteCallback;
import consent.UmpConsentManager;
import com.velvotra.segment.AdSegment;
import app.ads.AdEnvironment;
import helpers.ConsentStatusMapper;
import helpers.StringFormatter;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads.revenue.AdImpressionEvent;
import app.events2.EventBus;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import settings.AppSettings;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;

public final class AdDirector {

    public static final Logger2 logger = new Logger2("VelvoTraDirector");
    /**
     * Scenes in which shouldShowAd refuses every ad type, unless the "is_all_scene_enabled"
     * preference in "ad_config" is true.
     */
    public static final HashSet disabledScenes = new HashSet<>();

    /**
     * Supplies the context used when an interstitial closes and the built-in unit ids used as the
     * last fallback in loadUnitIds; both paths dereference it directly, so it must be set before
     * either runs.
     */
    public static AdEnvironment environment;
    /**
     * Context for the preference writes in onAdStarted and the argument to AdConfigChecker.check
     * in onAdPaid.
     */
    public static MainApplication application;
    public static String regionCode;
    /**
     * Stays null until a consent status is known; handleUmp uses null to decide whether to run the
     * consent step before calling back.
     */
    public static String umpStatus;
    public static RemoteConfigSnapshot remoteConfigSnapshot;
    public static volatile boolean initialized;
    public static volatile boolean adsLoaded;
    public static volatile boolean adsEnabledFlag;

    public static final HashSet appOpenWhitelist = new HashSet<>();
    public static final HashSet appOpenBlacklist = new HashSet<>();

    /**
     * Fills the app-open allow and deny sets. The deny set always receives the landing and
     * share-detection activities by class name, and the remote config lists under "ads" are added
     * on top; a missing key leaves that set unchanged. The sets are only ever added to here, and
     * because they are hash sets, a second call adds no duplicates.
     */
    public static void initAppOpenLists() {
        String[] defaultBlacklist = {LandingActivity.class.getName(),
                DetectByShareActivity.class.getName()};
        appOpenBlacklist.addAll(Arrays.asList(defaultBlacklist));

        String[] whitelist = AppRemoteConfigController.getInstance().getStringArray("ads", "AppOpenAdWhitelist", null);
        if (whitelist != null) {
            appOpenWhitelist.addAll(Arrays.asList(whitelist));
        }

        String[] blacklist = AppRemoteConfigController.getInstance().getStringArray("ads", "AppOpenAdBlacklist", null);
        if (blacklist != null) {
            appOpenBlacklist.addAll(Arrays.asList(blacklist));
        }
    }

    /**
     * Rebuilds and installs the ad configuration each time the user moves between ad segments.
     */
    public static final class AdSegmentListener {

        /**
         * Holds the application, so toasts and preference reads use the application context rather
         * than a screen.
         */
        public final Context context;

        public AdSegmentListener(MainApplication app) {
            this.context = app;
        }

        /**
         * Unit ids are reloaded from scratch rather than patched, and then the new segment's ids
         * are laid over them by applySegment; a null new segment installs the plain base config.
         * Afterwards it tracks an enter event carrying the new and previous names, or an exit
         * event carrying only the previous name. A null old segment is reported as "Null".
         */
        public final void onSegmentChanged(@Nullable AdSegment old, @Nullable AdSegment aSegment) {
            logger.debug("==> onSegmentChanged, " + (old != null ? old.name : "Null") + " -> " + (aSegment != null ? aSegment.name : "Null"));
            final Context context = this.context;
            AdUnitConfig unitConfig = loadUnitIds(context);
            AdsConfig cfg = applySegment(buildAdConfig(unitConfig), aSegment);
            // The config is installed before any event is tracked, so the event fires only once
            // AdsManager already holds the new ids.
            AdsManager.getInstance().setAdsConfig(cfg);
            if (aSegment != null) {
                String name = aSegment.name;
                HashMap map = SegmentEventMap.of("name", name);
                map.put("from", old != null ? old.name : "Null");
                EventTracker.getInstance().trackEvent("th_ad_segment_enter", map);

                // The debug flag is read on every change, so toggling it takes effect on the next
                // segment change.
                SharedPreferences sp = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                boolean enabled = sp != null ? sp.getBoolean("is_show_toast_ad_info_enabled", false) : false;
                if (enabled) {
                    Toast.makeText(context, "Into AdSegment: " + name, Toast.LENGTH_SHORT).show();
                }
            } else {
                HashMap<String, Object> params = new HashMap<>();
                String oldName = old != null ? old.name : "Null";
                params.put("from", oldName);
                EventTracker.getInstance().trackEvent("th_ad_segment_exit", params);

                SharedPreferences sp = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                boolean enabled = sp != null ? sp.getBoolean("is_show_toast_ad_info_enabled", false) : false;
                if (enabled) {
                    Toast.makeText(context, "Exit AdSegment", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Times here are elapsedRealtime milliseconds held only in memory, so they restart at zero
     * with the process, and every interval check in shouldShowAd treats zero as never shown.
     */
    public static long lastInterstitialShownTime = 0L;
    /**
     * Maps a scene name to the elapsedRealtime of the last interstitial in that scene; it is read
     * by the per-scene interval check.
     */
    public static final HashMap interstitialShownTimeByScene = new HashMap<>();
    public static long lastAppOpenShownTime = 0L;
    public static final HashMap appOpenShownTimeByScene = new HashMap<>();
    /**
     * Interstitial scenes listed here skip only the global InterstitialInterval check; the
     * per-scene interval and the gap after an app-open ad still apply.
     */
    public static final HashSet intervalExemptScenes = new HashSet<>();

    /**
     * Holds the last impression id and its click count for the one-impression click limit in
     * onAdError.
     */
    public static final InvalidTrafficPrevention clickTracker = new InvalidTrafficPrevention();

    /**
     * Receives ad lifecycle callbacks: it records show and close times used by shouldShowAd,
     * counts clicks, offers ad removal and stores revenue.
     */
    public static final AdsEventListener adsEventListener = new AdsEventListener() {

        // When an interstitial starts, this records the start time globally and for the scene,
        // persists the wall-clock start time under a per-type key, and increments the shared daily
        // count, then returns early so the app-open branch is skipped. For an app-open ad only the
        // in-memory times are set. Any other type only posts the state event.
        @Override
        public final void onAdStarted(@NonNull AdType adType, @NonNull AdInfo adInfo) {
            String scene = adInfo.scene;
            String impressionId = adInfo.impressionId;
            Logger2 logDebug = logger;
            logDebug.info("==> onAdShowed, adType: " + adType + ", scene: " + scene + ", impressionId: " + impressionId);

            // Every start posts the state event before branching, so subscribers hear about all ad
            // types.
            EventBus.getDefault().post(new AdStateChangedEvent());

            if (adType == AdType.Interstitial) {
                Logger2 logInfo = logger;
                logInfo.info("==> onInterstitialAdShowed, scene: " + scene);
                lastInterstitialShownTime = SystemClock.elapsedRealtime();
                interstitialShownTimeByScene.put(scene, SystemClock.elapsedRealtime());

                Context context = application;
                long currentTimeMillis = System.currentTimeMillis();
                // The key is built per ad type, matching the key shouldShowAd reads to decide its
                // daily reset; the count key below is a single key for all types.
                String lastShowKey = "last_interstitial_show_time-" + adType.getName();
                SharedPreferences lastShowPrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor lastShowEditor = lastShowPrefs != null ? lastShowPrefs.edit() : null;
                if (lastShowEditor != null) {
                    lastShowEditor.putLong(lastShowKey, currentTimeMillis);
                    lastShowEditor.apply();
                }

                Context context2 = application;
                SharedPreferences countPrefs = context2.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                // Read, increment, write: a stored count of 2 becomes 3. apply() updates the
                // in-memory preferences at once, so a shouldShowAd call right after this already
                // sees 3.
                int todayCount = countPrefs != null ? countPrefs.getInt("interstitial_show_count_today", 0) : 0;
                todayCount++;
                SharedPreferences countWritePrefs = context2.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor countEditor = countWritePrefs != null ? countWritePrefs.edit() : null;
                if (countEditor != null) {
                    countEditor.putInt("interstitial_show_count_today", todayCount);
                    countEditor.apply();
                }
                return;
            }

            if (adType == AdType.AppOpen) {
                lastAppOpenShownTime = SystemClock.elapsedRealtime();
                appOpenShownTimeByScene.put(scene, SystemClock.elapsedRealtime());
            }
        }

        // Handles clicks. For ad types in the remote "OneImpressionClickAdTypes" list
        // (Interstitial and AppOpen by default), clicks are counted per impression id, and the
        // process exits once the count reaches "OneImpressionClickThreshold". A null or empty list
        // turns the counting off. If the process has not exited, every AdClickListener registered
        // on EventTracker is then told the ad type name, whatever the type.
        @Override
        public final void onAdError(@NonNull AdType adType, @NonNull AdInfo adInfo) {
            String scene = adInfo.scene;
            String impressionId = adInfo.impressionId;
            logger.info("==> onAdClicked, adType: " + adType + ", scene: " + scene + ", impressionId: " + impressionId);

            InvalidTrafficPrevention tracker = clickTracker;
            String[] defaultAdTypes = {AdType.Interstitial.getName(), AdType.AppOpen.getName()};
            String[] limitedAdTypes = AppRemoteConfigController.getInstance().getStringArray("ads", "OneImpressionClickAdTypes", defaultAdTypes);
            if (limitedAdTypes != null && limitedAdTypes.length != 0 && CollectionUtils.contains(adType.getName(), limitedAdTypes)) {
                // Count clicks per impression; restart the count on a new impression
                String lastImpressionId = tracker.lastImpressionId;
                // Example: clicks on impressions A, A, then B give counts 1 and 2, then a reset to
                // 0 that becomes 1 for B.
                if (lastImpressionId == null || !lastImpressionId.equals(impressionId)) {
                    tracker.lastImpressionId = impressionId;
                    tracker.clickCount = 0;
                }
                tracker.clickCount++;
                long clickThreshold = AppRemoteConfigController.getInstance().getLong("ads", "OneImpressionClickThreshold", 6L);
                // With the default threshold of 6, the sixth click on one impression exits; a
                // threshold of 0 or below turns the limit off. The error is logged and sent to
                // crash reporting first, because System.exit(0) ends the process and nothing after
                // it runs.
                if (clickThreshold > 0L && tracker.clickCount >= clickThreshold) {
                    // Too many clicks on one impression: report and quit the app
                    InvalidTrafficPrevention.logger.error("Ad clicked too many times, adunit_format: " + adType.getName() + ", scene: " + scene
                            + ", impression_id: " + impressionId + ", times: " + tracker.clickCount, null);
                    ThinkCrashlytics.getInstance()
                            .logException(new Exception("Ad clicked too many times, adunit_format: " + adType.getName() + ", scene: " + scene
                                    + ", impression_id: " + impressionId + ", times: " + tracker.clickCount));
                    System.exit(0);
                }
            }

            EventTracker eventTracker = EventTracker.getInstance();
            String adTypeName = adType.getName();
            // Iterating a CopyOnWriteArrayList walks a snapshot, so listeners added or removed
            // during the loop do not cause an exception.
            for (AdClickListener listener : (CopyOnWriteArrayList<AdClickListener>) eventTracker.listeners) {
                listener.onAdClicked(adTypeName);
            }
        }

        // A load posts the same state event as a show or a close, so subscribers see all three
        // kinds of change.
        @Override
        public final void onAdLoaded() {
            EventBus.getDefault().post(new AdStateChangedEvent());
        }

        // When an interstitial closes, its time is written again and overwrites the start time, so
        // the interval checks in shouldShowAd count from the close. It may then open
        // RemoveAdsActivity, and every path through the interstitial branch increments
        // "interstitial_ad_show_count". An app-open close likewise overwrites its start times.
        @Override
        public final void onAdClosed(@NonNull AdType adType, @NonNull AdInfo adInfo) {
            String scene = adInfo.scene;
            EventBus.getDefault().post(new AdStateChangedEvent());

            if (adType == AdType.Interstitial) {
                logger.info("==> onInterstitialAdClosed, scene: " + scene);
                lastInterstitialShownTime = SystemClock.elapsedRealtime();
                interstitialShownTimeByScene.put(scene, SystemClock.elapsedRealtime());

                Context context1 = environment.context;
                SharedPreferencesHelper preferenceManager = AppSettings.preferences;
                // The count is read before this close is added. Stored values 0 through 4 do
                // nothing, and 5 triggers the offer and stores 6, so the offer comes on the 6th,
                // 11th, 16th close and so on.
                long showCount = preferenceManager.getLong(context1, "interstitial_ad_show_count", 0L);
                // Offer ad removal after every fifth interstitial
                if (showCount > 0 && showCount % 5 == 0) {
                    // Licensed users never see the offer, but the count still advances.
                    boolean removeAds = LicenseManager.getInstance().isDefaultLicensed();
                    if (!removeAds) {
                        long lastShownTime = RemoveAdsActivity.lastShownTime;
                        if (lastShownTime > 0L) {
                            long timeDiff = System.currentTimeMillis() - lastShownTime;
                            // 300000 ms is five minutes. An offer within that window of the last
                            // one is skipped, and the count is still incremented before the early
                            // return. A negative difference, as when the clock is set back, does
                            // not block the offer.
                            if (timeDiff > 0 && timeDiff < 300000L) {
                                RemoveAdsActivity.logger.debug("Less than the interval: 300000");
                                preferenceManager.putLong(context1, "interstitial_ad_show_count", showCount + 1L);
                                return;
                            }
                        }
                        Intent intent = new Intent(context1, RemoveAdsActivity.class);
                        intent.addFlags(268435456);
                        context1.startActivity(intent);
                        // The launch time lives in a static field, so the five-minute window
                        // starts over with the process.
                        RemoveAdsActivity.lastShownTime = System.currentTimeMillis();
                    }
                }
                preferenceManager.putLong(context1, "interstitial_ad_show_count", showCount + 1L);
                return;
            }

            if (adType == AdType.AppOpen) {
                lastAppOpenShownTime = SystemClock.elapsedRealtime();
                appOpenShownTimeByScene.put(scene, SystemClock.elapsedRealtime());
            }
        }

        // Passes the activity, which may be null, to a runnable posted through AppContext instead
        // of doing the work inside the callback.
        @Override
        public final void onAdActivityChanged(@Nullable final Activity activity) {
            AppContext.post(new MultiTaskRunnable(activity, 3));
        }

        // For impressions that are not bench ads, this stores the last revenue per ad type as a
        // string in "ad_config". It then posts an AdRevenueRunnable when AdConfigChecker.check
        // passes; bench impressions skip only the storage step. Example: an Interstitial
        // impression worth 0.0012 stores "0.0012" under "last_ad_tiny_ads_ad_revenue-" followed by
        // the type name.
        @Override
        public final void onAdPaid(@NonNull AdImpressionEvent revenue) {
            logger.info("==> onAdImpression, adRevenue: " + revenue);
            // revenue.adType is a type name that has to match an AdType constant for valueOf to
            // resolve it.
            AdType adType = AdType.valueOf(revenue.adType);
            boolean isBench = revenue.extras.getBoolean("is_bench_ads", false);
            if (!isBench) {
                final Context context = AppContext.context;
                double revenueValue = revenue.revenue;
                String prefKey = "last_ad_tiny_ads_ad_revenue-" + adType.getName();
                SharedPreferences revenuePrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor revenueEditor = revenuePrefs != null ? revenuePrefs.edit() : null;
                if (revenueEditor != null) {
                    revenueEditor.putString(prefKey, String.valueOf(revenueValue));
                    revenueEditor.apply();
                }
            }
            if (AdConfigChecker.check(application)) {
                AppContext.post(new AdRevenueRunnable(2, adType, revenue));
            }
        }
    };

    /**
     * Collects the activity's UMP consent state into a map with four keys: whether ads can be
     * requested, the mapped consent status name, whether a form is available, and the
     * privacy-options requirement. That requirement is stored as "NotRequired", "Required" or, for
     * any other value, "Unknown". Each value is read fresh from
     * UserMessagingPlatform.getConsentInformation.
     */
    public static HashMap buildConsentInfo(ThemedBaseActivity activity) {
        HashMap consentInfo = new HashMap<>();
        boolean enabled = UmpConsentManager.debugEnabled;
        consentInfo.put("can_request_ads", UserMessagingPlatform.getConsentInformation(activity).canRequestAds());
        String statusName = ConsentStatusMapper.toName(UmpConsentManager.mapConsentStatus(activity));
        consentInfo.put("consent_status", statusName);
        consentInfo.put("is_form_available", UserMessagingPlatform.getConsentInformation(activity).isConsentFormAvailable());
        ConsentInformation.PrivacyOptionsRequirementStatus privacyStatus =
                UserMessagingPlatform.getConsentInformation(activity).getPrivacyOptionsRequirementStatus();
        consentInfo.put("privacy_option_status",
                privacyStatus == ConsentInformation.PrivacyOptionsRequirementStatus.NOT_REQUIRED ? "NotRequired" :
                        privacyStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED ? "Required" : "Unknown");
        return consentInfo;
    }

    /**
     * Turns an AdUnitConfig into an AdsConfig and adds loading settings from remote config. The
     * app-open AdMob fallback ids become a JSON array string, so ids X and Y give ["X","Y"], or
     * the value is null when there are none. A retry interval of zero or below falls back to 500.
     * The arguments are positional, so their order must follow the AdsConfig constructor;
     * applySegment uses the same order.
     */
    public static AdsConfig buildAdConfig(AdUnitConfig unitConfig) {
        String mediationAppId = unitConfig.mediationAppId;
        String interstitialAdUnitId = unitConfig.interstitial;
        String nativeAdUnitId = unitConfig.nativeAd;
        String fullScreenNativeAdUnitId = unitConfig.fullScreenNativeAd;
        String rewardedAdUnitId = unitConfig.rewarded;
        String rewardedInterstitialAdUnitId = unitConfig.rewardedInterstitial;
        String bannerAdUnitId = unitConfig.banner;
        HashMap bannerAdSceneToAdUnit = unitConfig.bannerOfScene;
        String appOpenAdUnitId = unitConfig.appOpen;
        String[] appOpenAdmobFallbackUnitIds = unitConfig.appOpenAdmobFallback;
        String appOpenFallbackIdsJson = null;
        if (appOpenAdmobFallbackUnitIds != null && appOpenAdmobFallbackUnitIds.length != 0) {
            JSONArray array = new JSONArray();
            for (String id : appOpenAdmobFallbackUnitIds) {
                array.put(id);
            }
            appOpenFallbackIdsJson = array.toString();
        }
        boolean appOpenAdmobAlwaysFallbackEnabled = unitConfig.appOpenAdmobAlwaysFallback;
        AppRemoteConfigController remoteConfiger = AppRemoteConfigController.getInstance();
        long retryInterval = remoteConfiger.getInterval("ads", "RetryInterval", 500L);
        if (retryInterval <= 0) retryInterval = 500L;
        boolean mute = remoteConfiger.getBoolean("ads", "IsMuteEnabled", false);
        boolean disableBackupAdLoading = remoteConfiger.getBoolean("ads", "DisableBackupAdLoading", false);
        boolean disableAutoAdLoading = remoteConfiger.getBoolean("ads", "DisableAutoAdLoading", false);
        boolean backgroundLoading = remoteConfiger.getBoolean("ads", "EnableBackgroundLoading", false);

        AdsConfig adsConfig = new AdsConfig(
                interstitialAdUnitId,
                rewardedAdUnitId,
                nativeAdUnitId,
                fullScreenNativeAdUnitId,
                bannerAdUnitId,
                appOpenAdUnitId,
                appOpenFallbackIdsJson,
                appOpenAdmobAlwaysFallbackEnabled,
                rewardedInterstitialAdUnitId,
                backgroundLoading,
                retryInterval,
                mute,
                disableBackupAdLoading,
                disableAutoAdLoading,
                bannerAdSceneToAdUnit,
                mediationAppId
        );
        return adsConfig;
    }

    /**
     * Takes unit ids from the first source that yields a config. The order is: VPN-specific ids
     * when that remote flag is on and a VPN is connected, then ids for the country code, then
     * build-channel ids, then remote "UnitIds", and last the environment's built-in defaults. The
     * chosen object is then changed in place. Test devices using AdMob get the public test ids and
     * return at once. A "max" config with an empty mediation app id takes the app id from the
     * defaults when the defaults are also "max".
     */
    public static AdUnitConfig loadUnitIds(Context context) {
        AppRemoteConfigController remoteConfiger = AppRemoteConfigController.getInstance();
        AdUnitConfig unitConfig = null;
        boolean vpnSpecificEnabled = remoteConfiger.getBoolean("ads", "VpnUserSpecificUnitIdsEnabled", false);

        if (vpnSpecificEnabled && AppUtils.isVpnConnected(context)) {
            logger.debug("Use vpn remote config");
            ThJSONObject vpnConfig = remoteConfiger.getJsonObject("ads", "VpnUserUnitIds", null);
            // A missing or unparsed VPN entry leaves unitConfig null, so the region lookup still
            // runs.
            unitConfig = vpnConfig != null ? AdUnitConfig.fromConfig(vpnConfig) : null;
        }

        if (unitConfig == null) {
            String regionCode = AppUtils.getCountryCode(context);
            unitConfig = AdRegionConfig.getUnitIds("RegionUnitIds", regionCode);
            if (unitConfig != null) {
                MultiCallbackAdapter.concatAndLog("Get unit ids by the region:", regionCode, logger);
            } else {
                // The build-channel lookup is made with a null key.
                unitConfig = AdRegionConfig.getUnitIds("BuildChannelUnitIds", null);
                if (unitConfig != null) {
                    logger.debug("Get unit ids by the build channel:null");
                } else {
                    ThJSONObject defaultConfig = remoteConfiger.getJsonObject("ads", "UnitIds", null);
                    AdUnitConfig remoteUnitConfig = defaultConfig != null ? AdUnitConfig.fromConfig(defaultConfig) : null;
                    if (remoteUnitConfig == null) {
                        unitConfig = environment.getDefaultUnitIds();
                    } else {
                        unitConfig = remoteUnitConfig;
                    }
                }
            }
        }

        AdUnitConfig result = unitConfig;
        // Google's public AdMob test unit ids
        if (AdConfigChecker.isTestDevice(context) && Objects.equals(result.mediation, "admob")) {
            logger.debug("Use test admob unit ids");
            result.nativeAd = "ca-app-pub-3940256099942544/2247696110";
            result.fullScreenNativeAd = "ca-app-pub-3940256099942544/1044960115";
            // The interstitial test id is picked at random from two on every call, so repeated
            // loads can differ.
            boolean rnd = (new Random()).nextBoolean();
            result.interstitial = rnd
                    ? "ca-app-pub-3940256099942544/1033173712"
                    : "ca-app-pub-3940256099942544/8691691433";
            result.rewarded = "ca-app-pub-3940256099942544/5224354917";
            result.rewardedInterstitial = "ca-app-pub-3940256099942544/5354046379";
            result.banner = "ca-app-pub-3940256099942544/2014213617";
            // The app-open value is a JSON array string, unlike the plain ids set above.
            result.appOpen = "[\"ca-app-pub-3940256099942544/9257395921\"]";
            return result;
        }
        // A "max" config without its own id borrows it from the built-in defaults
        if (Objects.equals(result.mediation, "max") && TextUtils.isEmpty(result.mediationAppId)) {
            AdUnitConfig defaultConfig = environment.getDefaultUnitIds();
            if (Objects.equals(defaultConfig.mediation, "max") && !TextUtils.isEmpty(defaultConfig.mediationAppId)) {
                result.mediationAppId = defaultConfig.mediationAppId;
            }
        }
        return result;
    }

    /**
     * When no consent status is known yet, the consent step runs on a background thread through
     * AsyncTask and is handed the wrapped callback. Otherwise the callback runs at once on the
     * calling thread. The callback can therefore arrive synchronously or later.
     */
    public static void handleUmp(final ThemedBaseActivity activity, ConsentCompleteCallback callback) {
        logger.debug("handleUmp, activity:" + activity.getClass().getSimpleName());
        final ConfigWaitRunnable callbackRunnable = new ConfigWaitRunnable(1, activity, callback);
        if (umpStatus == null) {
            AsyncTask.execute(new UmpRunnable(0, activity, callbackRunnable));
        } else {
            callbackRunnable.run();
        }
    }

    /**
     * Lays a segment over a base AdsConfig. The interstitial, native, banner and app-open ids and
     * the app-open fallback settings come from the segment, and every other id and flag is kept
     * from the base. A null segment returns the base object itself. The retry interval gets the
     * same 500 floor as in buildAdConfig.
     */
    public static AdsConfig applySegment(AdsConfig config, AdSegment segment) {
        if (segment == null) return config;
        String mediationAppId = config.mediationAppId;
        String rewardedAdUnitId = config.rewardedAdUnitId;
        String fullScreenNativeAdUnitId = config.fullScreenNativeAdUnitId;
        String rewardedInterstitialAdUnitId = config.rewardedInterstitialAdUnitId;
        boolean backgroundLoading = config.backgroundLoading;
        long retryInterval = config.retryInterval;
        if (retryInterval <= 0) {
            retryInterval = 500L;
        }
        boolean mute = config.mute;
        boolean disableBackupAdLoading = config.disableBackupAdLoading;
        boolean disableAutoAdLoading = config.disableAutoAdLoading;
        Map<String, String> bannerAdSceneToAdUnit = config.bannerAdSceneToAdUnit;
        String interstitialAdUnitId = segment.interstitialAdUnitId;
        String nativeAdUnitId = segment.nativeAdUnitId;
        String bannerAdUnitId = segment.bannerAdUnitId;
        String appOpenAdUnitId = segment.appOpenAdUnitId;
        // The segment's fallback value is passed on exactly as the segment holds it, with no JSON
        // array built here.
        String appOpenAdUnitIdAdmobFallback = segment.appOpenAdUnitId_AdmobFallback;
        boolean appOpenAdmobAlwaysFallback = segment.appOpenAdmobAlwaysFallback;

        AdsConfig adsConfig = new AdsConfig(
                interstitialAdUnitId,
                rewardedAdUnitId,
                nativeAdUnitId,
                fullScreenNativeAdUnitId,
                bannerAdUnitId,
                appOpenAdUnitId,
                appOpenAdUnitIdAdmobFallback,
                appOpenAdmobAlwaysFallback,
                rewardedInterstitialAdUnitId,
                backgroundLoading,
                retryInterval,
                mute,
                disableBackupAdLoading,
                disableAutoAdLoading,
                bannerAdSceneToAdUnit,
                mediationAppId
        );
        return adsConfig;
    }

    // Keeps the five most recent http(s) content urls, Google Play links excluded
    public static void reportContentUrl(String url) {
        // Locking the reporter singleton serializes access to its shared contentUrls list, which
        // is checked and then changed in several steps below.
        synchronized (AdsContentUrlReporter.getInstance()) {
            Logger2 reporterLogger = AdsContentUrlReporter.logger;
            reporterLogger.debug("==> reportContentUrl: " + url);
            if (url == null || url.isEmpty()) {
                return;
            }
            if (!url.startsWith("https://play.google.com/")) {
                if (!url.startsWith("https://") && !url.startsWith("http://")) {
                    reporterLogger.debug("Not https or http, skip");
                    return;
                }
                // Trimming happens before the duplicate check, so two long urls that share their
                // first 500 characters count as one.
                if (url.length() > 500) {
                    reporterLogger.debug("Url is too long, trim to 500");
                    url = url.substring(0, 500);
                }
                LinkedList contentUrls = AdsContentUrlReporter.contentUrls;
                if (contentUrls.contains(url)) {
                    reporterLogger.debug("Already contains, skip");
                    return;
                }
                // Example: with five urls stored, a new one drops the oldest at index 0 and is
                // appended, so the list stays at five.
                if (contentUrls.size() >= 5) {
                    contentUrls.remove(0);
                }
                contentUrls.add(url);
                reporterLogger.debug("reportContentUrl added: " + url);
                return;
            }
            reporterLogger.debug("Google play, skip");
        }
    }

    /**
     * Returns whether an ad of this type may show in the scene. The checks run in order: local and
     * remote master switches, VPN and region blocks, the license, disabled scenes, the always-show
     * override, the daily cap, the delay since first open, then minimum intervals per type. The
     * first check that fails returns false. A null scene skips every scene-based check, and types
     * other than Interstitial and AppOpen meet no interval checks.
     */
    public static boolean shouldShowAd(Context context, AdType adType, @Nullable String scene) {
        SharedPreferences adConfigPrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        // A missing preference file or key counts as enabled.
        boolean adsEnabledSetting = adConfigPrefs != null ? adConfigPrefs.getBoolean("is_ads_enabled", true) : true;
        if (!adsEnabledSetting) {
            logger.debug("Ads not enabled");
            return false;
        }

        AppRemoteConfigController remoteConfiger = AppRemoteConfigController.getInstance();
        boolean remoteAdEnabled = remoteConfiger.getBoolean("ads", "IsAdEnabled", true);
        if (!remoteAdEnabled) {
            logger.debug("Ad is not enabled by remote config globally, should not show");
            return false;
        }

        boolean vpnDisableAds = remoteConfiger.getBoolean("ads", "VpnDisableAds", false);
        if (vpnDisableAds && AppUtils.isVpnConnected(context)) {
            logger.debug("Is vpn, should not show ad");
            return false;
        }

        String regionCode = AppUtils.getCountryCode(context);
        boolean adsDisableRegion = AdRegionConfig.isAdsDisabledInRegion(regionCode);
        if (adsDisableRegion) {
            MultiCallbackAdapter.concatAndLog("The ads is disable for the region, should not show ad. Region: ", regionCode, logger);
            return false;
        }

        boolean licensed = LicenseManager.getInstance().isDefaultLicensed();
        if (licensed) {
            logger.debug("Should disable ad");
            return false;
        }

        if (scene != null) {
            SharedPreferences sharedPreferencesScene = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
            boolean isAllSceneEnabled = sharedPreferencesScene != null ? sharedPreferencesScene.getBoolean("is_all_scene_enabled", false) : false;
            if (!isAllSceneEnabled) {
                if (disabledScenes.contains(scene)) {
                    logger.debug("Should disable ad by scene by remote config, scene: " + scene);
                    return false;
                }
            }
        }

        // This override comes after the license and scene checks, so it cannot restore ads for
        // licensed users or disabled scenes, but it does bypass the daily cap, the first-open
        // delay and every interval.
        SharedPreferences sharedPreferencesAlwaysShow = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
        boolean isAlwaysShowAdEnabled = sharedPreferencesAlwaysShow != null ? sharedPreferencesAlwaysShow.getBoolean("is_always_show_ads_enabled", false) : false;
        if (isAlwaysShowAdEnabled) {
            logger.debug("Always show ads is enabled");
            return true;
        }

        // A cap of 0 or less, which is the default, turns the daily limit off. The long value is
        // narrowed to an int.
        long maxShowCountRemote = remoteConfiger.getLong("ads", "MaxShowCountPerDay_" + adType.getName(), 0L);
        int maxShowCountPerDay = (int) maxShowCountRemote;

        if (maxShowCountPerDay > 0) {
            // The daily counter restarts once the last show was not today
            String lastShowKey = "last_interstitial_show_time-" + adType.getName();
            SharedPreferences lastShowPrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
            long lastShowTime = lastShowPrefs != null ? lastShowPrefs.getLong(lastShowKey, 0L) : 0L;
            // A stored time of 0, meaning no recorded show, is not today, so the count is reset to
            // 0.
            boolean isToday = DateUtils.isToday(lastShowTime);
            if (!isToday) {
                SharedPreferences resetPrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
                SharedPreferences.Editor resetEditor = resetPrefs != null ? resetPrefs.edit() : null;
                if (resetEditor != null) {
                    resetEditor.putInt("interstitial_show_count_today", 0);
                    resetEditor.apply();
                }
            }
            SharedPreferences countPrefs = context.getSharedPreferences("ad_config", Context.MODE_PRIVATE);
            // Example: with a cap of 3 and 3 shows counted today the method returns false; with 2
            // it allows the show, and onAdStarted then raises the count to 3.
            int showCountToday = countPrefs != null ? countPrefs.getInt("interstitial_show_count_today", 0) : 0;
            logger.debug(StringFormatter.buildWithValues(maxShowCountPerDay, showCountToday, "maxShowCountPerDay: ", ", ShowCountToday: ", ", adType: ")
                    .append(adType.getName()).toString());
            if (showCountToday >= maxShowCountPerDay) {
                logger.debug("Has exceed max interstitial show count per day, adType: " + adType);
                logger.debug("Frequency exceed, should not show");
                return false;
            }
        }

        if (scene != null) {
            if (!TextUtils.isEmpty(scene)) {
                // The first-open time comes from the "app_remote_config" preferences; a value of 0
                // skips this check.
                SharedPreferences sharedPreferencesFirstOpen = context.getSharedPreferences("app_remote_config", Context.MODE_PRIVATE);
                long firstInitTime = sharedPreferencesFirstOpen != null ? sharedPreferencesFirstOpen.getLong("first_init_time", 0L) : 0L;
                if (firstInitTime > 0) {
                    ThJSONObject delayConfig = remoteConfiger.getJsonObject("ads", "DelayShowIntervalSinceFirstOpenByScene", null);
                    long intervalSinceFirstOpen = delayConfig != null ? delayConfig.getInterval(scene, 0L) : 0L;
                    if (intervalSinceFirstOpen > 0) {
                        long interval = System.currentTimeMillis() - firstInitTime;
                        // Example: a scene delay of 60000 ms and a first open 20000 ms ago refuses
                        // the ad for another 40000 ms. A negative difference from a clock set back
                        // does not refuse it.
                        if (interval > 0 && interval < intervalSinceFirstOpen) {
                            LogUtils.appendAndLog(TextBuilderCallback.appendValues(intervalSinceFirstOpen,
                                    "In delay show interval since first open. Interval Threshold: ",
                                    ", Interval since first open: "), interval, logger);
                            logger.debug("Should not show by IntervalSinceFirstOpenByScene, scene: " + scene);
                            return false;
                        }
                    }
                }
            }
        }

        // Interstitials face three separate gaps: since any interstitial, since the last one in
        // the same scene, and since the last app-open ad.
        if (adType == AdType.Interstitial) {
            boolean shouldApplyIntervalRule = true;
            if (scene != null && intervalExemptScenes.contains(scene)) {
                shouldApplyIntervalRule = false;
            }
            // Intervals are compared in milliseconds against elapsedRealtime, which does not move
            // with wall-clock changes. Example: an InterstitialInterval of 30000 with the last
            // interstitial 10000 ms ago gives a period of 10000, so the ad is refused.
            if (shouldApplyIntervalRule && lastInterstitialShownTime > 0L) {
                long intervalAdShowInterval = remoteConfiger.getInterval("ads", "InterstitialInterval", 0L);
                if (intervalAdShowInterval > 0L) {
                    long now = SystemClock.elapsedRealtime();
                    long period = now - lastInterstitialShownTime;
                    if (period > 0L && period < intervalAdShowInterval) {
                        logger.debug(TextBuilderCallback.appendValues(intervalAdShowInterval,
                                "In global interstitial interval, should not show. Interval: ", ", Period: ").append(period)
                                .toString());
                        logger.debug("In interstitial max interval, don't show");
                        return false;
                    }
                }
            }

            if (scene != null) {
                // A scene with no entry has shown no interstitial in this process and passes this
                // check.
                Long interstitialShownTimeScene = (Long) interstitialShownTimeByScene.get(scene);
                if (interstitialShownTimeScene != null) {
                    long shownTime = interstitialShownTimeScene;
                    if (shownTime > 0L) {
                        ThJSONObject sceneIntervalConfig = remoteConfiger.getJsonObject("ads", "InterstitialIntervalByScene", null);
                        long intervalAdShowIntervalByScene = sceneIntervalConfig != null ? sceneIntervalConfig.getInterval(scene, 0L) : 0L;
                        logger.debug("intervalAdShowIntervalByScene: " + intervalAdShowIntervalByScene + ", scene: " + scene);
                        if (intervalAdShowIntervalByScene > 0L) {
                            long nowScene = SystemClock.elapsedRealtime();
                            long periodScene = nowScene - shownTime;
                            if (periodScene > 0L && periodScene < intervalAdShowIntervalByScene) {
                                logger.debug(TextBuilderCallback.appendValues(intervalAdShowIntervalByScene,
                                        "In scene interstitial interval. Scene Interval: ", ", Period: ").append(periodScene)
                                        .append(", Scene: ").append(scene).toString());
                                logger.debug("In interstitial max interval by scene, don't show. Scene: " + scene);
                                return false;
                            }
                        }
                    }
                }
            }

            // Only an app-open ad shown before an interstitial is gapped here; no check in this
            // method delays an app-open ad after an interstitial.
            long appOpenShownTime = lastAppOpenShownTime;
            if (appOpenShownTime > 0L) {
                long intervalAdShowInterval2 = remoteConfiger.getInterval("ads", "InterstitialIntervalBetweenAppOpen", 0L);
                if (intervalAdShowInterval2 > 0L) {
                    long now = SystemClock.elapsedRealtime();
                    long period = now - appOpenShownTime;
                    if (period > 0L && period < intervalAdShowInterval2) {
                        logger.debug(TextBuilderCallback.appendValues(intervalAdShowInterval2,
                                "In interstitial and AppOpen interval. Interval: ", ", Period: ").append(period).toString());
                        logger.debug("In interstitial and app open interval");
                        return false;
                    }
                }
            }

        } else if (adType == AdType.AppOpen) {
            // App-open ads check the per-scene gap first and then the global AppOpenInterval;
            // intervalExemptScenes does not apply to them.
            if (scene != null) {
                Long appOpenShownTimeScene = (Long) appOpenShownTimeByScene.get(scene);
                if (appOpenShownTimeScene != null) {
                    long shownTime = appOpenShownTimeScene;
                    if (shownTime > 0L) {
                        ThJSONObject sceneIntervalConfig = remoteConfiger.getJsonObject("ads", "AppOpenIntervalByScene", null);
                        long intervalAdShowIntervalByScene2 = sceneIntervalConfig != null ? sceneIntervalConfig.getInterval(scene, 0L) : 0L;
                        if (intervalAdShowIntervalByScene2 > 0L) {
                            long nowOpenScene = SystemClock.elapsedRealtime();
                            long periodOpenScene = nowOpenScene - shownTime;
                            if (periodOpenScene > 0L && periodOpenScene < intervalAdShowIntervalByScene2) {
                                logger.debug(TextBuilderCallback.appendValues(intervalAdShowIntervalByScene2,
                                        "In scene app open interval. Scene Interval: ", ", Period: ").append(periodOpenScene)
                                        .append(", Scene: ").append(scene).toString());
                                logger.debug("In app open max interval by scene, don't show. Scene: " + scene);
                                return false;
                            }
                        }
                    }
                }
            }

            if (lastAppOpenShownTime > 0L) {
                long appOpenAdShowInterval = remoteConfiger.getInterval("ads", "AppOpenInterval", 0L);
                if (appOpenAdShowInterval > 0L) {
                    long nowOpen = SystemClock.elapsedRealtime();
                    long openPeriod = nowOpen - lastAppOpenShownTime;
                    if (openPeriod > 0L && openPeriod < appOpenAdShowInterval) {
                        logger.debug(TextBuilderCallback.appendValues(appOpenAdShowInterval,
                                "In app open interval, should not show. Interval: ", ", Period: ").append(openPeriod).toString());
                        logger.debug("In app open max interval, don't show.");
                        return false;
                    }
                }
            }
        }

        // Reached only when no check refused the ad.
        return true;
    }
}
