/*
 * Wraps an ad SDK's load and show calls for interstitial or app-open ads with loading guards,
 * timed retries, expiry and a show timeout. startLoadingAds initialises the SDK when needed, then
 * doLoadAd runs the subclass load on a background thread and waits on a latch for its callback. On
 * failure it schedules a retry through AdRetryHelper, which posts doLoadAd back to the handler of
 * the thread that started the load. mAdLoadedTime marks a ready ad, mLoadTime marks a load in
 * progress, and mIsShowing links showAd to its callbacks and its two-second timeout. Load, show,
 * revenue and close events are also passed on to AdsListenerManager.
 */
package com.velvotra.director.bench;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velvotra.core.AdRetryHelper;
import com.velvotra.core.AdsListenerManager;
import com.velvotra.core.AdsUtils;
import com.velvotra.core.model.AdType;
import com.velvotra.director.bench.max.LorneZoAds;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.track.model.AdRevenue;

import java.util.UUID;
import java.util.concurrent.CountDownLatch;

/**
 * BaseRetryBenchAdProvider provides auto retry mechanism when ad was load failed.
 */
public abstract class BaseRetryBenchAdProvider<PARAM> extends AutoLoadBenchAdProvider {

    static final ThLog gDebug = ThLog.createCommonLogger("BaseRetryBenchAdProvider");

    final PARAM mAdParam;

    /**
     * Regenerated on each successful load and passed with show and close events, so those events
     * can be matched to one loaded ad.
     */
    String mImpressionId = UUID.randomUUID().toString();

    @NonNull
    final AdRetryHelper mAdRetryHelper = AdRetryHelper.newInstance();
    /**
     * Elapsed-realtime of the current load; 0 means no usable ad, and isAdReady also rejects
     * values 12 hours or more old.
     */
    long mAdLoadedTime;
    // 0 means no start load ad.
    long mLoadTime;
    /**
     * Set right after doShow is called; the shown, show-failed and timeout paths report to the
     * caller only while it is still true, then clear it.
     */
    boolean mIsShowing;

    public BaseRetryBenchAdProvider(@NonNull PARAM param, @NonNull String signature) {
        super(signature);
        mAdParam = param;
    }

    public String getImpressionId() {
        return mImpressionId;
    }

    /**
     * Start to trigger the ad loading. Inits the ad SDK first if it is not initialized yet.
     */
    @Override
    public final void startLoadingAds() {
        debugLog("startLoadingAds");

        // Resetting the retry count makes a manual start begin a fresh retry sequence, even after
        // the retry limit has stopped retries.
        mAdRetryHelper.reset();
        if (!getAdSdk().isInit()) {
            debugLog("Ads not init, init ads first");
            // Loading waits for the SDK init callback; the result argument is not checked, so the
            // load is attempted after init whatever its outcome.
            getAdSdk().init(AppContext.get(), result -> doLoadAd());
        } else {
            doLoadAd();
        }
    }

    /**
     * Stop to trigger the ad loading.
     */
    @Override
    public final void stopLoadingAds() {
        debugLog("stopLoadingAds");

        mAdRetryHelper.reset();
    }

    /**
     * Start load ad or Retry load.
     */
    final void doLoadAd() {
        // A ready ad skips loading; otherwise the loaded time is cleared before the in-progress
        // check, so an expired ad stops counting as ready.
        if (isAdReady()) {
            debugLog("Already loaded, cancel loadAd");
            return;
        }

        mAdLoadedTime = 0;

        if (isLoadingAd()) {
            debugLog("Is loading ad, pass");
            return;
        }

        // Marks a load in progress; isLoadingAd treats it as active for 60 seconds, so a load that
        // reports nothing blocks new loads for at most that long.
        mLoadTime = SystemClock.elapsedRealtime();

        // Created on the calling thread, so retries are posted back to that thread's Looper; the
        // calling thread therefore needs a Looper.
        Handler handler = new Handler();
        // The worker thread blocks on the latch until the subclass load calls onError or
        // onAdLoaded.
        new Thread(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(1);

            debugLog("doLoadAd, param: " + mAdParam + ", retried: " + mAdRetryHelper.getLoadRetryTimes() + ", object: " + BaseRetryBenchAdProvider.this);
            doLoadAd(mAdParam, new BaseRetryBenchAdProvider.LoadCallback() {
                @Override
                public void onError(int errorCode, @NonNull String message) {
                    errorLog("==> onError, param: " + mAdParam + ", retried: " + mAdRetryHelper.getLoadRetryTimes() + ", errorCode: " + errorCode + ", msg: " + message);
                    countDownLatch.countDown();
                }

                @Override
                public void onAdLoaded() {
                    debugLog("==> onAdLoaded, param: " + mAdParam);
                    mImpressionId = UUID.randomUUID().toString();

                    mAdLoadedTime = SystemClock.elapsedRealtime();
                    mAdRetryHelper.reset();
                    mLoadTime = 0;
                    countDownLatch.countDown();

                    AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(getAdType()));
                }
            });

            try {
                countDownLatch.await();
                if (isAdReady()) {
                    return;
                }
            } catch (InterruptedException e) {
                gDebug.e(e);
            }

            if (!isAdReady()) {
                errorLog("Load ad failed.");
                // Clearing the load time lets the next doLoadAd start at once instead of waiting
                // out the 60-second window.
                mLoadTime = 0;

                if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAdFailedToLoad()) {
                    final int maxRetryTimes = LorneZoAds.getMaxRetryTimes();
                    // Retries stop once the retry count exceeds a positive maximum; with a maximum
                    // of 3, a failure seen at count 4 ends retrying, and a maximum of 0 or less
                    // never stops them.
                    if (maxRetryTimes > 0 && mAdRetryHelper.getLoadRetryTimes() > maxRetryTimes) {
                        debugLog("Ad Retry reach max retry times: " + maxRetryTimes + ", don't retry until startLoadingAds called");
                        return;
                    }
                    // AdRetryHelper chooses the delay; the retry is posted to the handler so
                    // doLoadAd runs again on the thread that started the load.
                    mAdRetryHelper.retryAd(() -> handler.post(this::doLoadAd));
                    debugLog("Retry: " + mAdRetryHelper.getLoadRetryTimes() + ", DelayTime: " + mAdRetryHelper.getLastDelayTime());
                } else {
                    debugLog("Should not auto load after ad failed to load, don't retry");
                }
            }
        }).start();
    }

    final void debugLog(@NonNull String msg) {
        gDebug.d("[" + getAdType().getName() + "] " + msg);
    }

    final void errorLog(@NonNull String msg) {
        gDebug.e("[" + getAdType().getName() + "] " + msg);
    }

    /**
     * Show the ad in an activity.
     *
     * @param context  An Activity to show the ad on.
     * @param scene    Scene in which shows ads.
     * @param callback notified when the ad is shown, closed or failed to show.
     */
    @Override
    public final void showAd(
        @NonNull Context context, @NonNull String scene, @Nullable BenchAdShowCallback callback) {
        // Both early checks report onAdFailedToShow immediately and do not start a new load.
        debugLog("showAd, scene: " + scene);

        if (!isAdReady()) {
            errorLog("Ad not ready, cancel to show ad");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        if (!(context instanceof Activity)) {
            errorLog("context is not activity, cancel to show ad");

            if (callback != null) {
                callback.onAdFailedToShow();
            }
            return;
        }

        doShow(context, scene, new ShowCallback() {
            @Override
            public void onAdShowed() {
                debugLog("onAdShowed, " + mAdParam);

                // The shown ad is consumed, so it no longer counts as loaded.
                mAdLoadedTime = 0;

                // Only a report that arrives while mIsShowing is true reaches the caller; a late
                // onAdShowed after the timeout still updates state and listeners.
                if (mIsShowing) {
                    if (callback != null) {
                        callback.onAdShown();
                    }
                    mIsShowing = false;
                }

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdShowed(BaseRetryBenchAdProvider.this.getAdType(), scene, mImpressionId));
            }

            @Override
            public void onAdRevenue(@NonNull AdRevenue adRevenue) {
                AdsListenerManager.getInstance().trigger(listener -> listener.onAdRevenue(adRevenue));
            }

            @Override
            public void onAdShowFailed(int errorCode, @NonNull String message) {
                debugLog("onAdShowFailed, param: " + mAdParam + ", code: " + errorCode + ", message: " + message);

                // A show failure reported after the timeout has already fired is ignored, which
                // avoids a second failure callback and a duplicate reload.
                if (mIsShowing) {
                    if (callback != null) {
                        callback.onAdFailedToShow();
                    }

                    mIsShowing = false;
                    if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAdClosed()) {
                        doLoadAd();
                    } else {
                        gDebug.d("Should not load ad after onAdShowFailed by config: shouldAutoLoadAfterAdClosed");
                    }
                }
            }

            @Override
            public void onAdDismissed() {
                debugLog("onAdDismissed, param: " + mAdParam);

                // Dismissal is reported to the caller regardless of mIsShowing.
                if (callback != null) {
                    callback.onAdClosed();
                }
                mIsShowing = false;

                if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAdClosed()) {
                    doLoadAd();
                } else {
                    gDebug.d("Should not load ad after onAdDismissed by config: " +
                        "shouldAutoLoadAfterAdClosed");
                }

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdClosed(BaseRetryBenchAdProvider.this.getAdType(), scene, mImpressionId));
            }
        });

        mIsShowing = true;

        // Set a 2s timeout to detect if ad is showing, if not, fall back to onAdFailedToShow.
        new Handler().postDelayed(() -> {

            // After 2 seconds with no shown or failed report, the caller gets onAdFailedToShow,
            // removeShowListener is called, and a reload starts if the policy allows it.
            if (mIsShowing) {
                errorLog("Call showAd for 2s, but no callback called. Just call onAdFailedToShow, param: " + mAdParam);
                if (callback != null) {
                    callback.onAdFailedToShow();
                }
                mIsShowing = false;

                removeShowListener();
                if (BenchAdLoadPolicyHelper.getInstance().shouldAutoLoadAfterAdClosed()) {
                    doLoadAd();
                } else {
                    gDebug.d("Should not load ad after ad failed to show by config: shouldAutoLoadAfterAdClosed");
                }
            }
        }, 2 * 1000);
    }

    @NonNull
    public abstract AdSdk getAdSdk();

    public abstract void doLoadAd(@NonNull PARAM param, @NonNull LoadCallback loadCallback);

    public abstract void doShow(Context activity, String scene, @NonNull ShowCallback showCallback);

    public abstract void removeShowListener();

    private boolean isLoadingAd() {
        debugLog("mLoadTime: " + mLoadTime + ", interval: " + (SystemClock.elapsedRealtime() - mLoadTime));
        // A load counts as in progress only if it started less than 60 seconds ago; with mLoadTime
        // 100000, a now of 130000 gives 30000 ms (still loading), while at 170000 it has lapsed.
        return mLoadTime > 0 && (SystemClock.elapsedRealtime() - mLoadTime) < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        // A loaded ad expires 12 hours after mAdLoadedTime; 0 always means not ready.
        return mAdLoadedTime > 0 && AdsUtils.isTimeLessThanNHoursAgo(12, mAdLoadedTime);
    }

    public AdType getAdType() {
        // Any bench type other than Interstitial maps to AppOpen.
        if (getBenchAdType() == BenchAdType.Interstitial) {
            return AdType.Interstitial;
        } else {
            return AdType.AppOpen;
        }
    }


    /**
     * The doLoadAd implementation must call one of these for each load, because that call releases
     * the latch the loading thread waits on.
     */
    public interface LoadCallback {
        @MainThread
        void onAdLoaded();

        @MainThread
        void onError(int adErrorCode, @NonNull String errorMessage);
    }

    public interface ShowCallback {

        @MainThread
        void onAdShowed();

        void onAdRevenue(@NonNull AdRevenue adRevenue);

        @MainThread
        void onAdShowFailed(int errorCode, @NonNull String errorMessage);

        @MainThread
        void onAdDismissed();
    }
}
