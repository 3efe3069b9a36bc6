/*
 * Keeps at most one Google Mobile Ads rewarded interstitial cached. It loads one when the config,
 * app state and a held Activity allow it, retries failed loads through AdRetryHelper, and shows
 * the cached ad with revenue, impression and reward callbacks. The fields mRewardedInterstitialAd,
 * mLoadTime and mAdLoadedTime are shared by the load path, the readiness checks and the show path.
 * Every load goes through doLoadAd. loadAd, and resumeLoadAd through it, reset retry state first,
 * while closing or failing to show an ad calls doLoadAd directly to fetch the next one.
 */
package com.velvotra.max;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsContentUrlReporter;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.welvelix.common.ThLog;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

class MaxRewardedInterstitialAdProvider implements Ads.RewardedInterstitialAdProvider {

    private final Context mAppContext;
    private final Ads mAds;

    static final ThLog gDebug = ThLog.createCommonLogger("MaxRewardedInterstitialAdProvider");

    /**
     * The cached ad is set by onAdLoaded and set back to null when a load fails, when the shown ad
     * is dismissed or when it fails to show.
     */
    RewardedInterstitialAd mRewardedInterstitialAd;

    /**
     * Holds elapsedRealtime from when the current request started, or 0 when no request is in
     * flight. The monotonic clock keeps the 60-second loading window unaffected by wall-clock
     * changes.
     */
    long mLoadTime;
    /**
     * Holds elapsedRealtime from the last successful load, which isAdReady ages.
     */
    long mAdLoadedTime;

    /**
     * Reset by loadAd, by a successful load and by pauseLoadAd; failed loads go through it to
     * schedule another doLoadAd.
     */
    @NonNull
    final AdRetryHelper mAdRetryHelper;

    public MaxRewardedInterstitialAdProvider(Context context) {
        // Keeps the application context so the provider does not hold on to a caller's Activity.
        mAppContext = context.getApplicationContext();
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        // Clears retry state left by earlier failures before a fresh load sequence.
        mAdRetryHelper.reset();
        doLoadAd();
    }

    /**
     * Runs a chain of guards, each returning without sending a request, then issues one load. It
     * is also the retry and reload entry point, so it leaves the retry helper alone. mLoadTime is
     * set only after every guard passes.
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

        if (isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        // A load starts in the background only if the config sets backgroundLoading; otherwise the
        // app must be in the foreground.
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(AdType.RewardedInterstitial)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        // The load is given the held Activity, not mAppContext. If none is held, nothing is
        // requested and no retry is scheduled.
        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Marks the request as in flight, so isLoadingAd returns true for up to 60 seconds from
        // here.
        mLoadTime = SystemClock.elapsedRealtime();

        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        List<String> contentUrls = AdsContentUrlReporter.getInstance().getContentUrls();
        // A single URL is set as the content URL and two or more as neighboring content URLs. For
        // example, [a] calls setContentUrl(a) and [a, b] calls setNeighboringContentUrls([a, b]).
        // An empty list adds neither.
        if (!contentUrls.isEmpty()) {
            if (contentUrls.size() == 1) {
                adRequestBuilder.setContentUrl(contentUrls.get(0));
                gDebug.d("Request ad and add content url: " + contentUrls.get(0));
            } else {
                adRequestBuilder.setNeighboringContentUrls(contentUrls);
                gDebug.d("Request ad and add content url: " + Arrays.toString(contentUrls.toArray(new String[0])));
            }
        }

        RewardedInterstitialAd.load(activity, adUnitId, adRequestBuilder.build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                gDebug.e("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage());
                // mLoadTime must be cleared before retryAd. Otherwise a retried doLoadAd within 60
                // seconds of the request would stop at the already-loading guard.
                mRewardedInterstitialAd = null;
                mLoadTime = 0L;

                mAdRetryHelper.retryAd(() -> doLoadAd());
            }

            @Override
            public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
                gDebug.d("==> onAdLoaded");
                mRewardedInterstitialAd = rewardedInterstitialAd;
                // A success ends the retry sequence and the in-flight marker, and stamps the time
                // that isAdReady ages.
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0L;

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.RewardedInterstitial));
            }
        });
    }

    @Override
    public boolean isLoadingAd() {
        // True only while a request started less than 60 seconds ago. With mLoadTime 10000 and now
        // 70000, the difference is 60000, which is not below 60000, so the result is false. A
        // request that never calls back stops blocking new loads after a minute.
        return mLoadTime > 0 && SystemClock.elapsedRealtime() - mLoadTime < 60_000;
    }

    @Override
    public boolean isAdReady() {
        // Needs both a cached ad and a passing AdsUtils age check on mAdLoadedTime. Once the check
        // fails, doLoadAd no longer skips the load as already loaded.
        return mRewardedInterstitialAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull Ads.ShowRewardedInterstitialAdCallback callback) {
        // Both refusals call onAdFailedToShow right away and leave the cached ad in place.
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

        // The local copy keeps the revenue listener tied to this ad after the field is cleared on
        // dismissal.
        RewardedInterstitialAd rewardedInterstitialAd = mRewardedInterstitialAd;
        // A per-show id given to the paid, showed, clicked and closed events, so all four carry
        // the same value for this impression.
        String impressionId = UUID.randomUUID().toString();

        rewardedInterstitialAd.setOnPaidEventListener(adValue -> {
            MaxAdRevenueReporter.getInstance().reportAdmobAdRevenue(mAppContext, "admob", AdType.RewardedInterstitial, "rewarded_interstitial_unit", rewardedInterstitialAd.getAdUnitId(), adValue, MaxAdRevenueReporter.getRevenuePrecisionName(adValue.getPrecisionType()), scene, impressionId, rewardedInterstitialAd.getResponseInfo());
        });

        // Set by the reward listener and read only on dismissal, so a show that fails never
        // delivers the reward.
        final AtomicBoolean rewardEarned = new AtomicBoolean(false);

        rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

            @Override
            public void onAdDismissedFullScreenContent() {
                gDebug.d("==> onAdDismissedFullScreenContent");
                // Reward callbacks run before onAdClosed, so the caller sees the reward before the
                // close.
                if (rewardEarned.get()) {
                    callback.onUserEarnedReward();
                    AdsListenerManager.getInstance().trigger(listener -> listener.onRewardedAdEarned(AdType.RewardedInterstitial, scene));
                }

                callback.onAdClosed();
                // The shown ad is dropped, and doLoadAd starts on the next one without resetting
                // retry state; it can still stop at any of its guards.
                mRewardedInterstitialAd = null;
                doLoadAd();

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(AdType.RewardedInterstitial, scene, impressionId));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                gDebug.d("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode() + ", msg: " + adError.getMessage());
                // A failed show also discards the ad and requests a replacement, and no reward or
                // close callback follows on this path.
                callback.onAdFailedToShow();
                mRewardedInterstitialAd = null;
                doLoadAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {
                gDebug.d("==> onAdShowedFullScreenContent");
                callback.onAdShowed();

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(AdType.RewardedInterstitial, scene, impressionId));
            }

            @Override
            public void onAdClicked() {
                gDebug.d("=> onAdClicked");
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.RewardedInterstitial, scene, impressionId));
            }
        });

        //noinspection Convert2Lambda
        mRewardedInterstitialAd.show(activity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                gDebug.d("The user earned the reward.");
                rewardEarned.set(true);
            }
        });
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // Skips when an ad is ready or a request is still fresh; otherwise loadAd resets retry
        // state and tries again.
        if (isAdReady() || isLoadingAd()) {
            gDebug.d("Is ready or loading, no need to load ad");
            return;
        }

        loadAd();
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // Only clears retry state. It neither cancels an in-flight request nor drops a cached ad,
        // and it leaves mLoadTime as it is.
        mAdRetryHelper.reset();
    }
}
