/*
 * Keeps at most one preloaded AdMob rewarded ad and shows it on demand, reporting load, show,
 * click, close and reward events to the caller's callback and to AdsListenerManager. doLoadAd
 * passes a chain of guards, stamps mLoadTime and calls RewardedAd.load. The load callback either
 * stores the ad in mRewardedAd, or clears it and hands a reload to AdRetryHelper. showAd takes the
 * cached ad and ties revenue reporting and the full-screen callbacks to one impression id per
 * showing. Each dismissal or show failure drops the ad and requests the next one.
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
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

class AdmobRewardedAdProvider implements Ads.RewardedAdProvider {
    static final ThLog gDebug = ThLog.createCommonLogger("AdmobRewardedAdProvider");

    private final Context mAppContext;
    private final Ads mAds;
    @NonNull
    final AdRetryHelper mAdRetryHelper;

    /**
     * Replaced on each request and stopped only by a successful load.
     */
    Trace mPerfTrace;
    @Nullable
    RewardedAd mRewardedAd;
    long mAdLoadedTime;
    long mLoadTime;

    public AdmobRewardedAdProvider(@NonNull Context appContext) {
        // Only the application context is kept, so revenue reports sent after the showing Activity
        // is gone do not hold on to that Activity.
        mAppContext = appContext.getApplicationContext();
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        mAdRetryHelper.reset();
        doLoadAd(false);
    }

    /**
     * ignoreReady skips only the ready guard; every other guard still applies, including the one
     * for a load already in flight.
     */
    final void doLoadAd(boolean ignoreReady) {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());

        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        String adUnitId = adsConfig.rewardedAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            gDebug.d("RewardedAdUnitId is empty, do not load");
            return;
        }

        if (!ignoreReady && isAdReady()) {
            gDebug.d("Skip loading, already loaded");
            return;
        }

        if (isLoadingAd()) {
            gDebug.d("Skip loading, already loading");
            return;
        }

        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(AdType.Rewarded)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Stamped before the request, so overlapping calls hit the isLoadingAd guard until a
        // callback resets it or 60,000 ms pass.
        mLoadTime = SystemClock.elapsedRealtime();
        AdRequest.Builder builder = new AdRequest.Builder();
        AdmobUtils.setContentUrl(builder);
        RewardedAd.load(activity, adUnitId, builder.build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                gDebug.e("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage());
                mRewardedAd = null;
                // Must be cleared before retrying, otherwise the retried doLoadAd would stop at
                // the isLoadingAd guard.
                mLoadTime = 0;
                mAdRetryHelper.retryAd(() -> doLoadAd(false));
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                String adSourceName = AdmobUtils.getAdSourceName(rewardedAd.getResponseInfo());
                gDebug.d("==> onAdLoaded, adSourceName: " + adSourceName);
                mRewardedAd = rewardedAd;
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0;
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.Rewarded));

                if (mPerfTrace != null) {
                    mPerfTrace.stop();
                }
            }
        });

        mPerfTrace = FirebasePerformance.getInstance().newTrace("AdmobRewardedAdLoad");
        mPerfTrace.start();
    }

    @Override
    public boolean isLoadingAd() {
        // For example, a request started at 10,000 ms counts as loading at 50,000 ms but not at
        // 75,000 ms, even if neither callback has arrived.
        return mLoadTime > 0 && SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        return mRewardedAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull final String scene, @NonNull final Ads.ShowRewardedAdCallback callback) {
        // Both refusals report onAdFailedToShow at once; in that case no listeners are attached
        // and the cached ad is kept.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.Rewarded, scene)) {
            gDebug.d("Skip showAd, should not show");
            callback.onAdFailedToShow();
            return;
        }

        if (!isAdReady()) {
            gDebug.e("Rewarded Ad is not ready, fail to to show");
            callback.onAdFailedToShow();
            return;
        }

        // Reached only when isAdReady found mRewardedAd non-null. The local copy keeps the
        // callbacks below tied to this ad after the field is cleared.
        RewardedAd rewardedAd = mRewardedAd;

        // Ad Revenue Report
        final String adUnitId = rewardedAd.getAdUnitId();
        final ResponseInfo responseInfo = rewardedAd.getResponseInfo();
        // One random id per showing, shared by the revenue report and the showed, clicked and
        // closed events so they can be matched to each other.
        final String impressionId = UUID.randomUUID().toString();
        rewardedAd.setOnPaidEventListener(adValue -> AdmobAdRevenueReportHelper.reportAdRevenue(mAppContext, AdType.Rewarded, adUnitId, responseInfo, adValue, scene, impressionId));

        // The reward callback of show only sets this flag; the reward itself is delivered in
        // onAdDismissedFullScreenContent, after the ad closes.
        AtomicBoolean rewardEarned = new AtomicBoolean(false);
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                gDebug.d("==> onAdDismissedFullScreenContent");
                // On dismissal the reward goes out first, then both close callbacks with the flag.
                // The ad is dropped and a reload requested before listeners hear of the close.
                if (rewardEarned.get()) {
                    callback.onUserEarnedReward();
                    AdsListenerManager.getInstance().trigger(listener -> listener.onRewardedAdEarned(AdType.Rewarded, scene));
                }
                callback.onAdClosed();
                callback.onAdClosed(rewardEarned.get());
                // Clearing the ad first makes isAdReady false, so the reload is not skipped as
                // already loaded.
                mRewardedAd = null;
                doLoadAd(false);
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(AdType.Rewarded, scene, impressionId));
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                gDebug.d("==> onAdFailedToShowFullScreenContent");
                callback.onAdFailedToShow();
                mRewardedAd = null;
                // Passing true skips the ready check. mRewardedAd was just cleared, so the reload
                // goes ahead unless another guard stops it.
                doLoadAd(true);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                String adSourceName = AdmobUtils.getAdSourceName(rewardedAd.getResponseInfo());
                gDebug.d("==> onAdShowedFullScreenContent, ad source name: " + adSourceName);
                callback.onAdShowed();
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(AdType.Rewarded, scene, impressionId));
            }

            @Override
            public void onAdClicked() {
                gDebug.d("==> onAdClicked");
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.Rewarded, scene, impressionId));
            }
        });

        rewardedAd.show(activity, rewardItem -> {
            // Handle the reward.
            gDebug.d("The user earned the reward.");
            rewardEarned.set(true);
        });
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // Going through loadAd also resets the retry sequence.
        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");
        // Only the retry count is reset; a request already in flight is not cancelled, and its
        // callback still stores the ad.
        mAdRetryHelper.reset();
    }
}
