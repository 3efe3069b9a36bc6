/*
 * Loads and shows a single AdMob rewarded interstitial ad and retries with backoff when a load
 * fails. loadAd clears the retry state, then doLoadAd runs its gating checks and starts a request.
 * The load callback either stores the ad and its load time, or clears the ad and asks
 * AdRetryHelper to call doLoadAd again later. showAd attaches paid-event and full-screen callbacks
 * to a local copy of the ad and shows it. After the ad is dismissed or fails to show, the field is
 * cleared and the next load starts. mLoadTime marks a request in flight, and mAdLoadedTime dates
 * the cached ad.
 */
package com.velvotra.admob;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsCallback;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.welvelix.common.ThLog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

class AdmobRewardedInterstitialAdProvider implements Ads.RewardedInterstitialAdProvider {

    static final ThLog gDebug = ThLog.createCommonLogger("AdmobRewardedInterstitialAdProvider");
    /**
     * Holds the retry count and any pending delayed reload. It is reset by loadAd, by a successful
     * load and by pauseLoadAd, so the next failure starts again at the shortest delay.
     */
    @NonNull
    final AdRetryHelper mAdRetryHelper;
    private final Context mAppContext;
    private final Ads mAds;
    /**
     * The cached ad, or null when none is held. Only a successful load sets it; a failed load, a
     * dismissal or a failure to show clears it.
     */
    RewardedInterstitialAd mRewardedInterstitialAd;
    /**
     * Elapsed-realtime time of the last successful load. isAdReady passes it with 4 to
     * AdsUtils.isTimeLessThanNHoursAgo, so an old ad stops counting as ready even while the field
     * is set.
     */
    long mAdLoadedTime;
    /**
     * Elapsed-realtime start of the current request, or 0 when none. Both load callbacks set it
     * back to 0.
     */
    long mLoadTime;

    public AdmobRewardedInterstitialAdProvider(@NonNull Context context) {
        // Only the application context is kept, so the provider holds no reference to an Activity.
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        // Resetting first cancels any pending backoff retry, so an explicit load runs now instead
        // of also firing later.
        mAdRetryHelper.reset();

        doLoadAd();
    }

    /**
     * Every early return below schedules no retry. Only onAdFailedToLoad schedules one, so a load
     * blocked here stays stopped until something calls loadAd, resumeLoadAd or doLoadAd again.
     */
    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());

        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        String adUnitId = adsConfig.rewardedInterstitialAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            gDebug.d("RewardedInterstitialAdUnitId is empty, do not load");
            return;
        }

        // Keeps a usable cached ad from being replaced by a new request.
        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        // With backgroundLoading off, loads run only while the process has foreground or visible
        // importance.
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        AdsCallback adsCallback = mAds.getAdsCallback();
        if (!adsCallback.shouldLoadAdGlobally(AdType.RewardedInterstitial)) {
            gDebug.d("Skip loading, should not load");
            // Do not schedule reload Ad
            return;
        }

        // RewardedInterstitialAd.load takes an Activity, so no load is attempted without a held
        // one.
        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Set before the request so that isLoadingAd blocks a second call. For example, a doLoadAd
        // ten seconds later returns at the loading check.
        mLoadTime = SystemClock.elapsedRealtime();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdmobUtils.setContentUrl(adRequestBuilder);
        RewardedInterstitialAd.load(activity, adUnitId, adRequestBuilder.build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd ad) {
                String adSourceName = AdmobUtils.getAdSourceName(ad.getResponseInfo());
                gDebug.d("==> onAdLoaded, adSourceName: " + adSourceName);

                // The ad, the cleared retry count, the load time and the cleared mLoadTime are all
                // set before listeners run, so a listener that checks isAdReady sees true.
                mRewardedInterstitialAd = ad;
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0;

                // Trigger listener
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.RewardedInterstitial));
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                gDebug.e("==> onAdFailedToLoad, errorCode: " + adError.getCode() +
                        ", msg: " + adError.getMessage());
                mRewardedInterstitialAd = null;
                // Clearing mLoadTime lets the retried doLoadAd get past the isLoadingAd check.
                mLoadTime = 0;
                mAdRetryHelper.retryAd(() -> doLoadAd());
            }
        });
    }

    @Override
    public boolean isLoadingAd() {
        // Without a start time this reports false. Otherwise it reports true only within 60 s of
        // the start: with mLoadTime 100000 and now 170000 the gap is 70000 ms, so a request whose
        // callback never arrives stops blocking loads after a minute.
        if (mLoadTime <= 0) {
            return false;
        }

        return SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        return mRewardedInterstitialAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene,
                       @NonNull Ads.ShowRewardedInterstitialAdCallback callback) {
        // Both failure checks report through callback.onAdFailedToShow and return without touching
        // the cached ad.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.RewardedInterstitial, scene)) {
            gDebug.d("Skip showAd, should not show");
            callback.onAdFailedToShow();
            return;
        }

        if (!isAdReady()) {
            gDebug.e("Rewarded Ad is not ready, fail to to show");
            callback.onAdFailedToShow();
            return;
        }

        // The callbacks below use this copy because the field is cleared on dismissal and may be
        // replaced by the reload that follows.
        RewardedInterstitialAd rewardedInterstitialAd = mRewardedInterstitialAd;

        // A new id for each show, shared by the revenue report and the showed, clicked and closed
        // events so they can be matched.
        String impressionId = UUID.randomUUID().toString();

        // The revenue listener reads the local copy, so it reports this ad even after the field
        // is cleared or replaced.
        rewardedInterstitialAd.setOnPaidEventListener(adValue -> AdmobAdRevenueReportHelper.reportAdRevenue(mAppContext, AdType.RewardedInterstitial,
                rewardedInterstitialAd.getAdUnitId(), rewardedInterstitialAd.getResponseInfo(), adValue, scene, impressionId));

        // Set by the reward listener passed to show and read only at dismissal, so the reward is
        // reported just before onAdClosed and never without the ad closing first.
        AtomicBoolean rewardEarned = new AtomicBoolean(false);

        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                gDebug.d("==> onAdDismissedFullScreenContent");
                if (rewardEarned.get()) {
                    callback.onUserEarnedReward();

                    // Trigger listener
                    AdsListenerManager.getInstance().trigger(listener -> listener.onRewardedAdEarned(AdType.RewardedInterstitial, scene));
                }
                callback.onAdClosed();

                // Ad is closed, set null
                mRewardedInterstitialAd = null;

                // The field must be cleared before this call; otherwise isAdReady would still be
                // true and doLoadAd would skip the reload.
                doLoadAd();

                // Trigger listener
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(
                        AdType.RewardedInterstitial, scene, impressionId));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                gDebug.d("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode() +
                        ", msg: " + adError.getMessage());
                callback.onAdFailedToShow();
                // The ad that failed to show is dropped, so the reload below is not skipped as
                // already loaded.
                mRewardedInterstitialAd = null;

                doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                String adSourceName = AdmobUtils.getAdSourceName(rewardedInterstitialAd.getResponseInfo());
                gDebug.d("==> onAdShowedFullScreenContent, ad source name: " + adSourceName);
                callback.onAdShowed();

                // Trigger listener
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(
                        AdType.RewardedInterstitial, scene, impressionId));
            }

            @Override
            public void onAdClicked() {
                gDebug.d("=> onAdClicked");

                // Trigger listener
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(
                        AdType.RewardedInterstitial, scene, impressionId));
            }
        });
        rewardedInterstitialAd.show(activity, rewardItem -> {
            gDebug.d("The user earned the reward.");
            rewardEarned.set(true);
        });
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // Goes through loadAd, so resuming also resets the backoff count.
        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // This only cancels pending retries and resets the count. A request already in flight
        // still completes, and its callbacks still run.
        mAdRetryHelper.reset();
    }
}
