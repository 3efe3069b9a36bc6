/*
 * Loads and shows a MAX rewarded ad. doLoadAd runs a chain of guards, then gets the MaxRewardedAd
 * for the unit, gives it a load listener and starts loading. Success records the load time and
 * sends a loaded event; failure passes a reload to AdRetryHelper. showAd swaps in a show listener
 * that records whether the reward was earned, reports display, click and close events to the
 * caller and to AdsListenerManager under a new impression id, and reports revenue through
 * MaxAdRevenueReporter. When the ad is hidden or fails to display, the provider drops it and
 * starts the next load.
 */
package com.velvotra.max;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.Ads;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.HeldActivity;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * MAX SDK.
 */
class MaxRewardedAdProvider implements Ads.RewardedAdProvider {

    static final ThLog gDebug = ThLog.createCommonLogger("MaxRewardedAdProvider");
    private final Ads mAds;

    @NonNull
    final AdRetryHelper mAdRetryHelper;

    /**
     * Replaced on every load and set to null after a show ends, so isAdReady is false until the
     * next successful load.
     */
    private MaxRewardedAd mMaxRewardedAd;
    /**
     * SystemClock.elapsedRealtime of the last successful load, used by isAdReady for its 4-hour
     * limit.
     */
    long mAdLoadedTime;
    /**
     * Start of the current load in elapsedRealtime milliseconds; 0 means no load is running.
     */
    long mLoadTime;
    Trace mPerfTrace;

    public MaxRewardedAdProvider() {
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
    }

    @Override
    public void loadAd() {
        mAdRetryHelper.reset();
        doLoadAd(false);
    }

    /**
     * When retry is true the ready check is skipped. Every other guard, including the 60-second
     * loading check, still applies.
     */
    final void doLoadAd(boolean retry) {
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

        if (!retry && isAdReady()) {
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

        mLoadTime = SystemClock.elapsedRealtime();
        // The load listener set next is replaced by the show listener in showAd, so load callbacks
        // only reach this listener until a show begins.
        mMaxRewardedAd = MaxRewardedAd.getInstance(adUnitId, activity);
        mMaxRewardedAd.setListener(new LoadMaxRewardedAdListener() {
            @Override
            public void onAdLoaded(@NonNull MaxAd maxAd) {
                gDebug.d("==> onAdLoaded, revenue: " + maxAd.getRevenue());
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0;
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(AdType.Rewarded));

                if (mPerfTrace != null) {
                    mPerfTrace.stop();
                }
            }

            @Override
            public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                gDebug.d("==> onAdLoadFailed, errorCode: " + maxError.getCode() + ", msg: " + maxError.getMessage());

                mLoadTime = 0;

                // Retries go through doLoadAd(false), so the ready check applies to them.
                mAdRetryHelper.retryAd(() -> doLoadAd(false));
            }
        });
        mMaxRewardedAd.loadAd();

        mPerfTrace = FirebasePerformance.getInstance().newTrace("MaxRewardedAdLoad");
        mPerfTrace.start();
    }

    @Override
    public boolean isLoadingAd() {
        // For example, a load started at 5000 and checked at 64000 has run 59000 ms and still
        // counts as loading; checked at 65000, it does not.
        return mLoadTime > 0 && (SystemClock.elapsedRealtime() - mLoadTime) < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        // All three must hold: the provider still has the ad, the SDK reports it ready, and it was
        // loaded within the last 4 hours.
        return mMaxRewardedAd != null
                && mMaxRewardedAd.isReady()
                && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull Ads.ShowRewardedAdCallback showRewardedAdCallback) {
        // Both early exits call onAdFailedToShow, so the caller always gets a result even when
        // nothing is shown.
        if (!mAds.getAdsCallback().shouldShowAdGlobally(AdType.Rewarded, scene)) {
            gDebug.d("Skip showAd, should not show");
            showRewardedAdCallback.onAdFailedToShow();
            return;
        }

        if (!isAdReady()) {
            gDebug.e("Rewarded Ad is not ready, fail to to show");
            showRewardedAdCallback.onAdFailedToShow();
            return;
        }

        // Set by onUserRewarded and read in onAdHidden, so the reward is reported to the caller
        // only once the ad is closed.
        AtomicBoolean rewardEarned = new AtomicBoolean(false);

        // A new id for each show, shared by the display, click and close events, the local extra
        // parameter and the revenue report, so they can be matched up.
        String impressionId = UUID.randomUUID().toString();
        mMaxRewardedAd.setListener(new ShowMaxRewardedAdListener() {
            @Override
            public void onAdDisplayed(@NonNull MaxAd maxAd) {
                gDebug.d("==> onAdDisplayed, scene: " + scene);
                showRewardedAdCallback.onAdShowed();

                AdsListenerManager.getInstance().trigger(listener ->
                        listener.onAdShowed(AdType.Rewarded, scene, impressionId));
            }

            @Override
            public void onAdHidden(@NonNull MaxAd maxAd) {
                gDebug.d("==> onAdHidden, scene: " + scene);

                // The reward is delivered before either onAdClosed call, and both onAdClosed
                // overloads always run; the second says whether the reward was earned.
                if (rewardEarned.get()) {
                    showRewardedAdCallback.onUserEarnedReward();
                    AdsListenerManager.getInstance().trigger(listener -> listener.onRewardedAdEarned(AdType.Rewarded, scene));
                }
                showRewardedAdCallback.onAdClosed();
                showRewardedAdCallback.onAdClosed(rewardEarned.get());

                // Dropping the ad makes isAdReady false, so the following doLoadAd actually
                // reloads instead of stopping at the ready check.
                mMaxRewardedAd = null;

                // 加载下一个广告
                doLoadAd(false);

                // The close event is sent after the next load has already started.
                AdsListenerManager.getInstance().trigger(listener ->
                        listener.onAdClosed(AdType.Rewarded, scene, impressionId));
            }

            @Override
            public void onAdClicked(@NonNull MaxAd maxAd) {
                gDebug.d("==> onAdClicked, scene: " + scene);

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClicked(AdType.Rewarded, scene, impressionId));
            }

            @Override
            public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                gDebug.d("==> onAdDisplayFailed, scene: " + scene + ", errorCode: " + maxError.getCode() + ", msg: " + maxError.getMessage());

                showRewardedAdCallback.onAdFailedToShow();
                mMaxRewardedAd = null;
                // Passes retry as true, so the ready check is skipped for this reload.
                doLoadAd(true);
            }

            @Override
            public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                gDebug.d("==> onUserRewarded, scene: " + scene);
                rewardEarned.set(true);
            }
        });

        // Scene and impression id are attached to the ad before it is shown.
        mMaxRewardedAd.setLocalExtraParameter("scene", scene);
        mMaxRewardedAd.setLocalExtraParameter("impression_id", impressionId);
        // Set again on each show so that revenue is credited to this show's activity, scene and
        // impression id.
        mMaxRewardedAd.setRevenueListener(maxAd ->
                MaxAdRevenueReporter.getInstance().reportAdRevenue(activity, AdType.Rewarded, maxAd, scene, impressionId));
        mMaxRewardedAd.showAd();
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");

        if (!isAdReady() && !isLoadingAd()) {
            loadAd();
        } else {
            gDebug.d("Is ready or loading, no need to load ad");
        }
    }

    @Override
    public void pauseLoadAd() {
        gDebug.d("==> pauseLoadAd");

        mAdRetryHelper.reset();
    }

    /**
     * Base for the show listener, with empty load callbacks. Its private constructor means only
     * code inside this provider can subclass it.
     */
    public abstract static class ShowMaxRewardedAdListener implements MaxRewardedAdListener {
        private ShowMaxRewardedAdListener() {
        }

        @Override
        public void onAdLoaded(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
        }
    }

    /**
     * Base for the load listener, with empty show, click and reward callbacks, so callbacks for
     * the other phase are ignored.
     */
    public abstract static class LoadMaxRewardedAdListener implements MaxRewardedAdListener {
        LoadMaxRewardedAdListener() {
        }

        @Override
        public void onAdDisplayed(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdHidden(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdClicked(@NonNull MaxAd maxAd) {
        }

        @Override
        public void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        }

        @Override
        public void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
        }
    }
}
