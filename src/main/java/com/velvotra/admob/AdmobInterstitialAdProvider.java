/*
 * Loads, caches and shows one AdMob interstitial ad for the shared Ads facade. doLoadAd passes a
 * chain of guards (config, unit id, ready, in flight, foreground, global policy, held activity)
 * before sending a request. The load callback either stores the ad and clears retry state, or
 * drops it and hands doLoadAd to the retry helper. showAd attaches revenue and full-screen
 * callbacks to the cached ad, and dismissal or show failure clears it and starts the next load.
 * mLoadTime and mAdLoadedTime are the clocks that isLoadingAd and isAdReady read.
 */
package com.velvotra.admob;

import android.app.Activity;
import android.content.Context;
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
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.UUID;

class AdmobInterstitialAdProvider implements Ads.InterstitialAdProvider {

    static final ThLog gDebug = ThLog.createCommonLogger("AdmobInterstitialAdProvider");
    private final Ads mAds;
    private final Context mAppContext;
    @NonNull
    final AdRetryHelper mAdRetryHelper;

    /**
     * The cached ad; null means none is held. It is cleared on load failure, dismissal and show
     * failure.
     */
    InterstitialAd mInterstitialAd;
    /**
     * elapsedRealtime when the current request was sent, or 0 when none is in flight; both load
     * callbacks set it back to 0.
     */
    long mLoadTime;
    long mAdLoadedTime;
    /**
     * Replaced by each request and stopped only when a load succeeds.
     */
    Trace mPerfTrace;

    public AdmobInterstitialAdProvider(@NonNull Context context) {
        // The application context is kept, not the caller's, because revenue reporting runs from
        // callbacks after showAd returns.
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        // Public loads restart the retry count from zero; retries call doLoadAd directly so their
        // count keeps growing.
        mAdRetryHelper.reset();
        doLoadAd();
    }

    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());

        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        String unitId = adsConfig.interstitialAdUnitId;
        if (TextUtils.isEmpty(unitId)) {
            gDebug.d("InterstitialAdUnitId is empty, do not load");
            return;
        }

        // Prevents a request from replacing a cached ad that has not yet expired.
        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        // Because isLoadingAd expires after a minute, a request whose callback never arrives does
        // not block loading forever.
        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        // With background loading off, loads happen only in the foreground; resumeLoadAd is the
        // path that starts them again.
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(AdType.Interstitial)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        // InterstitialAd.load needs an activity, so without a held one nothing is requested.
        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Stamped before the request so isLoadingAd is true at once and duplicate calls are
        // skipped.
        mLoadTime = SystemClock.elapsedRealtime();

        AdRequest.Builder builder = new AdRequest.Builder();
        AdmobUtils.setContentUrl(builder);
        AdRequest adRequest = builder.build();

        InterstitialAd.load(activity, unitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                String adSourceName = AdmobUtils.getAdSourceName(interstitialAd.getResponseInfo());
                gDebug.d("==> onAdLoaded, adSourceName: " + adSourceName);
                mInterstitialAd = interstitialAd;

                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                // Zeroing ends the in-flight state so later loads are not blocked.
                mLoadTime = 0;

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.Interstitial));

                // mPerfTrace is only assigned after load is called, hence the null check.
                if (mPerfTrace != null) {
                    mPerfTrace.stop();
                }
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                gDebug.e("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode()
                        + ", msg: " + loadAdError.getMessage()
                        + ", retried: " + mAdRetryHelper.getLoadRetryTimes());
                mInterstitialAd = null;
                mLoadTime = 0;

                // The retry count is not reset here, so attempts keep adding up until a success,
                // loadAd or pauseLoadAd resets it.
                mAdRetryHelper.retryAd(() -> {
                    doLoadAd();
                });
            }
        });

        mPerfTrace = FirebasePerformance.getInstance().newTrace("AdmobInterstitialAdLoad");
        mPerfTrace.start();
    }

    /**
     * Example: a request sent at 10,000 ms counts as loading at 50,000 (a gap of 40,000 < 60,000),
     * but not at 75,000 (a gap of 65,000).
     */
    @Override
    public boolean isLoadingAd() {
        // A load request is considered stale after one minute
        return mLoadTime > 0 && SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000L;
    }

    @Override
    public boolean isAdReady() {
        // Ready means an ad is held and AdsUtils judges mAdLoadedTime to be within the last 4
        // hours; an older ad counts as not ready.
        return mInterstitialAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String adScene, @Nullable Ads.ShowInterstitialAdCallback callback) {
        // Both early failures pass a null network name; only a full-screen show failure passes
        // one.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.Interstitial, adScene)) {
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

        // Local copy so every callback below refers to this ad, even after mInterstitialAd is
        // cleared.
        InterstitialAd interstitialAd = mInterstitialAd;
        // One random id links the paid, showed, clicked and closed events of this single showing.
        String impressionId = UUID.randomUUID().toString();

        interstitialAd.setOnPaidEventListener(adValue -> {
            // Micros are divided by one million, so 2,500 micros log as 0.0025.
            gDebug.d("onPaidEventListener, adValue: " + (adValue.getValueMicros() * 1.0d / 1000000) + ", currency: " + adValue.getCurrencyCode());

            AdmobAdRevenueReportHelper.reportAdRevenue(mAppContext, AdType.Interstitial, interstitialAd.getAdUnitId(),
                    interstitialAd.getResponseInfo(), adValue, adScene, impressionId);
        });

        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                gDebug.d("==> onAdDismissedFullScreenContent");
                if (callback != null) {
                    callback.onAdClosed();
                }

                // Must be cleared before reloading, or isAdReady would stay true and doLoadAd
                // would skip the load.
                mInterstitialAd = null;

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(AdType.Interstitial, adScene, impressionId));

                doLoadAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                gDebug.d("==> onAdFailedToShowFullScreenContent, errorCode: " + adError.getCode()
                        + ", msg: " + adError.getMessage());
                if (callback != null) {
                    String networkName = AdmobAdRevenueReportHelper.getNetworkName(interstitialAd.getResponseInfo());
                    callback.onAdFailedToShow(networkName);
                }

                mInterstitialAd = null;

                doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                String adSourceName = AdmobUtils.getAdSourceName(interstitialAd.getResponseInfo());
                gDebug.d("==> onAdShowedFullScreenContent, ad source name: " + adSourceName);

                if (callback != null) {
                    callback.onAdShowed();
                }

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(AdType.Interstitial, adScene, impressionId));
            }

            @Override
            public void onAdClicked() {
                gDebug.d("==> onAdClicked");

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.Interstitial, adScene, impressionId));
            }
        });

        // The caller's callback is driven only by the full-screen callbacks above, not by this
        // call.
        interstitialAd.show(activity);
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");

        // Loads only when neither ready nor in flight, and goes through loadAd so the retry count
        // starts at zero.
        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // Only the retry helper is reset; the cached ad and mLoadTime are left as they are.
        mAdRetryHelper.reset();
    }
}
