/*
 * Sets up the app's ads, decides whether each ad may be shown, and runs the consent (UMP) flow
 * that lets ad loading start. The host app calls init first, which stores the Application and
 * ParamsCallback and starts fetching the advertising id. onRemoteConfigReady then runs the
 * one-time setup of the Ads singleton, with a mediation chosen from the resolved unit-id config,
 * and onRemoteConfigRefreshed re-applies unit ids and scene lists later. handleUmp waits for the
 * advertising id and remote config, settles consent, then hands the activity to Ads and starts
 * loading. Show and close events from sAdsListener record timestamps and daily counts in shared
 * static fields, which shouldShowAd reads to enforce intervals and caps.
 */
package com.velvotra.director;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.admob.AdmobAdMediationFactory;
import com.velvotra.core.AdMediationFactory;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsCallback;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsContentUrlReporter;
import com.velvotra.core.AdsListener;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.velvotra.core.ump.AdsUmp;
import com.velvotra.core.ump.UmpCallback;
import com.velvotra.core.ump.UmpConsentStatus;
import com.velvotra.core.ump.UmpPreloadCallback;
import com.velvotra.director.activity.BaseAppOpenLandingActivity;
import com.velvotra.director.activity.EmptyHeldActivity;
import com.velvotra.director.bench.BenchAds;
import com.velvotra.director.bench.fullscreennative.ui.activity.NativeAppOpenActivity;
import com.velvotra.director.bench.fullscreennative.ui.activity.NativeInterstitialActivity;
import com.velvotra.events.AdEvents;
import com.velvotra.max.MaxAdMediationFactory;
import com.velvotra.segment.AdSegment;
import com.velvotra.segment.AdSegmentsController;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.facebook.ads.AudienceNetworkAds;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import com.welvelix.common.remoteconfig.AppRemoteConfigHost;
import com.welvelix.common.track.EasyTracker;
import com.welvelix.common.track.model.AdRevenue;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.util.AndroidUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

/**
 * Every member is static, so all timing, scene and consent state is shared across the process and
 * lasts until the process ends.
 */
public class VelvoTraDirector {

    /**
     * Created in the static initializer, so logging works even before init has been called.
     */
    public static final ThLog gDebug;

    /**
     * Set by init and dereferenced without null checks in setup, in the show and load gates and in
     * sAdsListener, so init must run before onRemoteConfigReady or any show check.
     */
    static ParamsCallback sParamsCallback;

    /**
     * Scene names disabled by remote config. The set is cleared and refilled on every refresh, so
     * a scene dropped from remote config becomes showable again.
     */
    private static final Set<String> sDisabledScenes = new HashSet<>();
    /**
     * Interstitial scenes that skip only the global interstitial interval in shouldShowAd; they
     * still obey their own per-scene interval and the app-open spacing.
     */
    private static final Set<String> sInterstitialGlobalShowIntervalExcludeScenes = new HashSet<>();

    /**
     * Set by init and used as the Context for config host writes, toasts and starting the held
     * activity when no top activity exists.
     */
    public static Application sApplication;

    /**
     * Times in SystemClock.elapsedRealtime milliseconds, updated on both show and close. 0 means
     * no such ad yet, which every interval check treats as not limited. They live only in memory,
     * so a process restart clears them.
     */
    private static long sLastInterstitialAdShowTime = 0L;
    private static long sLastAppOpenAdShowTime = 0L;
    /**
     * Keyed by scene name. A missing entry means no ad of that type has been shown for the scene,
     * so the per-scene check does not limit it.
     */
    private static final Map<String, Long> sLastInterstitialAdShowTimeByScene = new HashMap<>();
    private static final Map<String, Long> sLastAppOpenAdShowTimeByScene = new HashMap<>();

    /**
     * Suffixes of top-activity class names used by shouldShowBackToFrontAppOpenAd.
     * refreshAppOpenConfig only adds to these sets, so entries stay until the process ends.
     */
    private static final Set<String> mBackToFrontActivitiesWhitelist = new HashSet<>();
    private static final Set<String> mBackToFrontActivitiesBlackList = new HashSet<>();

    /**
     * Advertising id cached after the first successful fetch. If the fetch fails it stays null,
     * UMP test data is then skipped, and the next getGaid call tries again.
     */
    private static String sGaid;

    static {
        gDebug = ThLog.createCommonLogger("VelvoTraDirector");
    }

    /**
     * Stores the app hooks and warms the advertising-id cache with no follow-up action. Ads are
     * not set up here; that waits for onRemoteConfigReady.
     */
    public static void init(Application application,
                            @NonNull ParamsCallback paramsCallback) {
        sApplication = application;
        sParamsCallback = paramsCallback;
        getGaid(application, null);
    }

    /**
     * Volatile so a read on another thread sees the update. It is set only after every setup step
     * has returned, so onRemoteConfigRefreshed skips refreshes that arrive earlier.
     */
    private static volatile boolean sAdSetupCalled;

    /**
     * doSetupAd must run first so the Ads singleton and sInitMediation exist before the app-open
     * lists and scene sets are filled from remote config.
     */
    private static void setupAd() {
        if (sAdSetupCalled) {
            return;
        }

        gDebug.d("doSetupAd");
        doSetupAd(sApplication);
        refreshAppOpenConfig();
        refreshDisabledScenes();
        refreshInterstitialGlobalShowIntervalExcludeScenes();
        sAdSetupCalled = true;
    }

    /**
     * Entry point once remote config is first available. Ad setup happens only on the first call,
     * but the bench ads config is refreshed on every call.
     */
    public static void onRemoteConfigReady(@NonNull Application application) {
        gDebug.d("onRemoteConfigReady");
        setupAd();
        BenchAds.getInstance().refreshAdsConfig();
    }

    public static void onRemoteConfigRefreshed(@NonNull Application application) {
        gDebug.d("onRemoteConfigRefreshed");

        // Before setup there is nothing to refresh, and the later setup reads the newest remote
        // values anyway.
        if (!sAdSetupCalled) {
            gDebug.d("Ad not init, skip this refresh");
            return;
        }

        AdsUnitIdsConfig adsUnitIdsConfig = getAdsUnitIdsConfig(application);
        // The mediation cannot change at runtime. For example, if setup chose "max" and the
        // refreshed config resolves to "admob", the unit ids are left as they are. The scene and
        // app-open lists below are still refreshed.
        if (sInitMediation == null || !sInitMediation.equalsIgnoreCase(getMediation(adsUnitIdsConfig))) {
            gDebug.w("Mediation not equals with initMediation, cancel refresh ad config");
        } else {
            gDebug.d("Refresh ads config, new config: " + adsUnitIdsConfig);
            // The segment controller is re-evaluated first so that its ids override the fresh base
            // ids in the merged config.
            AdSegment adSegment = AdSegmentsController.getInstance().onRemoteConfigRefreshed();
            AdsConfig newAdsConfig = buildAdsConfig(adsUnitIdsConfig);
            Ads.getInstance().refreshAdsConfig(mergeAdsConfigAndAdSegment(newAdsConfig, adSegment));
        }

        // These run whether or not the unit ids were refreshed above.
        refreshAppOpenConfig();
        refreshDisabledScenes();
        gDebug.d("Disabled Scenes Count after remote config refresh:" + sDisabledScenes.size());
        refreshInterstitialGlobalShowIntervalExcludeScenes();
        BenchAds.getInstance().refreshAdsConfig();
    }

    public static void reportContentUrl(String contentUrl) {
        AdsContentUrlReporter.getInstance().reportContentUrl(contentUrl);
    }

    /**
     * Fetches consent information early without showing a form. It first waits for the advertising
     * id, then for remote config (at most about 5 seconds). When UMP is disabled the callback gets
     * false at once.
     */
    public static void preloadUmp(@NonNull Activity activity, UmpPreloadCallback callback) {
        getGaid(activity, () -> waitForRemoteConfigReady(() -> {
            gDebug.d("preloadUmp");

            if (!setupTestAndCheckIfUmpEnabled(activity)) {
                gDebug.d("umpEnabled not enabled, just call callback.onNetworkRequestComplete and callback.onComplete");
                if (callback != null) {
                    callback.onComplete(false);
                }
                return;
            }

            // The start and complete events are sent only when consent status was Unknown at the
            // start, so later calls with a known status send no request events.
            boolean trackRealRequest = false;
            UmpConsentStatus consentStatus = AdsUmp.getConsentStatus(activity);
            if (consentStatus == UmpConsentStatus.Unknown) {
                trackRealRequest = true;
                EasyTracker.getInstance().sendEvent("th_ump_request_start", null);
            }
            final boolean finalTrackRealRequest = trackRealRequest;
            AdsUmp.preloadUmp(activity, new UmpPreloadCallback() {
                @Override
                public void onComplete(boolean result) {
                    if (callback != null) {
                        callback.onComplete(result);
                    }

                    if (finalTrackRealRequest) {
                        EasyTracker.getInstance().sendEvent("th_ump_request_complete", new EasyTracker.EventParamBuilder()
                                .add("result", result ? "success" : "fail")
                                .build());
                    }
                }
            });
        }));
    }

    /**
     * Becomes true once handleUmp finishes, either because UMP is disabled or after the consent
     * flow completes. Nothing in this class sets it back to false.
     */
    static boolean sCanRequestAds;

    public static boolean canRequestAdsByUmp() {
        return sCanRequestAds;
    }

    /**
     * Test data keyed by the advertising id takes priority over the remote UMP switch. For
     * example, test data with umpEnabled false returns false even when remote config enables UMP.
     * The debug EEA flag is set on every call, so removing test data turns it off again.
     */
    private static boolean setupTestAndCheckIfUmpEnabled(Context context) {
        UmpTestData umpTestData = null;
        if (sGaid == null) {
            gDebug.d("Gaid is null, don't get ump test data");
        } else {
            umpTestData = AdRemoteConfigHelper.getUmpTestData(sGaid);
        }

        if (umpTestData != null && umpTestData.debugEeaEnabled) {
            AdsUmp.setDebugEeaEnabled(true);
        } else {
            AdsUmp.setDebugEeaEnabled(false);
        }

        return umpTestData != null ? umpTestData.umpEnabled : AdRemoteConfigHelper.isUmpEnabled(context);
    }

    /**
     * These pair each start event with its complete event across the two callbacks of one
     * handleUmp run. onComplete clears them after sending.
     */
    static volatile boolean sFirstUmpHandle;
    static volatile boolean sUpdateUmpHandle;

    /**
     * The main consent entry point. When UMP is enabled and not yet handled, doSetupAd leaves
     * loading off and this method's onComplete starts it. The caller's callback receives
     * onNetworkRequestComplete before onComplete on both paths.
     */
    public static void handleUmp(@NonNull Activity activity, @Nullable UmpCallback callback) {
        gDebug.d("handleUmp, activity:" + activity.getClass().getSimpleName());
        getGaid(activity, () -> waitForRemoteConfigReady(() -> {

            if (!setupTestAndCheckIfUmpEnabled(activity)) {
                gDebug.d("umpEnabled not enabled, just call callback.onNetworkRequestComplete and callback.onComplete");
                if (callback != null) {
                    callback.onNetworkRequestComplete();
                    callback.onComplete();
                }

                // Consent info is still preloaded on the disabled path so that the disabled-status
                // event reports real consent values.
                AdsUmp.preloadUmp(activity, new UmpPreloadCallback() {
                    @Override
                    public void onComplete(boolean result) {
                        EasyTracker.getInstance().sendEvent("ump_disabled_status", getUmpEventParams(activity));
                    }
                });

                // Same hand-off as the consent path: the held activity is set before loading
                // starts, and then sCanRequestAds is set.
                Ads.getInstance().setHeldActivity(activity);
                Ads.getInstance().startLoading();
                sCanRequestAds = true;
                return;
            }

            // The remote switch is passed through on every call, so a remote change takes effect
            // on the next handleUmp.
            AdsUmp.setUseLastConsentStatusEnabled(activity, AdRemoteConfigHelper.isUmpUseLastConsentStatusEnabled());

            boolean trackRealRequest = false;
            UmpConsentStatus consentStatus = AdsUmp.getConsentStatus(activity);
            if (consentStatus == UmpConsentStatus.Unknown) {
                trackRealRequest = true;
                EasyTracker.getInstance().sendEvent("th_ump_request_start", null);
            }
            final boolean finalTrackRealRequest = trackRealRequest;

            AdsUmp.handleUmp(activity, new UmpCallback() {
                @Override
                public void onNetworkRequestComplete() {
                    gDebug.d("handleUmp onNetworkRequestComplete");
                    if (callback != null) {
                        callback.onNetworkRequestComplete();
                    }

                    if (finalTrackRealRequest) {
                        EasyTracker.getInstance().sendEvent("th_ump_request_complete", new EasyTracker.EventParamBuilder()
                                .add("result", AdsUmp.getConsentStatus(activity) != UmpConsentStatus.Unknown ? "success" : "fail")
                                .build());
                    }

                    // If ads cannot yet be requested, the form will be shown for the first time,
                    // so this counts as a first handle. If ads are allowed but consent is still
                    // Required, it counts as an update. Each start event is paired with a complete
                    // event in onComplete.
                    if (!AdsUmp.canRequestAds(activity)) {
                        EasyTracker.getInstance().sendEvent("th_ump_first_handle_start", getUmpEventParams(activity));
                        sFirstUmpHandle = true;
                    } else {
                        if (AdsUmp.getConsentStatus(activity) == UmpConsentStatus.Required) {
                            sUpdateUmpHandle = true;
                            EasyTracker.getInstance().sendEvent("th_ump_update_handle_start", getUmpEventParams(activity));
                        }
                    }
                }

                @Override
                public void onComplete() {
                    gDebug.d("handleUmp onComplete");
                    if (callback != null) {
                        callback.onComplete();
                    }

                    // On the consent path this is where ad loading first starts, after the
                    // caller's onComplete has run.
                    Ads.getInstance().setHeldActivity(activity);
                    Ads.getInstance().startLoading();
                    sCanRequestAds = true;

                    if (sFirstUmpHandle) {
                        EasyTracker.getInstance().sendEvent("th_ump_first_handle_complete", getUmpEventParams(activity));
                        sFirstUmpHandle = false;
                    }

                    if (sUpdateUmpHandle) {
                        EasyTracker.getInstance().sendEvent("th_ump_update_handle_complete", getUmpEventParams(activity));
                        sUpdateUmpHandle = false;
                    }

                    // Tracker and app are told only after loading has started. The disabled path
                    // above never calls onUmpHandled.
                    EasyTracker.getInstance().onUmpReady();
                    if (sParamsCallback != null) {
                        sParamsCallback.onUmpHandled();
                    }
                }
            });

        }));
    }

    /**
     * Builds the four-field parameter map shared by every UMP tracking event, read live from the
     * current consent state.
     */
    static Map<String, Object> getUmpEventParams(Context context) {
        return new EasyTracker.EventParamBuilder()
                .add("can_request_ads", AdsUmp.canRequestAds(context))
                .add("consent_status", AdsUmp.getConsentStatus(context).getName())
                .add("is_form_available", AdsUmp.isConsentFormAvailable(context))
                .add("privacy_option_status", AdsUmp.getPrivacyOptionsRequirementStatus(context))
                .build();
    }

    public static boolean canShowUmpFormAgain(@NonNull Context context) {
        return AdsUmp.canShowUmpFormAgain(context);
    }

    public static void showUmpFormAgain(@NonNull Activity activity) {
        AdsUmp.showUmpFormAgain(activity);
    }

    /**
     * At most one wait is pending at a time. A new waitForRemoteConfigReady cancels the previous
     * timer, so that earlier action is dropped and never runs.
     */
    private static CountDownTimer sWaitForRemoteConfigReadyTimer;

    /**
     * If remote config is already ready, the action runs at once on the caller's thread. Otherwise
     * a timer checks readiness every 500 ms for up to 5000 ms. The action runs on the main thread
     * as soon as a tick sees config ready, or when the timer ends even if it never became ready.
     */
    private static void waitForRemoteConfigReady(Runnable action) {
        gDebug.d("waitForRemoteConfigReady");

        if (sWaitForRemoteConfigReadyTimer != null) {
            sWaitForRemoteConfigReadyTimer.cancel();
            sWaitForRemoteConfigReadyTimer = null;
        }

        AppRemoteConfigController remoteConfigController = AppRemoteConfigController.getInstance();
        if (remoteConfigController.isReady()) {
            gDebug.d("Remote config is already ready, no need to wait");
            action.run();
            return;
        }

        final long timeout = 5 * 1000;
        sWaitForRemoteConfigReadyTimer = new CountDownTimer(timeout, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (remoteConfigController.isReady()) {
                    if (sWaitForRemoteConfigReadyTimer != null) {
                        sWaitForRemoteConfigReadyTimer.cancel();
                        sWaitForRemoteConfigReadyTimer = null;
                    }

                    // Clearing the field before running the action lets the action start a new
                    // wait without cancelling itself.
                    AppContext.runOnMainUiThread(action);

                    gDebug.d("Remote config is ready");
                }
            }

            @Override
            public void onFinish() {
                // The action still runs after the timeout, so the UMP flow goes on with whatever
                // config is present.
                sWaitForRemoteConfigReadyTimer = null;

                AppContext.runOnMainUiThread(action);

                gDebug.e("waitForRemoteConfigReady timeout");
            }
        };
        sWaitForRemoteConfigReadyTimer.start();
    }

    /**
     * Receives every ad click from sAdsListener before the click is tracked.
     */
    private static final InvalidTrafficPrevention sInvalidTrafficPrevention = new InvalidTrafficPrevention();

    /**
     * Added to Ads once in doSetupAd. It reposts load, show and close events on EventBus and keeps
     * the show timestamps and daily count used by shouldShowAd.
     */
    private static final AdsListener sAdsListener = new AdsListener() {

        @Override
        public void onAdLoaded(@NonNull AdType adType) {
            // 这里转发对外发送 Event
            EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.Loaded, adType, null));
        }

        @Override
        public void onAdShowed(@NonNull AdType adType, @NonNull String scene, @NonNull String impressionId) {
            gDebug.i("==> onAdShowed, adType: " + adType + ", scene: " + scene + ", impressionId: " + impressionId);

            // 这里转发对外发送 Event
            EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.Show, adType, scene));

            if (adType == AdType.Interstitial) {
                gDebug.i("==> onInterstitialAdShowed, scene: " + scene);
                // Show time is recorded here and again on close, so intervals count from the later
                // of the two. For example: interstitial shown at 10 s, closed at 25 s, global
                // interval 30 s; it is blocked until 55 s.
                sLastInterstitialAdShowTime = SystemClock.elapsedRealtime();
                sLastInterstitialAdShowTimeByScene.put(scene, SystemClock.elapsedRealtime());

                // Wall-clock time and the daily count are stored through AdConfigHost, so the
                // daily cap holds across restarts, unlike the elapsed-time fields.
                AdConfigHost.setLastShowTime(sApplication, adType, System.currentTimeMillis());
                AdConfigHost.setInterstitialShowCountToday(sApplication,
                        AdConfigHost.getInterstitialShowCountToday(sApplication) + 1);

                // Called without a null check, so init must already have set sParamsCallback.
                sParamsCallback.onInterstitialAdShown(scene);
            } else if (adType == AdType.AppOpen) {
                sLastAppOpenAdShowTime = SystemClock.elapsedRealtime();
                sLastAppOpenAdShowTimeByScene.put(scene, SystemClock.elapsedRealtime());
            }
        }

        @Override
        public void onAdClosed(@NonNull AdType adType, @NonNull String scene, @NonNull String impressionId) {
            // 这里转发对外发送 Event
            EventBus.getDefault().post(new AdEvent(AdEvent.AdEventType.Close, adType, scene));

            if (adType == AdType.Interstitial) {
                gDebug.i("==> onInterstitialAdClosed, scene: " + scene);
                sLastInterstitialAdShowTime = SystemClock.elapsedRealtime();
                sLastInterstitialAdShowTimeByScene.put(scene, SystemClock.elapsedRealtime());

                sParamsCallback.onInterstitialAdClosed(scene);
            } else if (adType == AdType.AppOpen) {
                sLastAppOpenAdShowTime = SystemClock.elapsedRealtime();
                sLastAppOpenAdShowTimeByScene.put(scene, SystemClock.elapsedRealtime());
            }
        }

        @Override
        public void onBackToFrontAppOpenAdSkipped(@Nullable Activity topActivity) {
            AppContext.runOnMainUiThread(() -> {
                gDebug.d("onBackToFrontAppOpenAdSkipped, topActivity: " + topActivity);

                // If an activity is already held, nothing is launched. Otherwise the invisible
                // EmptyHeldActivity is started, from the top activity with no transition
                // animation, or from the Application when there is no top activity.
                if (HeldActivity.getInstance().get() != null) {
                    // 如果 App 当前有持有的 Activity 就别打开了
                    return;
                }

                if (topActivity != null) {
                    // 用当前顶部的 Activity 打开一个不显示的持有页面
                    topActivity.startActivity(new Intent(topActivity, EmptyHeldActivity.class));
                    topActivity.overridePendingTransition(0, 0);
                } else {
                    Intent intent = new Intent(sApplication, EmptyHeldActivity.class);
                    // An activity started from a non-activity Context needs
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    sApplication.startActivity(intent);
                }
            });
        }

        @Override
        public void onAdRevenue(@NonNull AdRevenue adRevenue) {
            gDebug.i("==> onAdImpression, adRevenue: " + adRevenue);

            // Enum valueOf throws IllegalArgumentException if the string is not the exact name of
            // an AdType constant.
            AdType adType = AdType.valueOf(adRevenue.adType);

            // Revenue flagged as bench ads is left out, so the stored last revenue reflects only
            // the main ads.
            if (!adRevenue.extra.getBoolean("is_bench_ads", false)) {
                AdConfigHost.setLastVelvoTraAdsAdRevenue(AppContext.get(), adType, adRevenue.revenue);
            }

            if (AdConfigHost.isToastAdInfoEnabled(sApplication)) {
                // 在主线程展示 Toast
                AppContext.runOnMainUiThread(() -> {
                    // Example output: currency "USD" appears as "$" and revenue 0.0012 appears as
                    // "$0.001200", because of the six-decimal format. Any other currency code is
                    // printed as is.
                    Toast.makeText(sApplication, String.format(Locale.US, "[%s] %s/%s, %s%.6f, %s",
                            adType.getShortName(),
                            adRevenue.mediation,
                            adRevenue.network,
                            "USD".equalsIgnoreCase(adRevenue.currency) ? "$" : adRevenue.currency,
                            adRevenue.revenue,
                            adRevenue.scene), Toast.LENGTH_SHORT).show();
                });
            }
        }

        @Override
        public void onAdClicked(@NonNull AdType adType, @NonNull String scene, @NonNull String impressionId) {
            gDebug.i("==> onAdClicked, adType: " + adType + ", scene: " + scene + ", impressionId: " + impressionId);

            // Clicks reach InvalidTrafficPrevention before the tracker counts them.
            sInvalidTrafficPrevention.onAdClick(adType, scene, impressionId);

            EasyTracker.getInstance().trackAdClick(adType.getName());
        }
    };

    /**
     * Refreshes unit ids only after setup, only for the same mediation, and only when the rebuilt
     * config differs by AdsConfig.equals. Unlike onRemoteConfigRefreshed, it does not merge the
     * current ad segment into the new config.
     */
    public static void refreshAdUnitIds(Context context) {
        if (sInitMediation == null) {
            gDebug.e("refreshAdUnitIds, sInitMediation is null, cancel refresh");
            return;
        }

        AdsUnitIdsConfig adsUnitIdsConfig = getAdsUnitIdsConfig(context);
        if (!sInitMediation.equalsIgnoreCase(getMediation(adsUnitIdsConfig))) {
            gDebug.e("refreshAdUnitIds, mediation not equals with the init one, cancel refresh. InitMediation: "
                    + sInitMediation + ", To be changed mediation:" + adsUnitIdsConfig.mediation
            );
            return;
        }

        AdsConfig adsConfig = buildAdsConfig(adsUnitIdsConfig);
        if (adsConfig.equals(Ads.getInstance().getAdsConfig())) {
            gDebug.d("refreshAdUnitIds, new ads config equals with the old one, no need to refresh");
            return;
        }

        gDebug.d("refreshAdUnitIds, adsUnitIdsConfig:" + adsUnitIdsConfig);
        Ads.getInstance().refreshAdsConfig(adsConfig);
    }

    /**
     * The isInitialized guard means this body runs only once. Order matters: the callbacks are
     * built, the mediation is chosen, segments and the listener are set up, privacy settings are
     * applied, then Ads.setup runs, followed by AdEvents setup and, unless consent is pending,
     * startLoading.
     */
    private static void doSetupAd(@NonNull final Application application) {
        if (!Ads.getInstance().isInitialized()) {
            // Registered inside the guard, so only one connectivity receiver is ever added by this
            // path.
            registerNetworkChanged(application);

            AdsCallback adsCallback = new AdsCallback() {

                // The load gate checks, in order: the config host switch, the global remote
                // switch, the VPN rule, the region rule, and the app's shouldDisableAd. It has no
                // scene or frequency checks; those apply only when showing.
                @Override
                public boolean shouldLoadAdGlobally(@NonNull AdType adType) {
                    if (!AdConfigHost.isAdsEnabled(application)) {
                        gDebug.d("Ad is not enabled by config host, should not load");
                        return false;
                    }

                    if (!AdRemoteConfigHelper.isAdEnabled()) {
                        gDebug.d("Ad is not enabled by remote config globally, should not load");
                        return false;
                    }

                    if (AdRemoteConfigHelper.isVpnDisableAdsEnabled() && AndroidUtils.isUsingVPN(application)) {
                        gDebug.d("Is vpn, should not load ad");
                        return false;
                    }

                    String region = AndroidUtils.getRegion(application);
                    if (AdRemoteConfigHelper.isAdsDisabledByRegion(region)) {
                        gDebug.d("Is vpn, should not load ad");
                        return false;
                    }

                    if (sParamsCallback.shouldDisableAd()) {
                        return false;
                    }

                    return AdConfigHost.isAdsEnabled(application);
                }

                @Override
                public boolean shouldShowAdGlobally(@NonNull AdType adType, @NonNull String scene) {
                    // Shows use the same gate as shouldShowAd, including the scene, cap and
                    // interval rules.
                    return VelvoTraDirector.shouldShowAd(application, adType, scene);
                }

                @Override
                public boolean shouldShowAppOpenAdBackToFrontActivity(@NonNull Activity activity) {
                    return VelvoTraDirector.shouldShowBackToFrontAppOpenAd(activity);
                }

                @Override
                public void onPreInitialize() {
                    // 在 Ads 初始化之前初始化 Facebook Audience Network
                    AudienceNetworkAds.initialize(application);
                }
            };

            AdsUnitIdsConfig adsUnitIdsConfig = getAdsUnitIdsConfig(application);
            AdMediationFactory adMediationFactory;
            // sInitMediation is assigned here. Only "max", compared case-insensitively, picks the
            // Max factory. For example, "MAX" gives Max, while "admob" or any other value gives
            // AdMob.
            if ((sInitMediation = getMediation(adsUnitIdsConfig)).equalsIgnoreCase("max")) {
                adMediationFactory = new MaxAdMediationFactory();
                gDebug.d("Set Max as mediation");
            } else {
                adMediationFactory = new AdmobAdMediationFactory();
                gDebug.d("Set Admob as mediation");
            }

            gDebug.d("Init with ad units: " + adsUnitIdsConfig);
            // Log and test-ads flags are applied before setup so they are already in effect when
            // Ads.setup runs.
            Ads.getInstance().setLogEnabled(AdConfigHost.isAdLogEnabled(application));
            Ads.getInstance().setTestAdsEnabled(AdConfigHost.isTestAdsEnabled(application));
            AdsConfig adsConfig = buildAdsConfig(adsUnitIdsConfig);

            // Returns the segment in effect at start-up, which is merged into the very first
            // config. Later changes reach MyAdSegmentsListener.
            AdSegment initialSegment = AdSegmentsController.getInstance().setup(application, Ads.getInstance(), new MyAdSegmentsListener(application));
            // Added before setup and before loading starts.
            Ads.getInstance().addAdsListener(sAdsListener);

            actionsBeforeInitAds();

            Ads.getInstance().setup(application,
                    mergeAdsConfigAndAdSegment(adsConfig, initialSegment),
                    adMediationFactory,
                    adsCallback);
            AdEvents.getInstance().setup(application, Ads.getInstance());

            // When UMP is enabled and consent has not been handled yet, loading is left off here.
            // handleUmp's onComplete starts it later.
            if (AdRemoteConfigHelper.isUmpEnabled(application) && !AdsUmp.isUmpAlreadyHandled(application)) {
                return;
            }
            Ads.getInstance().startLoading();
        }
    }

    /**
     * Called just before Ads.setup so these privacy settings are applied before the mediation SDKs
     * start.
     */
    private static void actionsBeforeInitAds() {
        AppLovinPrivacySettings.setDoNotSell(false, sApplication);

        // 通过反射设置 US Privacy String
        try {
            // The method is looked up by name through reflection. Any failure, such as a missing
            // method or an error from the call, is swallowed and setup continues.
            Method setUSPrivacyStringMT = InneractiveAdManager.class.getDeclaredMethod("setUSPrivacyString", String.class);
            final String USPrivacyString = "1YNN";
            setUSPrivacyStringMT.invoke(null, USPrivacyString);
        } catch (Exception ignore) {
            // ignore
        }
    }

    /**
     * Maps each unit-id field and remote-config tuning value into an AdsConfig. The app-open id is
     * paired with the landing activity class from the callback, and the fallback id list is
     * serialized to JSON text.
     */
    private static AdsConfig buildAdsConfig(@NonNull AdsUnitIdsConfig adsUnitIdsConfig) {
        return new AdsConfig.Builder()
                .mediationAppId(adsUnitIdsConfig.mediationAppId)
                .interstitialAdUnitId(adsUnitIdsConfig.interstitial)
                .nativeAdUnitId(adsUnitIdsConfig.nativeAd)
                .fullScreenNativeAdUnitId(adsUnitIdsConfig.fullScreenNativeAd)
                .rewardedAdUnitId(adsUnitIdsConfig.rewarded)
                .rewardedInterstitialAdUnitId(adsUnitIdsConfig.rewardedInterstitial)
                .bannerAdUnitId(adsUnitIdsConfig.banner)
                .bannerAdSceneToAdUnit(adsUnitIdsConfig.bannerOfScene)
                .appOpenAdUnitId(sParamsCallback.getBackToFrontAppOpenLandingActivityClass(), adsUnitIdsConfig.appOpen)
                .appOpenAdmobFallbackAdUnitId(stringArrayToJsonArrayString(adsUnitIdsConfig.appOpenAdmobFallback), adsUnitIdsConfig.appOpenAdmobAlwaysFallback)
                .retryInterval(AdRemoteConfigHelper.getRetryInterval())
                .mute(AdRemoteConfigHelper.isMuteEnabled())
                .disableBackupAdLoading(AdRemoteConfigHelper.shouldDisableBackupAdLoading())
                .disableAutoAdLoading(AdRemoteConfigHelper.shouldDisableAutoAdLoading())
                .backgroundLoading(AdRemoteConfigHelper.shouldEnableBackgroundLoading())
                .admobFullScreenNativeAdMediaAspectRatio(sParamsCallback.getAdmobFullScreenNativeAdMediaAspectRatio())
                .admobFullScreenNativeAdVideoStartMuted(sParamsCallback.getAdmobFullScreenNativeAdVideoStartMuted())
                .admobFullScreenNativeAdAdChoicesPosition(sParamsCallback.getAdmobFullScreenNativeAdAdChoicesPosition())
                .build();
    }

    /**
     * For example, {"a","b"} becomes the JSON text ["a","b"]. A null or empty array gives null, so
     * no fallback ids are set.
     */
    @Nullable
    private static String stringArrayToJsonArrayString(String[] strings) {
        if (strings == null || strings.length == 0) {
            return null;
        }

        JSONArray array = new JSONArray();
        for (String string : strings) {
            array.put(string);
        }
        return array.toString();
    }

    /**
     * Each set is the union of the callback's list and the remote list. Entries are only added, so
     * a name removed from remote config still applies until the process ends.
     */
    private static void refreshAppOpenConfig() {
        String[] whitelist = sParamsCallback.getBackTopFrontAppOpenAdTopActivityWhiteList();
        if (whitelist != null) {
            mBackToFrontActivitiesWhitelist.addAll(Arrays.asList(whitelist));
        }

        String[] blackList = sParamsCallback.getBackTopFrontAppOpenAdTopActivityBlackList();
        if (blackList != null) {
            mBackToFrontActivitiesBlackList.addAll(Arrays.asList(blackList));
        }

        // 根据服务器 Remote Config 的地方单独设置
        String[] remoteConfigWhitelist = AdRemoteConfigHelper.getAppOpenAdWhitelist();
        if (remoteConfigWhitelist != null) {
            mBackToFrontActivitiesWhitelist.addAll(Arrays.asList(remoteConfigWhitelist));
        }

        String[] remoteConfigBlacklist = AdRemoteConfigHelper.getAppOpenAdBlacklist();
        if (remoteConfigBlacklist != null) {
            mBackToFrontActivitiesBlackList.addAll(Arrays.asList(remoteConfigBlacklist));
        }
    }

    /**
     * The limit comes from remote config per ad type, and 0 or less means no cap. The count and
     * last-show time read here are the interstitial ones whatever adType is. The count is reset
     * when the last interstitial was not shown today. Example: limit 5 and 5 shows today gives
     * false.
     */
    private static boolean shouldShowByMaxShowCountPerDay(Context context, AdType adType) {
        // 下面是对间隔的次数做限制的，如果当天播放的次数大于一定的数量，就不再播放了。
        int maxShowCountPerDay = AdRemoteConfigHelper.getMaxShowCountPerDay(adType);
        if (maxShowCountPerDay > 0) {
            if (!DateUtils.isToday(AdConfigHost.getLastShowTime(context, AdType.Interstitial))) {
                // clear count yesterday
                AdConfigHost.setInterstitialShowCountToday(context, 0);
            }
            int countToday = AdConfigHost.getInterstitialShowCountToday(context);
            gDebug.d("maxShowCountPerDay: " + maxShowCountPerDay + ", ShowCountToday: " + countToday + ", adType: " + adType.getName());
            if (countToday >= maxShowCountPerDay) {
                gDebug.d("Has exceed max interstitial show count per day, adType: " + adType);
                return false;
            }
        }

        return true;
    }

    /**
     * Checks, in order: the remote switches, a non-null activity, the shared show gate, excluded
     * activity types, the whitelist and then the blacklist. The first failing check returns false.
     */
    private static boolean shouldShowBackToFrontAppOpenAd(@Nullable Activity activity) {
        if (!AdRemoteConfigHelper.isAppOpenAdEnabled()) {
            gDebug.d("App open ad is disabled by remote config, skip showing");
            return false;
        }

        if (!AdRemoteConfigHelper.isAppOpenAdForBackToFrontEnabled()) {
            gDebug.d("Back to front app open ad is disabled by remote config, skip showing");
            return false;
        }

        if (activity == null) {
            gDebug.d("TopActivity is null, skip showing app open ad");
            return false;
        }

        // A null scene makes shouldShowAd skip every scene-based check, leaving the global gates,
        // the cap and the app-open interval.
        boolean shouldShow = shouldShowAd(activity, AdType.AppOpen, null);
        if (!shouldShow) {
            gDebug.d("Should not show app open ad, skip showing app open ad");
            return false;
        }

        String className = activity.getComponentName().getClassName();

        // Only ThinkActivity screens qualify. Dialog hosts, landing pages and full-screen native
        // ad screens are excluded so the ad does not cover another ad or a transient screen.
        if (!(activity instanceof ThinkActivity)) {
            gDebug.d("The top activity is not instance of ThinkActivity, Skip showing back to front app open ad, className: " + className);
            return false;
        }

        if (activity instanceof DialogFragmentActivity) {
            gDebug.d("The top activity is instance of DialogFragmentActivity, Skip showing back to front app open ad, className: " + className);
            return false;
        }

        if (activity instanceof BaseAppOpenLandingActivity) {
            gDebug.d("The top activity is instance of BaseAppOpenLandingActivity, Skip showing back to front app open ad, className: " + className);
            return false;
        }

        if (activity instanceof NativeInterstitialActivity || activity instanceof NativeAppOpenActivity) {
            gDebug.d("The top activity is instance of NativeInterstitialActivity or NativeAppOpenActivity, Skip showing back to front app open ad, className: " + className);
            return false;
        }

        // 如果白名单有值，那么只有这些处于这些值的时候才可以弹。
        if (!mBackToFrontActivitiesWhitelist.isEmpty()) {
            gDebug.d("BackToFrontActivitiesWhitelist is not empty. use white list mode");
            // Matching is by suffix. For example, "MainActivity" matches
            // "com.example.MainActivity" and also "com.example.SubMainActivity".
            boolean inWhitelist = false;
            for (String activityClassEnd : mBackToFrontActivitiesWhitelist) {
                if (className.endsWith(activityClassEnd)) {
                    inWhitelist = true;
                    break;
                }
            }

            if (!inWhitelist) {
                gDebug.d("Activity is not in whitelist, skip showing back to front app open ad.  ClassName: " + className);
                return false;
            }
        }

        // 在黑名单中的不弹
        if (!mBackToFrontActivitiesBlackList.isEmpty()) {
            // The blacklist is applied after the whitelist, so a class that matches both lists is
            // rejected.
            boolean inBlackList = false;
            for (String activityClassEnd : mBackToFrontActivitiesBlackList) {
                if (className.endsWith(activityClassEnd)) {
                    inBlackList = true;
                    break;
                }
            }

            if (inBlackList) {
                gDebug.d("Activity is in black, skip showing back to front app open ad.  ClassName: " + className);
                return false;
            }
        }

        gDebug.d("Should show AppOpen ads, activity class: " + className);
        return true;
    }

    /**
     * Gates are checked in order and the first failing one returns false. The enable, VPN, region,
     * app and scene-disable checks always apply. The always-show switch then skips the daily cap,
     * the shouldShow callback, the first-open delay and every interval.
     */
    public static boolean shouldShowAd(final Context context, AdType adType, @Nullable String scene) {
        if (!AdConfigHost.isAdsEnabled(context)) {
            gDebug.d("Ads not enabled");
            return false;
        }

        if (!AdRemoteConfigHelper.isAdEnabled()) {
            gDebug.d("Ad is not enabled by remote config globally, should not show");
            return false;
        }

        if (AdRemoteConfigHelper.isVpnDisableAdsEnabled() && AndroidUtils.isUsingVPN(context)) {
            gDebug.d("Is vpn, should not show ad");
            return false;
        }

        String region = AndroidUtils.getRegion(context);
        if (AdRemoteConfigHelper.isAdsDisabledByRegion(region)) {
            gDebug.d("The ads is disable for the region, should not show ad. Region: " + region);
            return false;
        }

        if (sParamsCallback.shouldDisableAd()) {
            gDebug.d("Should disable ad");
            return false;
        }

        // The all-scenes switch skips both the callback's scene disable and the remote
        // disabled-scene set.
        if (scene != null && !AdConfigHost.isAllScenesEnabled(context)) {
            if (sParamsCallback.shouldDisableAdByScene(scene)) {
                gDebug.d("Should disable ad by scene by callback, scene: " + scene);
                return false;
            }

            if (sDisabledScenes.contains(scene)) {
                gDebug.d("Should disable ad by scene by remote config, scene: " + scene);
                return false;
            }
        }

        if (AdConfigHost.isAlwaysShowAdsEnabled(context)) {
            gDebug.d("Always show ads is enabled");
            return true;
        }

        if (!shouldShowByMaxShowCountPerDay(context, adType)) {
            gDebug.d("Frequency exceed, should not show");
            return false;
        }

        if (scene != null) {
            if (!sParamsCallback.shouldShow(adType, scene)) {
                gDebug.d("Should not show by callback");
                return false;
            }

            // checkIfInDelayShowIntervalSinceFirstOpenByScene 用于控制新用户进入某些 Scene 时 N 分钟内不出广告。
            if (checkIfInDelayShowIntervalSinceFirstOpenByScene(context, scene)) {
                gDebug.d("Should not show by IntervalSinceFirstOpenByScene, scene: " + scene);
                return false;
            }
        }

        if (adType == AdType.Interstitial) {
            // A null scene is always subject to the global interval. Only named scenes in the
            // exclude set skip it.
            if (scene == null || !sInterstitialGlobalShowIntervalExcludeScenes.contains(scene)) {
                if (checkIfInGlobalInterstitialInterval()) {
                    gDebug.d("In interstitial max interval, don't show");
                    return false;
                }
            }

            if (scene != null && checkIfInSceneInterstitialInterval(scene)) {
                gDebug.d("In interstitial max interval by scene, don't show. Scene: " + scene);
                return false;
            }

            // An interstitial is also held back for a while after an app-open ad, using the
            // separate between-types interval.
            if (checkIfInInterstitialAndAppOpenInterval()) {
                gDebug.d("In interstitial and app open interval");
                return false;
            }
        } else if (adType == AdType.AppOpen) {
            if (scene != null && checkIfInSceneAppOpenInterval(scene)) {
                gDebug.d("In app open max interval by scene, don't show. Scene: " + scene);
                return false;
            }

            if (checkIfInAppOpenShowInterval()) {
                gDebug.d("In app open max interval, don't show.");
                return false;
            }
        }

        return true;
    }

    /**
     * Example: last interstitial at 10000 ms, now 40000 ms, interval 60000 ms. The period is
     * 30000, which is less than 60000, so this returns true. At 70000 ms the period is 60000,
     * which is not less, so it returns false.
     */
    private static boolean checkIfInGlobalInterstitialInterval() {
        if (sLastInterstitialAdShowTime <= 0) {
            // 还没出过插页广告
            return false;
        }

        long interstitialShowInterval = AdRemoteConfigHelper.getInterstitialAdShowInterval();
        if (interstitialShowInterval <= 0) {
            // 间隔为 0
            return false;
        }

        long period = SystemClock.elapsedRealtime() - sLastInterstitialAdShowTime;
        if (period <= 0) {
            // 上一次插页的时间点已经和现在相差不足 1 ms，没必要限制
            return false;
        }

        if (period < interstitialShowInterval) {
            gDebug.d("In global interstitial interval, should not show. Interval: " + interstitialShowInterval + ", Period: " + period);
            return true;
        }

        return false;
    }

    /**
     * Same rule as the global app-open check, but it uses the scene's own last show time and the
     * scene's interval from remote config.
     */
    private static boolean checkIfInSceneAppOpenInterval(String scene) {
        Long lastShowTime = sLastAppOpenAdShowTimeByScene.get(scene);
        if (lastShowTime == null || lastShowTime <= 0) {
            // 还没出过 App Open 广告
            return false;
        }

        long intervalAdShowIntervalByScene = AdRemoteConfigHelper.getAppOpenAdShowIntervalByScene(scene);
        if (intervalAdShowIntervalByScene <= 0) {
            // 间隔为 0
            return false;
        }

        long period = SystemClock.elapsedRealtime() - lastShowTime;
        if (period <= 0) {
            // 上一次 App Open 的时间点已经和现在相差不足 1 ms，没必要限制
            return false;
        }

        if (period < intervalAdShowIntervalByScene) {
            gDebug.d("In scene app open interval. Scene Interval: " + intervalAdShowIntervalByScene + ", Period: " + period + ", Scene: " + scene);
            return true;
        }

        return false;
    }

    /**
     * Example: app open shown at 5000 ms, interval 20000 ms, now 15000 ms. The period is 10000, so
     * this returns true and the ad is blocked.
     */
    private static boolean checkIfInAppOpenShowInterval() {
        if (sLastAppOpenAdShowTime <= 0) {
            // 还没出过 App Open 广告
            return false;
        }

        long appOpenShowInterval = AdRemoteConfigHelper.getAppOpenAdShowInterval();
        if (appOpenShowInterval <= 0) {
            // 间隔为 0
            return false;
        }

        long period = SystemClock.elapsedRealtime() - sLastAppOpenAdShowTime;
        if (period <= 0) {
            // 上一次 App Open 的时间点已经和现在相差不足 1 ms，没必要限制
            return false;
        }

        if (period < appOpenShowInterval) {
            gDebug.d("In app open interval, should not show. Interval: " + appOpenShowInterval + ", Period: " + period);
            return true;
        }

        return false;
    }

    /**
     * Example: the scene's last show was at 1000 ms with a scene interval of 45000 ms. At 30000 ms
     * the period is 29000, so the interstitial is blocked for that scene only.
     */
    private static boolean checkIfInSceneInterstitialInterval(String scene) {
        Long lastShowTime = sLastInterstitialAdShowTimeByScene.get(scene);
        if (lastShowTime == null || lastShowTime <= 0) {
            // 还没出过插页广告
            return false;
        }

        long intervalAdShowIntervalByScene = AdRemoteConfigHelper.getInterstitialAdShowIntervalByScene(scene);
        gDebug.d("intervalAdShowIntervalByScene: " + intervalAdShowIntervalByScene + ", scene: " + scene);
        if (intervalAdShowIntervalByScene <= 0) {
            // 间隔为 0
            return false;
        }

        long period = SystemClock.elapsedRealtime() - lastShowTime;
        if (period <= 0) {
            // 上一次插页的时间点已经和现在相差不足 1 ms，没必要限制
            return false;
        }

        if (period < intervalAdShowIntervalByScene) {
            gDebug.d("In scene interstitial interval. Scene Interval: " + intervalAdShowIntervalByScene + ", Period: " + period + ", Scene: " + scene);
            return true;
        }

        return false;
    }

    /**
     * Uses wall-clock time against the first-init time. Example: delay 600000 ms and first open
     * 240000 ms ago gives true. If the clock was set back, the period is 0 or less and the scene
     * is not limited.
     */
    private static boolean checkIfInDelayShowIntervalSinceFirstOpenByScene(Context context, String scene) {
        if (TextUtils.isEmpty(scene)) {
            return false;
        }

        long firstOpenTime = AppRemoteConfigHost.getFirstInitTime(context);
        if (firstOpenTime <= 0) {
            return false;
        }

        long delayShowIntervalSinceFirstOpenByScene = AdRemoteConfigHelper.getDelayShowIntervalSinceFirstOpenByScene(scene);
        if (delayShowIntervalSinceFirstOpenByScene <= 0) {
            return false;
        }

        long intervalFromFirstOpen = System.currentTimeMillis() - firstOpenTime;
        if (intervalFromFirstOpen <= 0) {
            return false;
        }

        if (intervalFromFirstOpen < delayShowIntervalSinceFirstOpenByScene) {
            gDebug.d("In delay show interval since first open. Interval Threshold: " + delayShowIntervalSinceFirstOpenByScene + ", Interval since first open: " + intervalFromFirstOpen);
            return true;
        }

        return false;
    }

    /**
     * Example: app open at 100000 ms, between-types interval 10000 ms, interstitial requested at
     * 104000 ms. The period is 4000, so this returns true.
     */
    private static boolean checkIfInInterstitialAndAppOpenInterval() {
        if (sLastAppOpenAdShowTime <= 0) {
            // 还没出过 App Open 广告
            return false;
        }

        long interval = AdRemoteConfigHelper.getInterstitialAdShowIntervalBetweenAppOpen();
        if (interval <= 0) {
            // 间隔为 0
            return false;
        }

        long period = SystemClock.elapsedRealtime() - sLastAppOpenAdShowTime;
        if (period <= 0) {
            // 上一次 App Open 的时间点已经和现在相差不足 1 ms，没必要限制
            return false;
        }

        if (period < interval) {
            gDebug.d("In interstitial and AppOpen interval. Interval: " + interval + ", Period: " + period);
            return true;
        }

        return false;
    }

    /**
     * Resolves raw unit ids, then adjusts them. With test ads on and AdMob mediation, fixed test
     * ids are written in. With Max and an empty app id, the app id is filled from the default
     * config. Fields are written into the object that getRawAdsUnitIdsConfig returned.
     */
    private static AdsUnitIdsConfig getAdsUnitIdsConfig(Context context) {
        AdsUnitIdsConfig adsUnitIdsConfig = getRawAdsUnitIdsConfig(context);
        if (AdConfigHost.isTestAdsEnabled(context)
                && Objects.equals(adsUnitIdsConfig.mediation, "admob")) {
            gDebug.d("Use test admob unit ids");
            adsUnitIdsConfig.nativeAd = "ca-app-pub-3940256099942544/2247696110";
            adsUnitIdsConfig.fullScreenNativeAd = "ca-app-pub-3940256099942544/1044960115";
            // One of two test ids is picked at random on each call, so two builds can differ and
            // refreshAdUnitIds may see a changed config.
            adsUnitIdsConfig.interstitial = new Random().nextBoolean() ? "ca-app-pub-3940256099942544/1033173712" : "ca-app-pub-3940256099942544/8691691433";
            adsUnitIdsConfig.rewarded = "ca-app-pub-3940256099942544/5224354917";
            adsUnitIdsConfig.rewardedInterstitial = "ca-app-pub-3940256099942544/5354046379";
            adsUnitIdsConfig.banner = "ca-app-pub-3940256099942544/2014213617";
            adsUnitIdsConfig.appOpen = "[\"ca-app-pub-3940256099942544/9257395921\"]";
            return adsUnitIdsConfig;
        } else {

            // Only the app id is borrowed, and only when the default config is also Max and has a
            // non-empty app id. Otherwise the config is returned with its empty app id.
            if (Objects.equals(adsUnitIdsConfig.mediation, "max")
                    && TextUtils.isEmpty(adsUnitIdsConfig.mediationAppId)) {
                AdsUnitIdsConfig defaultAdsUnitIdsConfig = sParamsCallback.getDefaultAdsUnitIdsConfig();
                if (defaultAdsUnitIdsConfig != null
                        && Objects.equals(defaultAdsUnitIdsConfig.mediation, "max")
                        && !TextUtils.isEmpty(defaultAdsUnitIdsConfig.mediationAppId)) {
                    // Max 的 Mediation App Id 为空时，使用默认配置中的 Mediation App Id
                    adsUnitIdsConfig.mediationAppId = defaultAdsUnitIdsConfig.mediationAppId;
                }
            }
            return adsUnitIdsConfig;
        }
    }

    /**
     * Sources in priority order: VPN-specific ids (when enabled and on VPN), region ids,
     * build-channel ids, general remote ids, the callback's defaults, and finally an empty config.
     * The result is never null.
     */
    private static AdsUnitIdsConfig getRawAdsUnitIdsConfig(Context context) {
        if (AdRemoteConfigHelper.isVpnUserSpecificUnitIdsEnabled() && AndroidUtils.isUsingVPN(context)) {
            gDebug.d("Use vpn remote config");

            AdsUnitIdsConfig vpnAdsUnitIdsConfig = AdRemoteConfigHelper.getVpnUserUnitIds();
            if (vpnAdsUnitIdsConfig != null) {
                return vpnAdsUnitIdsConfig;
            }
        }

        String region = AndroidUtils.getRegion(context);
        AdsUnitIdsConfig regionAdUnitIds = AdRemoteConfigHelper.getRegionUnitIds(region);
        if (regionAdUnitIds != null) {
            gDebug.d("Get unit ids by the region:" + region);
            return regionAdUnitIds;
        }

        String buildChannel = sParamsCallback.getBuildChannel();
        AdsUnitIdsConfig buildChannelAdUnitIds = AdRemoteConfigHelper.getBuildChannelUnitIds(buildChannel);
        if (buildChannelAdUnitIds != null) {
            gDebug.d("Get unit ids by the build channel:" + buildChannel);
            return buildChannelAdUnitIds;
        }

        AdsUnitIdsConfig adsUnitIdsConfig = AdRemoteConfigHelper.getAdsUnitIdsConfig();
        if (adsUnitIdsConfig == null) {
            adsUnitIdsConfig = sParamsCallback.getDefaultAdsUnitIdsConfig();
        }
        if (adsUnitIdsConfig == null) {
            adsUnitIdsConfig = new AdsUnitIdsConfig();
        }
        return adsUnitIdsConfig;
    }

    /**
     * The set is replaced as a whole; a null remote value leaves it empty, so no scene is disabled
     * by remote config.
     */
    private static void refreshDisabledScenes() {
        String[] disabledScenes = AdRemoteConfigHelper.getDisabledScenes();
        sDisabledScenes.clear();
        if (disabledScenes != null) {
            sDisabledScenes.addAll(Arrays.asList(disabledScenes));
        }
    }

    /**
     * Replaced as a whole like the disabled scenes. A null remote value means every scene is
     * subject to the global interval.
     */
    private static void refreshInterstitialGlobalShowIntervalExcludeScenes() {
        String[] excludeScenes = AdRemoteConfigHelper.getInterstitialAdShowIntervalExcludeScenes();
        sInterstitialGlobalShowIntervalExcludeScenes.clear();
        if (excludeScenes != null) {
            sInterstitialGlobalShowIntervalExcludeScenes.addAll(Arrays.asList(excludeScenes));
        }
    }

    /**
     * Set once by doSetupAd. Null means setup has not run, and both refresh paths check for that
     * before comparing mediations case-insensitively.
     */
    @Nullable
    private static String sInitMediation;

    // 获取当前配置的主流广告渠道，未配置时默认为 admob
    @NonNull
    private static String getMediation(@NonNull AdsUnitIdsConfig adsUnitIdsConfig) {
        String adRemoteConfigMediation = adsUnitIdsConfig.mediation;
        // A null mediation means admob, so sInitMediation holds "admob" and the refresh paths
        // compare against this value, not the raw config value, which may still be null.
        String mediation = adRemoteConfigMediation != null ? adRemoteConfigMediation : "admob";
        gDebug.d("Mediation: " + mediation);
        return mediation;
    }

    /**
     * When the id is already cached, the callback runs at once on the caller's thread. Otherwise
     * the id is fetched on a background thread, stored on the main thread, and the callback runs
     * there.
     */
    @SuppressLint("AdvertisingIdPolicy")
    private static void getGaid(Context context, Runnable callback) {
        if (sGaid != null) {
            callback.run();
            return;
        }

        AsyncTask.execute(() -> {
            final AdvertisingIdClient.Info adInfo;
            try {
                adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                AppContext.runOnMainUiThread(() -> {
                    sGaid = adInfo.getId();
                    gDebug.d("Gaid: " + sGaid);

                    if (callback != null) {
                        callback.run();
                    }
                });
            } catch (IOException | GooglePlayServicesRepairableException | GooglePlayServicesNotAvailableException e) {
                gDebug.e(e);

                if (callback != null) {
                    AppContext.runOnMainUiThread(callback);
                }
            }
        });
    }

    /**
     * Registers a receiver for connectivity-change broadcasts on the Context passed in, which
     * doSetupAd supplies as the Application.
     */
    @SuppressLint("ObsoleteSdkInt")
    private static void registerNetworkChanged(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        AdsNetworkChangeReceiver adsNetworkChangeReceiver = new AdsNetworkChangeReceiver();
        context.registerReceiver(adsNetworkChangeReceiver, filter);
    }

    /**
     * Reflects only the remote-config set. It ignores the callback's scene disable and the
     * all-scenes switch that shouldShowAd applies.
     */
    public static boolean isAdSceneDisabled(String scene) {
        return sDisabledScenes.contains(scene);
    }

    /**
     * The segment overrides only the interstitial, native, banner and app-open ids. Every other
     * field keeps the base config's value. A null segment returns the base config unchanged.
     */
    private static AdsConfig mergeAdsConfigAndAdSegment(@NonNull AdsConfig adsConfig, @Nullable AdSegment adSegment) {
        if (adSegment == null) {
            return adsConfig;
        }

        return adsConfig.newBuilder()
                .interstitialAdUnitId(adSegment.interstitialAdUnitId)
                .nativeAdUnitId(adSegment.nativeAdUnitId)
                .bannerAdUnitId(adSegment.bannerAdUnitId)
                .appOpenAdUnitId(sParamsCallback.getBackToFrontAppOpenLandingActivityClass(), adSegment.appOpenAdUnitId)
                .appOpenAdmobFallbackAdUnitId(adSegment.appOpenAdUnitId_AdmobFallback, adSegment.appOpenAdmobAlwaysFallback)
                .build();
    }

    /**
     * Hooks the host app supplies through init. Only shouldDisableAd and
     * getBackToFrontAppOpenLandingActivityClass must be implemented; all other methods have
     * defaults.
     */
    public interface ParamsCallback {

        /**
         * Consulted by both the load gate and the show gate, so returning true stops loading as
         * well as showing.
         */
        boolean shouldDisableAd();

        // 除远程云控条件之外，调用方可以通过这个接口按 Scene 禁用广告。
        default boolean shouldDisableAdByScene(String scene) {
            return false;
        }

        /**
         * Paired with the app-open unit id, both in buildAdsConfig and when a segment's app-open
         * id is merged in.
         */
        Class<? extends BaseAppOpenLandingActivity<?>> getBackToFrontAppOpenLandingActivityClass();

        // 返回前台时打开 AppOpen 页面时的白名单。
        default String[] getBackTopFrontAppOpenAdTopActivityWhiteList() {
            return null;
        }

        // 返回前台时打开 AppOpen 页面时的黑名单。
        default String[] getBackTopFrontAppOpenAdTopActivityBlackList() {
            return null;
        }

        /**
         * The null default is still passed to the build-channel lookup in getRawAdsUnitIdsConfig.
         */
        default String getBuildChannel() {
            return null;
        }

        /**
         * 获取默认的广告ID配置，AppRemoteConfig 没有配置时使用。
         */
        @Nullable
        default AdsUnitIdsConfig getDefaultAdsUnitIdsConfig() {
            return null;
        }

        /**
         * 控制某个 Scene 是否应该展示广告。
         */
        default boolean shouldShow(@NonNull AdType adType, @NonNull String scene) {
            return true;
        }

        /**
         * 插页广告展示后回调。
         */
        default void onInterstitialAdShown(String scene) {

        }

        /**
         * Called on close, after the interstitial timestamps have been updated.
         */
        default void onInterstitialAdClosed(String scene) {

        }

        /**
         * These three values are passed unchanged into the AdsConfig builder on every build.
         */
        default int getAdmobFullScreenNativeAdMediaAspectRatio() {
            return 3;
        }

        default boolean getAdmobFullScreenNativeAdVideoStartMuted() {
            return false;
        }

        default int getAdmobFullScreenNativeAdAdChoicesPosition() {
            return 2;
        }

        /**
         * Called only at the end of the consent path in handleUmp, not when UMP is disabled.
         */
        default void onUmpHandled() {

        }
    }

    /**
     * Applies a segment change to the live Ads config and tracks each entry into or exit from a
     * segment.
     */
    public final static class MyAdSegmentsListener implements AdSegmentsController.Listener {

        private final Context mAppContext;

        public MyAdSegmentsListener(Context appContext) {
            mAppContext = appContext;
        }

        @Override
        public void onSegmentChanged(@Nullable AdSegment fromAdSegment, @Nullable AdSegment toAdSegment) {
            gDebug.d("==> onSegmentChanged, "
                    + (fromAdSegment != null ? fromAdSegment.name : "Null")
                    + " -> "
                    + (toAdSegment != null ? toAdSegment.name : "Null")
            );

            // Rebuilt from freshly resolved unit ids, not from Ads's current config. Leaving a
            // segment (a null target) therefore restores the base ids, and switching segments
            // never stacks overrides.
            AdsConfig oldAdsConfig = buildAdsConfig(getAdsUnitIdsConfig(mAppContext));
            AdsConfig newAdsConfig = mergeAdsConfigAndAdSegment(oldAdsConfig, toAdSegment);
            Ads.getInstance().refreshAdsConfig(newAdsConfig);

            // A non-null target sends an enter event; a null target sends an exit event. Toasts
            // appear only when ad-info toasts are turned on.
            if (toAdSegment != null) {
                EasyTracker.getInstance().sendEvent(
                        "th_ad_segment_enter",
                        new EasyTracker.EventParamBuilder()
                                .add("name", toAdSegment.name)
                                .add("from", fromAdSegment != null ? fromAdSegment.name : "Null")
                                .build());
                if (AdConfigHost.isToastAdInfoEnabled(mAppContext)) {
                    Toast.makeText(mAppContext, "Into AdSegment: " + toAdSegment.name, Toast.LENGTH_SHORT).show();
                }
            } else {
                EasyTracker.getInstance().sendEvent(
                        "th_ad_segment_exit",
                        new EasyTracker.EventParamBuilder()
                                .add("from", fromAdSegment != null ? fromAdSegment.name : "Null")
                                .build());
                if (AdConfigHost.isToastAdInfoEnabled(mAppContext)) {
                    Toast.makeText(mAppContext, "Exit AdSegment", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
