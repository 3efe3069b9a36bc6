/*
 * Keeps at most one MAX interstitial loaded and shows it on request. loadAd resets the retry
 * counter and calls doLoadAd. doLoadAd returns without loading when any of these holds: the config
 * or unit id is missing, an ad is ready or loading, the app is in the background without
 * backgroundLoading, the global load gate refuses, or no held activity exists. Otherwise it
 * creates a fresh ad, starts the load and starts a Firebase performance trace. A failure retries
 * through AdRetryHelper; a success resets the counter and stamps mAdLoadedTime. showAd swaps in a
 * show listener with a new impression id, and once the ad is hidden or fails to display it drops
 * the ad and loads the next one.
 */
package com.velvotra.max;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.UUID;

class MaxInterstitialAdProvider implements Ads.InterstitialAdProvider {
    static final ThLog gDebug = ThLog.createCommonLogger("MaxInterstitialAdProvider");

    private final Ads mAds;
    /**
     * Replaced on every load attempt. Set to null after the ad is hidden or fails to display.
     */
    private MaxInterstitialAd mInterstitialAd;
    @NonNull
    private final AdRetryHelper mAdRetryHelper;

    /**
     * Holds elapsedRealtime when a load starts, and 0 when no load is pending. isLoadingAd reads
     * it.
     */
    long mLoadTime;
    /**
     * Stamped on a successful load. isAdReady uses it to apply the four-hour limit.
     */
    long mAdLoadedTime;
    Trace mPerfTrace;

    public MaxInterstitialAdProvider() {
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        // Only an explicit load clears the retry count. Retries call doLoadAd directly, so their
        // count builds up until a load succeeds.
        mAdRetryHelper.reset();

        doLoadAd();
    }

    void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());
        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        final String adUnitId = adsConfig.interstitialAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            gDebug.d("InterstitialAdUnitId is empty, do not load");
            return;
        }
        gDebug.d("UnitId: " + adUnitId);

        // An ad that is ready stops a reload before the loading check is reached.
        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            return;
        }

        // Without background loading, load only in foreground.
        if (!adsConfig.backgroundLoading) {
            if (!AdsAppStateController.isForeground()) {
                gDebug.d("Skip loading, not foreground");
                return;
            }
        }

        if (!Ads.getInstance().getAdsCallback().shouldLoadAdGlobally(AdType.Interstitial)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        // Building a MaxInterstitialAd needs an activity, so nothing loads without a held one.
        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Stamped before the load starts so isLoadingAd blocks overlapping doLoadAd calls. A load
        // that hangs past 60 s no longer blocks them.
        mLoadTime = SystemClock.elapsedRealtime();
        mInterstitialAd = new MaxInterstitialAd(adUnitId, activity);
        mInterstitialAd.setListener(new LoadMaxInterstitialCallback() {
            @Override
            public void onAdLoaded(@NonNull MaxAd ad) {
                gDebug.d("==> onAdLoaded, revenue: " + ad.getRevenue());
                mAdRetryHelper.reset();

                mAdLoadedTime = SystemClock.elapsedRealtime();
                // Cleared so isLoadingAd turns false as soon as the ad is loaded.
                mLoadTime = 0;

                AdsListenerManager.getInstance().trigger(listener -> {
                    listener.onAdLoaded(AdType.Interstitial);
                });

                Trace trace = mPerfTrace;
                if (trace != null) {
                    trace.stop();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
                gDebug.e("==> onAdLoadFailed, errorCode: " + error.getCode() + ", message: " + error.getMessage() + ", retried: " + mAdRetryHelper.getLoadRetryTimes());
                mLoadTime = 0;

                // AdRetryHelper decides whether and when to call doLoadAd again. Each retry
                // re-runs every gate above.
                mAdRetryHelper.retryAd(() -> doLoadAd());
            }
        });

        mInterstitialAd.loadAd();

        // Start Trace
        mPerfTrace = FirebasePerformance.getInstance().newTrace("MaxInterstitialAdLoad");
        // Each load replaces mPerfTrace, so onAdLoaded stops the trace of the latest attempt only.
        mPerfTrace.start();
    }

    /**
     * Example: with mLoadTime 100000, the result at 130000 is true (30000 < 60000), and at 170000
     * it is false.
     */
    @Override
    public boolean isLoadingAd() {
        // 给插屏广告的加载设置一个 1min 的超时时间
        return mLoadTime > 0 && (SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000);
    }

    /**
     * Requires an instance, the SDK's own ready flag, and a load time that AdsUtils places within
     * the last four hours. All three must hold.
     */
    @Override
    public boolean isAdReady() {
        // 广告加载超过 4 小时后视为不可用
        return (mInterstitialAd != null) && mInterstitialAd.isReady() && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull final Activity activity, @NonNull final String scene, @Nullable final Ads.ShowInterstitialAdCallback callback) {
        // The scene gate is checked before readiness. Both failures pass a null network name to
        // the callback.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.Interstitial, scene)) {
            gDebug.d("Skip showAd, should not show");
            if (callback != null) {
                callback.onAdFailedToShow(null);
            }

            return;
        }

        if (!isAdReady()) {
            gDebug.e("Interstitial Ad is not ready, fail to to show");
            if (callback != null) {
                callback.onAdFailedToShow(null);
            }

            return;
        }

        // isAdReady already requires a non-null instance, so the else branch is reached only if
        // the field changes between the two checks.
        if (mInterstitialAd != null) {
            final String impressionId = UUID.randomUUID().toString(); // Init a new impression id for a new round
            // This replaces the load listener on the same instance. ShowMaxInterstitialCallback
            // ignores load events, so only display, hide, click and display-failure events are
            // handled from here on.
            mInterstitialAd.setListener(new ShowMaxInterstitialCallback() {
                @Override
                public void onAdDisplayed(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdDisplayed");

                    if (callback != null) {
                        callback.onAdShowed();
                    }

                    AdsListenerManager.getInstance().trigger((listener) -> {
                        listener.onAdShowed(AdType.Interstitial, scene, impressionId);
                    });
                }

                @Override
                public void onAdHidden(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdHidden");

                    if (callback != null) {
                        callback.onAdClosed();
                    }

                    // Cleared before doLoadAd so isAdReady is false and the reload is not skipped
                    // as "already loaded". The close event is broadcast after the reload has
                    // started.
                    mInterstitialAd = null;
                    doLoadAd();

                    AdsListenerManager.getInstance().trigger((listener) -> {
                        listener.onAdClosed(AdType.Interstitial, scene, impressionId);
                    });
                }

                @Override
                public void onAdClicked(@NonNull MaxAd ad) {
                    gDebug.d("==> onAdClicked");

                    AdsListenerManager.getInstance().trigger((listener) -> {
                        listener.onAdClicked(AdType.Interstitial, scene, impressionId);
                    });
                }

                @Override
                public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                    gDebug.e("==> onAdDisplayFailed, errorCode: " + error.getCode());
                    if (callback != null) {
                        // The SDK network name is mapped through MaxAdRevenueReporter before the
                        // callback receives it.
                        callback.onAdFailedToShow(MaxAdRevenueReporter.getUnifiedNetworkName(ad.getNetworkName()));
                    }

                    mInterstitialAd = null;
                    doLoadAd();
                }
            });

            // Both extras and the revenue listener are set before showAd, so this showing's
            // revenue and events share one impression id.
            mInterstitialAd.setLocalExtraParameter("scene", scene);
            mInterstitialAd.setLocalExtraParameter("impression_id", impressionId);

            mInterstitialAd.setRevenueListener(ad ->
                MaxAdRevenueReporter.getInstance().reportAdRevenue(activity, AdType.Interstitial, ad, scene, impressionId)
            );

            mInterstitialAd.showAd();
        } else {
            gDebug.e("mInterstitialAd is null, should not be here");

            if (callback != null) {
                callback.onAdFailedToShow(null);
            }
        }
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // A load starts only when there is neither a usable ad nor a load under way. It goes
        // through loadAd, so the retry count resets too.
        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // Only the retry helper is reset. mInterstitialAd and mLoadTime are left as they are.
        mAdRetryHelper.reset();
    }

    /**
     * The load MAX Interstitial ad callback.
     */
    public abstract static class LoadMaxInterstitialCallback implements MaxAdListener {
        /**
         * The display-side events do nothing here, so load listeners implement only onAdLoaded and
         * onAdLoadFailed.
         */
        @Override
        public void onAdDisplayed(@NonNull MaxAd ad) {}

        @Override
        public void onAdHidden(@NonNull MaxAd ad) {}

        @Override
        public void onAdClicked(@NonNull MaxAd ad) {}

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {}
    }

    /**
     * The show MAX Interstitial ad callback.
     */
    public abstract static class ShowMaxInterstitialCallback implements MaxAdListener {
        /**
         * Load events are ignored, so the show listener handles only display, hide, click and
         * display failure.
         */
        @Override
        public void onAdLoaded(@NonNull MaxAd ad) { }

        @Override
        public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) { }
    }
}
