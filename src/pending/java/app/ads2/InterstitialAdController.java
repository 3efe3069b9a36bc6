/*
 * Decides, for each interstitial request, whether an ad may be shown, and whether it should be the
 * VelvoTra interstitial from AdsManager or a loaded bench ad from ProviderRegistry.
 * showInterstitial picks a progress mode for the scene and passes it to tryShowInterstitial. That
 * method runs canShowInterstitial, starts bench loading when the VelvoTra ad is not ready, and
 * then either shows at once, posts a DelayedShowRunnable behind a progress dialog, or schedules a
 * ShowPollTask every 200 ms. showBenchAd asks chooseBenchAdPolicy, which reads the "ad_config"
 * preferences, and then shows either the bench ad under that policy or the VelvoTra interstitial.
 */
package app.ads2;

import android.content.SharedPreferences;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;

import app.ads.AdLoader;
import ads2.AdsManager;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;
import bench.ad.Ad2;
import com.velvotra.director.bench.BenchAdType;
import bench.ad.ProviderRegistry;
import bench.ad.ShowPolicy;
import bench.ad.ShowPolicyManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import sb.DialogConstants;
import sb.PreparingAdsDialog;
import sb.UpgradeFragment;

import java.util.Timer;

/**
 * Interstitial ad controller with bench ads integration.
 * Handles bench ads, VelvoTra ads, and fallback logic.
 */
public final class InterstitialAdController {

    public static final Logger2 logger = new Logger2("InterstitialAdController");

    /**
     * volatile makes the unsynchronized first read in getInstance see a fully built instance.
     */
    public static volatile InterstitialAdController instance;
    public AdLoader mAdLoader;
    /**
     * Static, so one helper is shared by all requests.
     */
    public static ProgressDialogHelper progressDialogHelper = new ProgressDialogHelper();
    /**
     * Holds the current poll timer. A new mode-3 request cancels the previous timer before
     * scheduling its own.
     */
    public Timer timer;

    /**
     * Callback interface for interstitial ad events.
     */
    public interface Callback {
        /**
         * Each method has an empty default, so a caller overrides only the events it needs.
         */
        default void onAdShowed() {}
        default void onAdClosed() {}
        default void onAdImpression() {}
        default void onAdFailed() {}
        default void onProgressStart() {}
        default void onFlowFinished() {}
    }

    public static class ProgressDialogHelper {
        /**
         * Returns a new PreparingAdsDialog on each call, set to non-cancelable.
         */
        public com.welvelix.common.ui.dialog.c_2 getPreparingAdsDialog() {
            PreparingAdsDialog dialog = new PreparingAdsDialog();
            dialog.setCancelable(false);
            return dialog;
        }

        /**
         * Mode 3 uses UpgradeFragment and mode 2 uses the preparing-ads dialog. Any other value
         * shows nothing and returns.
         */
        public final void showProgress(@NonNull FragmentActivity activity, @NonNull int progressMode) {
            com.welvelix.common.ui.dialog.c_2 dialog;
            if (progressMode == 3) {
                dialog = new UpgradeFragment();
                dialog.setCancelable(false);
                Logger2 dialogLogger = DialogConstants.logger;
            } else if (progressMode == 2) {
                dialog = getPreparingAdsDialog();
            } else {
                logger.info("Progress mode is none, don't show progress");
                return;
            }
            // Both branches end here, so the dialog is non-cancelable whichever one was built.
            dialog.setCancelable(false);
            dialog.G4(activity, "preparing_ads_dialog");
        }
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the second
     * null check stops two threads from each building one.
     */
    @NonNull
    public static InterstitialAdController getInstance() {
        if (instance == null) {
            synchronized (InterstitialAdController.class) {
                if (instance == null) {
                    instance = new InterstitialAdController();
                }
            }
        }
        return instance;
    }

    /**
     * A null callback is allowed and does nothing. Otherwise the three events fire in this order,
     * with onFlowFinished last.
     */
    public static void callFailureCallbacks(@Nullable Callback callback) {
        if (callback != null) {
            callback.onAdFailed();
            callback.onAdImpression();
            callback.onFlowFinished();
        }
    }

    /**
     * Returns true only if the scene may show an interstitial and either the VelvoTra side reports
     * loaded or a bench ad is loaded under a chosen policy. On false the failure callbacks have
     * already fired and an ad event has been reported.
     */
    public static boolean canShowInterstitial(@NonNull String adScene, @Nullable Callback callback) {
        // The scene rule is checked first. When it fails, no readiness check runs.
        if (!AdsManager.getInstance().shouldShowAd(com.velvotra.core.model.AdType.Interstitial, adScene)) {
            logger.info("Should not show, adScene: " + adScene);
            callFailureCallbacks(callback);
            // The reason sent to notShowAds is "not_init" while AdsManager is not initialized, so
            // that case is kept apart from a scene that is simply not allowed.
            String reason = AdsManager.getInstance().isInitialized() ? "should_not_show" : "not_init";
            AdsManager.getInstance().notShowAds(com.velvotra.core.model.AdType.Interstitial, adScene, reason);
            return false;
        }

        // When the VelvoTra side is loaded, the bench policy check is skipped.
        if (AdsManager.getInstance().isInterstitialAdReady()) {
            return true;
        }

        // This point is reached only when the VelvoTra ad is not ready, so the 30-minute rule in
        // chooseBenchAdPolicy does not apply here.
        ShowPolicy benchAdShowPolicy = chooseBenchAdPolicy();
        if (benchAdShowPolicy != null) {
            logger.info("Check if bench ad interstitial ready");
            ProviderRegistry registry = ProviderRegistry.getInstance();
            // A second lookup, this time under the chosen policy. Only a non-null result counts as
            // ready.
            Ad2 ad = registry.getLoadedAd(BenchAdType.Interstitial, benchAdShowPolicy);
            if (ad != null) {
                return true;
            }
        }

        logger.info("Interstitial not ready");
        callFailureCallbacks(callback);
        // As above, "not_init" replaces "not_ready" while AdsManager is not initialized.
        String reason = AdsManager.getInstance().isInitialized() ? "not_ready" : "not_init";
        AdsManager.getInstance().notShowAds(com.velvotra.core.model.AdType.Interstitial, adScene, reason);
        return false;
    }

    public final void showInterstitial(@NonNull final FragmentActivity activity,
                                       @NonNull final String adScene,
                                       @Nullable final Callback callback) {
        String adTypeName = com.moloco.sdk.acm.db.a_2.a(adScene);
        // Modes 1, 2 and 3 are tried in that order. The first whose mapped string equals
        // adTypeName is used.
        int[] array = new int[]{1, 2, 3};
        int length = array.length;
        // Progress mode 2 is used when no mode matches
        int progressMode = 2;
        for (int i = 0; i < length; i = i + 1) {
            int mode = array[i];
            if (com.google.android.gms.internal.cast.b_2.a(mode).equals(adTypeName)) {
                progressMode = mode;
                break;
            }
        }
        // enterScene runs before any check, so it is called even for requests that then fail.
        AdsManager.getInstance().enterScene(com.velvotra.core.model.AdType.Interstitial, adScene);
        tryShowInterstitial(activity, adScene, progressMode, callback);
    }

    public final void tryShowInterstitial(@NonNull final FragmentActivity activity,
                                          @NonNull final String adScene,
                                          int progressMode,
                                          @Nullable final Callback callback) {
        logger.info("Try to show interstitial, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());

        // On false, the failure callbacks and notShowAds have already run in canShowInterstitial.
        if (!canShowInterstitial(adScene, callback)) {
            return;
        }

        // Bench loading starts whenever the VelvoTra ad is not ready, in every mode, including
        // mode 1, which shows at once.
        if (!AdsManager.getInstance().isInterstitialAdReady()) {
            logger.info("Normal Interstitial not ready, try to active bench ads loading");
            ProviderRegistry registry = ProviderRegistry.getInstance();
            registry.startLoading(BenchAdType.Interstitial);
        }

        if (callback != null) {
            // onProgressStart fires for every mode: for mode 1, which shows no progress, and for
            // mode 3 even when it then fails on a non-resumed activity.
            callback.onProgressStart();
        }

        // Mode 1: show at once; mode 2: show after a delay; otherwise poll with a timer
        if (progressMode == 1) {
            showBenchAd(activity, adScene, callback);
            return;
        }

        if (progressMode == 2) {
            // RESUMED is the highest lifecycle state, so this test passes only when the activity
            // is resumed. When it is not, only the dialog is skipped; the delayed show is still
            // posted.
            if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) >= 0) {
                logger.info("Activity resumed, show progress, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
                progressDialogHelper.showProgress(activity, 2);
            } else {
                logger.info("Activity not resumed, cancel show progress, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
            }
            // new Handler() binds to the calling thread's Looper, so this path must run on a
            // thread that has one. The delay comes from the "ads" remote config key
            // InterstitialLoadingProgressTime, 1000 ms by default.
            new Handler().postDelayed(
                    new DelayedShowRunnable(activity, adScene, callback, this),
                    AppRemoteConfigController.getInstance().getLong("ads", "InterstitialLoadingProgressTime", 1000L)
            );
            return;
        }

        // A non-resumed activity reports onAdFailed and returns, so neither progress nor polling
        // starts.
        if (activity.getLifecycle().getCurrentState().compareTo(Lifecycle.State.RESUMED) < 0) {
            logger.info("Activity not resumed, cancel show progress, adScene: " + adScene + ", activity:" + activity.getClass().getSimpleName());
            if (callback != null) {
                callback.onAdFailed();
            }
            return;
        }

        // Every mode other than 1 or 2 reaches this line. Passing 3 makes showProgress use
        // UpgradeFragment.
        progressDialogHelper.showProgress(activity, 3);

        // Cancelling first keeps at most one poll timer running through this field.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        // The first run comes after 200 ms, then one every 200 ms until the timer is cancelled.
        timer.schedule(
                new ShowPollTask(activity, adScene, callback, this),
                200L,
                200L
        );
    }

    /**
     * Returns the policy under which a loaded bench ad should be shown, or null to show the VelvoTra
     * interstitial. Policies are tried in order: revenue comparison, alternation, then the
     * no-VelvoTra fallback.
     */
    @Nullable
    public static ShowPolicy chooseBenchAdPolicy() {
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // The null policy asks for any loaded bench ad. With none loaded, no policy is checked at
        // all.
        Ad2 ad = registry.getLoadedAd(BenchAdType.Interstitial, null);
        if (ad == null) {
            logger.info("No loaded bench ad");
            return null;
        }

        // More than 30 mins since the last interstitial was shown: force VelvoTra ads
        if (AdsManager.getInstance().isInterstitialAdReady()) {
            SharedPreferences prefs = AppContext.context.getSharedPreferences("ad_config", 0);
            long lastShowTime = prefs == null ? 0 :
                    prefs.getLong("last_interstitial_show_time-" + com.velvotra.core.model.AdType.Interstitial.getName(), 0);
            // A missing timestamp gives 0 here, which is never at least 30 minutes, so a first
            // show does not force VelvoTra. Example: a last show 45 minutes ago gives 2,700,000
            // ms, which is at least 1,800,000, so the method returns null.
            long timeSinceLastShow = lastShowTime == 0 ? 0 : System.currentTimeMillis() - lastShowTime;
            long thirtyMinutes = 30 * 60 * 1000;
            if (timeSinceLastShow >= thirtyMinutes) {
                logger.info("Last show interstitial time is more than 30 mins, force show velvotra ads");
                return null;
            }
        }

        // When last interstitial ad shown is VelvoTra ad, and AdRevenue of bench ad loaded ads is large than VelvoTra ad
        ShowPolicyManager policyManager = ShowPolicyManager.getInstance();
        if (policyManager.isEnabled(ShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW)) {
            // Defaults to true when the policy sets no such parameter.
            boolean shouldForceShowAllVelvoTra = ShowPolicyManager.getInstance().getParam(
                    ShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW,
                    "should_force_show_velvotra_ads_after_show_bench_ads",
                    Boolean.TRUE
            ).booleanValue();
            logger.info("shouldShowWhenAdRevenueMoreThanVelvoTraLastShow: true, shouldForceShowVelvoTraAdsAfterShowBenchAds: " + shouldForceShowAllVelvoTra);

            boolean shouldSkipCheck = false;
            if (shouldForceShowAllVelvoTra) {
                SharedPreferences prefs = AppContext.context.getSharedPreferences("ad_config", 0);
                boolean lastShowedFromVelvoTra = prefs == null ? false :
                        prefs.getBoolean("last_showed_interstitial_ad_from_ad_tiny", false);
                // With the flag on, the revenue comparison runs only when the last interstitial
                // was recorded as shown from the ad tiny side. showBenchAd writes false to that
                // key.
                if (!lastShowedFromVelvoTra) {
                    logger.info("Last interstitial ad shown not from ad tiny, not going to show bench ad");
                    shouldSkipCheck = true;
                }
            }

            if (!shouldSkipCheck) {
                SharedPreferences prefs = AppContext.context.getSharedPreferences("ad_config", 0);
                double lastVelvoTraRevenue = 0.0;
                if (prefs != null) {
                    String revenueStr = prefs.getString("last_ad_tiny_ads_ad_revenue-" + com.velvotra.core.model.AdType.Interstitial.getName(), null);
                    lastVelvoTraRevenue = revenueStr != null ? Double.parseDouble(revenueStr) : 0.0;
                }
                logger.info("lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraRevenue);

                // A missing or zero stored revenue skips the comparison, so this policy never
                // picks the bench ad in that case.
                if (lastVelvoTraRevenue > 0.0) {
                    double benchRevenue = ad.getRevenue();
                    // Ties go to VelvoTra: the bench ad must earn strictly more, for example 0.02
                    // beats 0.015 but not 0.02.
                    if (benchRevenue > lastVelvoTraRevenue) {
                        logger.info("The revenue of Bench ad loaded ad is bigger than lastVelvoTraInterstitialAdRevenue, going to show bench ad. benchAdLoadedAdRevenue: " + benchRevenue + ", lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraRevenue);
                        return ShowPolicy.POLICY_LOADED_AD_REVENUE_MORE_THAN_VELVOTRA_LAST_SHOW;
                    } else {
                        logger.info("The revenue of Bench ad loaded ad is smaller than lastVelvoTraInterstitialAdRevenue, not going to show bench ad, benchAdLoadedAdRevenue: " + benchRevenue + ", lastVelvoTraInterstitialAdRevenue: " + lastVelvoTraRevenue);
                    }
                } else {
                    logger.info("lastVelvoTraInterstitialAdRevenue is 0, not going to show bench ad");
                }
            }
        }

        // Reached when the revenue policy is disabled, skipped, or did not pick the bench ad.
        logger.info("Bench ad provider: " + ad + ", loaded revenue: " + ad.getRevenue());

        // Alternate between VelvoTra and bench ads
        ShowPolicyManager policyManager2 = ShowPolicyManager.getInstance();
        if (policyManager2.isEnabled(ShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA)) {
            logger.info("shouldShowAlternately: true");

            // With the VelvoTra ad not ready, alternation picks the bench ad without looking at
            // the show counts.
            if (!AdsManager.getInstance().isInterstitialAdReady()) {
                logger.info("Ad Tiny interstitial ad not ready, force to show bench ad");
                return ShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA;
            }

            // The threshold defaults to 3 when the policy does not set it.
            int showCountBeforeAlternate = ShowPolicyManager.getInstance().getParam(
                    ShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA,
                    "show_count_before_alternate",
                    3
            ).intValue();

            SharedPreferences prefs = AppContext.context.getSharedPreferences("ad_config", 0);
            int showCountOfVelvoTraAfterShowLastBenchAd = prefs == null ? 0 :
                    prefs.getInt("interstitial_ad_show_count_of_ad_tiny_after_show_last_bench_ads", 0);

            SharedPreferences prefs2 = AppContext.context.getSharedPreferences("ad_config", 0);
            int showCountOfBenchAdsAfterShowLastVelvoTraAd = prefs2 == null ? 0 :
                    prefs2.getInt("interstitial_ad_show_count_of_bench_ads_after_show_last_ad_tiny_ads", 0);

            String logMsg = "showCountBeforeAlternate: " + showCountBeforeAlternate +
                    ", showCountOfVelvoTraAfterShowLastBenchAd: " + showCountOfVelvoTraAfterShowLastBenchAd +
                    ", showCountOfBenchAdsAfterShowLastVelvoTraAd: " + showCountOfBenchAdsAfterShowLastVelvoTraAd;
            logger.info(logMsg);

            // With a threshold of 3, bench is chosen after 3 VelvoTra shows in a row, and it stays
            // chosen while the bench streak is 1 or 2. A threshold of 0 or less turns alternation
            // off.
            if (showCountBeforeAlternate > 0 &&
                    (showCountOfVelvoTraAfterShowLastBenchAd >= showCountBeforeAlternate ||
                            (showCountOfBenchAdsAfterShowLastVelvoTraAd > 0 && showCountOfBenchAdsAfterShowLastVelvoTraAd < showCountBeforeAlternate))) {
                logger.info("Going to show bench ad");
                return ShowPolicy.POLICY_SHOW_ALTERNATELY_WITH_VELVOTRA;
            }
            logger.info("Not going to show bench ad");
        }

        // When alternation is enabled and the VelvoTra ad is not ready, alternation has already
        // returned. So this fallback policy is returned only when alternation is disabled.
        ShowPolicyManager policyManager3 = ShowPolicyManager.getInstance();
        if (policyManager3.isEnabled(ShowPolicy.POLICY_VELVOTRA_NO_ADS)) {
            if (!AdsManager.getInstance().isInterstitialAdReady()) {
                logger.info("No interstitial ad ready, going to show bench ad");
                return ShowPolicy.POLICY_VELVOTRA_NO_ADS;
            }
        }

        // Null tells the caller to show the VelvoTra interstitial.
        return null;
    }

    public final void showBenchAd(@NonNull final FragmentActivity activity,
                                  @NonNull final String adScene,
                                  @Nullable final Callback callback) {
        // The policy is computed again here, so it reflects the ad and preference state at show
        // time rather than at the readiness check.
        ShowPolicy benchAdShowPolicy = chooseBenchAdPolicy();
        logger.info("doShowAd, adScene: " + adScene + ", benchAdShowPolicy: " + benchAdShowPolicy + ", activity:" + activity.getClass().getSimpleName());

        if (benchAdShowPolicy == null) {
            logger.info("AvailableBenchPolicy is null, show ad tiny interstitial ad");
            // Null policy means the VelvoTra interstitial is shown instead, with the fallback
            // listener keeping the counters.
            AdsManager.getInstance().showInterstitialAd(activity, adScene, new FallbackShowListener(activity, adScene, callback, this));
            return;
        }

        logger.info("Show bench ad, benchAdShowPolicy: " + benchAdShowPolicy);
        ProviderRegistry registry = ProviderRegistry.getInstance();
        // Looked up again under the policy. The ad seen during the readiness check may no longer
        // be loaded.
        Ad2 ad = registry.getLoadedAd(BenchAdType.Interstitial, benchAdShowPolicy);

        if (ad != null) {
            ad.show(activity, adScene, new BenchAdShowListener(activity, adScene, callback, this));

            // The flag is written right after show is called, without waiting for the listener.
            // The next revenue-policy check then treats the last interstitial as not from the ad
            // tiny side.
            SharedPreferences prefs = activity.getSharedPreferences("ad_config", 0);
            SharedPreferences.Editor editor = prefs != null ? prefs.edit() : null;
            if (editor != null) {
                editor.putBoolean("last_showed_interstitial_ad_from_ad_tiny", false);
                editor.apply();
            }
        } else {
            // Unlike canShowInterstitial, this failure path fires the callbacks but does not call
            // notShowAds.
            callFailureCallbacks(callback);
            logger.error("Failed to show bench ad, adScene: " + adScene, null);
        }
    }

    /**
     * Declares no methods, and nothing in this class implements it.
     */
    public interface AdEventMarker {
    }
}
