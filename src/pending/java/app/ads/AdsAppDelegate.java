/*
 * Sets up and maintains the app's advertising. The constructor subscribes to events, and
 * onApplicationCreate wires the ad director, content filters and listeners.
 * onRemoteConfigReadyOrRefreshed does one-time setup when remote config is ready and reapplies
 * config on each refresh. Setup picks a mediation provider, restores interstitial stats, chooses a
 * segment, configures AdsManager once, starts preloading and initializes the ad SDK, with the last
 * step depending on cached consent state. Static AdDirector fields such as adInitialized and
 * initMediation carry state from the ready call to later refreshes.
 */
package app.ads;

import android.app.Application;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.velvotra.director.AdsNetworkChangeReceiver;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;
import com.selsarel.application.MainApplication;

import admob.AdmobProviderFactory;
import ads2.AdProvider;
import ads.AdProviderFactory;
import ads2.AdsActivityCallbacks;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsEventListener;
import ads2.DefaultAdsActivityHandler;
import ads2.AdsManager;
import com.velvotra.segment.AdSegment;
import ads.segment.AdSegmentsController;
import ads.segment.SegmentConfig;
import app.ads2.AdDirector;
import app.ads2.AdUnitConfig;
import ads2.AdsRunnable;
import app.ads2.AppAdsCallback;
import app.ads2.ContentFilteredList;
import app.ads3.MaxProviderFactory;
import com.welvelix.license.business.model.LicenseChangedEvent;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import app.handler.AppDelegate;
import app.license.LicenseManager;
import bench.ad.ProviderRegistry;
import consent.ConsentStatusCache;
import app.events2.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import ads.revenue2.AdsPreloadManager;
import preload.PreloadFetcher;
import app.logging.Logger2;
import report.ReportManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;

public final class AdsAppDelegate implements AppDelegate {

    public static final Logger2 LOG = Logger2.getLogger(AdsAppDelegate.class);

    /**
     * Set in onApplicationCreate; until then onLicenseStatusChangedEvent ignores events.
     */
    public MainApplication application;
    public long lastSetupTime;

    public AdsAppDelegate() {
        // Registers this instance so onLicenseStatusChangedEvent receives LicenseChangedEvent
        // posts on the main thread.
        EventBus.getDefault().register(this);
    }

    /**
     * Called when RemoteConfig is first fetched or refreshed
     *
     * @param application  Application instance
     * @param readyOrReset Ready if remote config is fetched, otherwise it is refreshed
     */
    @Override
    public final void onRemoteConfigReadyOrRefreshed(@NonNull MainApplication application, AppDelegate.RemoteConfigStatus readyOrReset) {
        LOG.info("==> AdsAppDelegate onRemoteConfigReadyOrRefreshed");
        // Ready runs first-time setup; any other status is handled as a refresh further down.
        if (readyOrReset == AppDelegate.RemoteConfigStatus.Ready) {
            Logger2 directorLog = AdDirector.LOG;
            directorLog.info("onRemoteConfigReady");
            // adInitialized makes this setup run once. It becomes true only at the end of this
            // block, so a repeated Ready call skips straight to the provider registry reload.
            if (!AdDirector.adInitialized) {
                directorLog.info("doSetupAd");
                MainApplication app = AdDirector.application;
                // When ads are disabled, the provider, segment, preload and SDK steps are skipped,
                // but the scene lists still load and adInitialized is still set. initMediation is
                // not assigned on this path.
                if (!AdsManager.getInstance().adsDisabled) {
                    IntentFilter filter = new IntentFilter();
                    // Registers a receiver for connectivity change broadcasts. Because it sits
                    // inside the one-time block, it is registered once.
                    filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
                    app.registerReceiver(new AdsNetworkChangeReceiver(), filter);
                    AppAdsCallback appCallback = new AppAdsCallback(app);
                    AdUnitConfig adUnitConfig = AdDirector.getAdUnitConfig(app);
                    String mediation = adUnitConfig.mediation;
                    // A config with no mediation means AdMob. The resolved name is stored in
                    // initMediation so that later refreshes can compare against it.
                    if (mediation == null) {
                        mediation = "admob";
                    }
                    directorLog.info("Mediation: ".concat(mediation));
                    AdDirector.initMediation = mediation;
                    AdProviderFactory providerFactory;
                    // The match ignores case, so "MAX" or "Max" selects the Max factory; every
                    // other value, including unknown names, falls back to AdMob.
                    if (mediation.equalsIgnoreCase("max")) {
                        providerFactory = new MaxProviderFactory();
                        directorLog.info("Set Max as mediation");
                    } else {
                        providerFactory = new AdmobProviderFactory();
                        directorLog.info("Set Admob as mediation");
                    }
                    directorLog.info("Init with ad units: " + adUnitConfig);

                    AdsManager logManager = AdsManager.getInstance();
                    // The log flag comes from the "ad_config" preferences and defaults to false.
                    // It reaches a provider only if the manager already holds one, and the
                    // provider for this setup is created further down.
                    SharedPreferences adConfigPrefs = app.getSharedPreferences("ad_config", 0);
                    boolean logEnabled;
                    if (adConfigPrefs == null) {
                        logEnabled = false;
                    } else {
                        logEnabled = adConfigPrefs.getBoolean("is_ad_log_enabled", false);
                    }
                    logManager.adLogEnabled = logEnabled;
                    AdProvider logProvider = logManager.adProvider;
                    if (logProvider != null) {
                        logProvider.setLogEnabled(logEnabled);
                    }

                    // Same pattern for the test-ads flag, read from the same "ad_config"
                    // preferences.
                    AdsManager testManager = AdsManager.getInstance();
                    SharedPreferences testPrefs = app.getSharedPreferences("ad_config", 0);
                    boolean testAdsEnabled;
                    if (testPrefs == null) {
                        testAdsEnabled = false;
                    } else {
                        testAdsEnabled = testPrefs.getBoolean("is_test_ads_enabled", false);
                    }
                    testManager.testAdsEnabled = testAdsEnabled;
                    AdProvider testProvider = testManager.adProvider;
                    if (testProvider != null) {
                        testProvider.setTestAdsEnabled(testAdsEnabled);
                    }

                    // The base config is built from the ad units now; the chosen segment is
                    // applied to it later, just before AdsManager setup.
                    AdsConfig adsConfig = AdDirector.buildAdsConfig(adUnitConfig);
                    AdSegmentsController segmentsController = AdSegmentsController.getInstance();
                    AdsManager segmentAdsManager = AdsManager.getInstance();
                    AdDirector.SegmentListener segmentListener = new AdDirector.SegmentListener(app);
                    // The context and callback must be set before stats are saved or a segment is
                    // picked, because the disabled branch reads the controller's context.
                    segmentsController.context = app.getApplicationContext();
                    segmentsController.callback = segmentListener;
                    AdSegmentsController.InterstitialStats stats = new AdSegmentsController.InterstitialStats();
                    // Interstitial stats are restored from "ad_segment_config"; begin time and
                    // impression count default to 0 when absent.
                    SharedPreferences beginTimePrefs = app.getSharedPreferences("ad_segment_config", 0);
                    long beginTime = 0L;
                    if (beginTimePrefs != null) {
                        beginTime = beginTimePrefs.getLong("interstitial_begin_time", 0L);
                    }
                    stats.beginTime = beginTime;
                    SharedPreferences countPrefs = app.getSharedPreferences("ad_segment_config", 0);
                    stats.impressionCount = countPrefs == null ? 0
                            : countPrefs.getInt("interstitial_impression_count", 0);
                    SharedPreferences revenuePrefs = app.getSharedPreferences("ad_segment_config", 0);
                    String revenueSum;
                    double parsedRevenue;
                    // The revenue sum is stored as a string and parsed here. A missing value gives
                    // 0.0, while a non-numeric one throws NumberFormatException, which this method
                    // does not catch.
                    if (revenuePrefs != null
                            && (revenueSum = revenuePrefs.getString("interstitial_revenue_sum", null)) != null) {
                        parsedRevenue = Double.parseDouble(revenueSum);
                    } else {
                        parsedRevenue = 0.0;
                    }
                    stats.revenueSum = parsedRevenue;
                    segmentsController.stats = stats;
                    segmentsController.segmentConfig = SegmentConfig.load();
                    AdSegmentsController.LOG.info("==> setup, EcpmSegmentConfig, mode: " + segmentsController.segmentConfig.mode
                            + ", mediation: " + segmentsController.segmentConfig.mediation
                            + ", segments: " + Collections.unmodifiableList(segmentsController.segmentConfig.segments).size());
                    AdsEventListener segmentEventListener = segmentsController.adsEventListener;
                    segmentAdsManager.addAdsListener(segmentEventListener);
                    AdSegment segment;
                    // When segments are enabled, a segment is picked. Otherwise the current
                    // segment is cleared, the stored segment name is removed (putString with null
                    // removes the key), the stats are saved and no segment is applied.
                    if (segmentsController.segmentConfig.isEnabled()) {
                        segment = segmentsController.pickSegment();
                    } else {
                        segmentsController.currentSegment = null;
                        SharedPreferences segmentPrefs = segmentsController.context.getSharedPreferences("ad_segment_config", 0);
                        SharedPreferences.Editor editor;
                        if (segmentPrefs == null) {
                            editor = null;
                        } else {
                            editor = segmentPrefs.edit();
                        }
                        if (editor != null) {
                            editor.putString("segment_name", null);
                            editor.apply();
                        }
                        segmentsController.stats.save(segmentsController.context);
                        segment = null;
                    }

                    AdsManager listenerManager = AdsManager.getInstance();
                    AdsEventListener directorListener = AdDirector.adsEventListener;
                    listenerManager.addAdsListener(directorListener);
                    // Sets privacy values on two SDKs. The second call goes through reflection,
                    // and any exception from it, such as the method being absent, is swallowed so
                    // setup continues.
                    AppLovinPrivacySettings.setDoNotSell(false);
                    try {
                        Class[] paramTypes = {String.class};
                        InneractiveAdManager.class.getDeclaredMethod("setUSPrivacyString", paramTypes).invoke(null, "1YNN");
                    } catch (Exception ignored) {}

                    AdsManager adsManager = AdsManager.getInstance();
                    AdsConfig segmentedConfig = AdDirector.applySegment(adsConfig, segment);
                    Logger2 managerLog = AdsManager.LOG;
                    managerLog.info("==> setup, " + segmentedConfig);
                    // setupDone keeps AdsManager from being configured twice. Inside, the provider
                    // is created first because every ad type object is taken from it.
                    if (!adsManager.setupDone) {
                        adsManager.adsConfig = segmentedConfig;
                        managerLog.info("Use mediation: ".concat((adsManager.adProvider = providerFactory.createProvider(app)).getName()));
                        adsManager.appCallback = appCallback;
                        adsManager.application = app;
                        adsManager.interstitialAd = adsManager.adProvider.getInterstitialAd();
                        adsManager.rewardedAd = adsManager.adProvider.getRewardedAd();
                        adsManager.nativeAd = adsManager.adProvider.getNativeAd();
                        adsManager.bannerAd = adsManager.adProvider.getBannerAd();
                        adsManager.appOpenAd = adsManager.adProvider.getAppOpenAd();
                        adsManager.rewardedInterstitialAd = adsManager.adProvider.getRewardedInterstitialAd();
                        adsManager.splashAd = adsManager.adProvider.getSplashAd();
                        AdsActivityCallbacks activityCallbacks = AdsActivityCallbacks.getInstance();
                        Application managerApp = adsManager.application;
                        // The activity callbacks are registered with both the Application
                        // lifecycle and the app state controller, then given a default handler.
                        managerApp.registerActivityLifecycleCallbacks(activityCallbacks);
                        AdsAppStateController.getInstance().listeners.add(activityCallbacks);
                        AdsActivityCallbacks.getInstance().handler = new DefaultAdsActivityHandler();
                        // startLoading runs last, after setupDone and globalOption have been set
                        // from the segmented config.
                        adsManager.setupDone = true;
                        adsManager.globalOption = segmentedConfig.globalOption;
                        adsManager.startLoading();
                    }

                    // The preload manager gets the application context, a new fetcher and the
                    // shared AdsManager, and its listener joins AdsManager's listeners.
                    AdsPreloadManager preloadManager = AdsPreloadManager.getInstance();
                    AdsManager preloadAdsManager = AdsManager.getInstance();
                    preloadManager.context = app.getApplicationContext();
                    preloadManager.fetcher = new PreloadFetcher();
                    preloadManager.adsManager = preloadAdsManager;
                    AdsEventListener preloadListener = preloadManager.adsEventListener;
                    preloadAdsManager.addAdsListener(preloadListener);

                    // When this check returns true, initAdSdk runs only if
                    // "use_last_consent_status_enabled" is on in "th_ump_config" and the cached
                    // status is 2 or 4. When it returns false, initAdSdk runs at once.
                    if (com.moloco.sdk.acm.db.a_2.d(app)) {
                        int consentStatus = ConsentStatusCache.getConsentStatus(app);
                        SharedPreferences umpPrefs = app.getSharedPreferences("th_ump_config", 0);
                        if ((umpPrefs != null
                                ? umpPrefs.getBoolean("use_last_consent_status_enabled", false) : false)
                                && (consentStatus == 2 || consentStatus == 4)) {
                            AdsManager.getInstance().initAdSdk();
                        }
                    } else {
                        AdsManager.getInstance().initAdSdk();
                    }
                }
                // Scene settings load whether or not ads are disabled. Each set is cleared first,
                // so a missing remote array leaves it empty rather than keeping old entries.
                AdDirector.refreshSceneConfig();
                String[] disabledScenes = AppRemoteConfigController.getInstance().getStringArray("ads", "DisabledScenes", null);
                HashSet disabledSceneSet = AdDirector.disabledScenes;
                disabledSceneSet.clear();
                if (disabledScenes != null) {
                    disabledSceneSet.addAll(Arrays.asList(disabledScenes));
                }
                String[] excludeScenes = AppRemoteConfigController.getInstance().getStringArray("ads", "InterstitialIntervalExcludeScenes", null);
                HashSet excludeSceneSet = AdDirector.intervalExcludeScenes;
                excludeSceneSet.clear();
                if (excludeScenes != null) {
                    excludeSceneSet.addAll(Arrays.asList(excludeScenes));
                }
                // Set only after the steps above complete, so an exception earlier in this block
                // leaves it false.
                AdDirector.adInitialized = true;
            }
            // Runs on every Ready call, including those that skip setup.
            ProviderRegistry.getInstance().reload();
            return;
        }

        Logger2 directorLog = AdDirector.LOG;
        directorLog.info("onRemoteConfigRefreshed");
        // Refreshes that arrive before setup has completed are ignored.
        if (!AdDirector.adInitialized) {
            directorLog.info("Ad not init, skip this refresh");
            return;
        }
        AdUnitConfig adUnitConfig = AdDirector.getAdUnitConfig(application);
        String initMediation = AdDirector.initMediation;
        // The provider is fixed at setup, so config is updated only when mediation is unchanged,
        // compared without case. For example, setup with "max" followed by a refresh saying
        // "admob" logs a warning and skips the update. A refresh with null mediation also skips,
        // even though setup treated null as "admob".
        if (initMediation != null && initMediation.equalsIgnoreCase(adUnitConfig.mediation)) {
            directorLog.info("Refresh ads config, new config: " + adUnitConfig);
            AdSegmentsController segmentsController = AdSegmentsController.getInstance();
            // Repeats the setup's segment logic with freshly loaded segment config, including
            // removing the stored name when segments are disabled.
            segmentsController.segmentConfig = SegmentConfig.load();
            AdSegmentsController.LOG.info("==> onRemoteConfigRefresh, EcpmSegmentConfig, mode: " + segmentsController.segmentConfig.mode
                    + ", mediation: " + segmentsController.segmentConfig.mediation
                    + ", segments: " + Collections.unmodifiableList(segmentsController.segmentConfig.segments).size());
            AdSegment segment;
            if (segmentsController.segmentConfig.isEnabled()) {
                segment = segmentsController.pickSegment();
            } else {
                segmentsController.currentSegment = null;
                SharedPreferences segmentPrefs = segmentsController.context.getSharedPreferences("ad_segment_config", 0);
                SharedPreferences.Editor editor;
                if (segmentPrefs == null) {
                    editor = null;
                } else {
                    editor = segmentPrefs.edit();
                }
                if (editor != null) {
                    editor.putString("segment_name", null);
                    editor.apply();
                }
                segmentsController.stats.save(segmentsController.context);
                segment = null;
            }
            // Builds a new base config, applies the segment and hands the result to updateConfig
            // instead of repeating setup.
            AdsManager.getInstance().updateConfig(AdDirector.applySegment(AdDirector.buildAdsConfig(adUnitConfig), segment));
        } else {
            directorLog.warn("Mediation not equals with initMediation, cancel refresh ad config", null);
        }
        // Scene lists refresh even when the config update above was skipped.
        AdDirector.refreshSceneConfig();
        String[] disabledScenes = AppRemoteConfigController.getInstance().getStringArray("ads", "DisabledScenes", null);
        HashSet disabledSceneSet = AdDirector.disabledScenes;
        disabledSceneSet.clear();
        if (disabledScenes != null) {
            disabledSceneSet.addAll(Arrays.asList(disabledScenes));
        }
        directorLog.info("Disabled Scenes Count after remote config refresh:" + disabledSceneSet.size());
        String[] excludeScenes = AppRemoteConfigController.getInstance().getStringArray("ads", "InterstitialIntervalExcludeScenes", null);
        HashSet excludeSceneSet = AdDirector.intervalExcludeScenes;
        excludeSceneSet.clear();
        if (excludeScenes != null) {
            excludeSceneSet.addAll(Arrays.asList(excludeScenes));
        }
        ProviderRegistry.getInstance().reload();
    }

    @Override
    public final void onApplicationCreate(@NonNull MainApplication application) {
        // Stored so the license handler can act; AdDirector receives the same application along
        // with a new AdEnvironment.
        this.application = application;

        AdEnvironment environment = new AdEnvironment(application);
        AdDirector.application = application;
        AdDirector.environment = environment;
        // If pendingSetup is already present, throw null raises a NullPointerException.
        if (AdDirector.pendingSetup != null) {
            throw null;
        }

        // AsyncTask.execute runs the AdsRunnable on a background thread, so the code below does
        // not wait for it.
        AsyncTask.execute(new AdsRunnable(0, application, null));

        // The content filtered list gets a channel filter and a query built from the application.
        ContentFilteredList filteredList = ContentFilteredList.getInstance();
        ChannelListFilter listFilter = new ChannelListFilter(application);
        filteredList.listFilter = listFilter;
        ContentFilteredList.getInstance().query = new ChannelQuery(application);

        AdsManager adsManager = AdsManager.getInstance();
        // Ad events and report results are routed back to this delegate through listeners that
        // hold this instance.
        AdEventBridge eventBridge = new AdEventBridge(this);
        adsManager.addAdsListener(eventBridge);

        ReportManager reportManager = ReportManager.getInstance();
        ResultCallback2 resultCallback = new ResultCallback2(this);
        reportManager.callbacks.add(resultCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // Acts only after onApplicationCreate has stored the application, when the license is not
        // the default one and ads are currently disabled; in that case it requests reNewConfig.
        if (application != null && !LicenseManager.getInstance().isDefaultLicensed()) {
            AdsManager adsManager = AdsManager.getInstance();
            if (adsManager.adsDisabled) {
                adsManager.reNewConfig();
            }
        }
    }
}
