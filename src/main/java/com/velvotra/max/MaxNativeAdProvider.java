/*
 * Loads one MAX native ad at a time, for either the regular or the full-screen native slot, and
 * hands it to a presenter. doLoadAd passes a chain of guards, destroys any previous loader,
 * records the load start and starts a new MaxNativeAdLoader with a listener. On success the ad
 * goes straight to a MaxNativeAdPresenter if one is queued in NativeAdPresenterManager; otherwise
 * it is kept until consumeAd. After any handover the provider drops its ad and loader and starts
 * the next load. Failures clear the load state and pass doLoadAd to AdRetryHelper.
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
import com.velvotra.core.NativeAdPresenterManager;
import com.velvotra.core.model.AdType;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

/**
 * MAX SDK.
 */
class MaxNativeAdProvider implements Ads.NativeAdProvider {

    static final ThLog gDebug = ThLog.createCommonLogger("MaxNativeAdProvider");
    private final Ads mAds;

    @NonNull
    final AdRetryHelper mAdRetryHelper;

    /**
     * Chooses AdType.FullScreenNative or AdType.Native for the global load check and the loaded
     * event, and picks which presenter queue to pop.
     */
    final boolean mIsFullScreenNative;
    MaxNativeAdLoader mNativeAdLoader;
    MaxAd mNativeAd;
    /**
     * SystemClock.elapsedRealtime of the last successful load, checked by isAdReady against a
     * 4-hour limit.
     */
    long mAdLoadedTime;
    /**
     * Start of the current load in elapsedRealtime milliseconds; 0 means no load is running.
     */
    long mLoadTime;
    Trace mPerfTrace;

    public MaxNativeAdProvider(boolean isFullScreenNative) {
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
        mIsFullScreenNative = isFullScreenNative;
    }

    @Override
    public boolean isLoadingAd() {
        // A load counts as running for only 60000 ms, so a callback that never arrives stops
        // blocking new loads: started at 10000, checked at 75000 gives 65000, which is not
        // running.
        return mLoadTime > 0 && (SystemClock.elapsedRealtime() - mLoadTime) < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        return mNativeAd != null
                && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void loadAd() {
        // An explicit load restarts the retry count, while retries call doLoadAd directly and keep
        // it.
        mAdRetryHelper.reset();
        doLoadAd();
    }

    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes());
        AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        String adUnitId = adsConfig.nativeAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            gDebug.d("NativeAdUnitId is empty, do not load");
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

        if (!adsConfig.backgroundLoading && !AdsAppStateController.isForeground()) {
            gDebug.d("Skip loading, not foreground");
            return;
        }

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Set before the loader is built so that any doLoadAd call during this load is rejected by
        // isLoadingAd.
        mLoadTime = SystemClock.elapsedRealtime();
        // An ad still held here has failed isAdReady, so it and its loader are destroyed before
        // being replaced.
        if (mNativeAdLoader != null) {
            if (mNativeAd != null) {
                mNativeAdLoader.destroy(mNativeAd);
            }
            mNativeAdLoader.destroy();
        }
        mNativeAd = null;
        mNativeAdLoader = new MaxNativeAdLoader(adUnitId, activity);
        mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, @NonNull MaxAd maxAd) {
                gDebug.d("==> onNativeAdLoaded, revenue: " + maxAd.getRevenue());
                mNativeAd = maxAd;
                mAdRetryHelper.reset();
                mAdLoadedTime = SystemClock.elapsedRealtime();
                mLoadTime = 0;

                AdsListenerManager.getInstance().trigger(listener -> listener.onAdLoaded(
                        mIsFullScreenNative ? AdType.FullScreenNative : AdType.Native));

                if (mPerfTrace != null) {
                    mPerfTrace.stop();
                }

                // A presenter already waiting for this slot takes the ad at once; if it is not a
                // MaxNativeAdPresenter, the ad stays here for consumeAd.
                Ads.NativeAdPresenter presenter = NativeAdPresenterManager.getInstance().pop(mIsFullScreenNative);
                if (!(presenter instanceof MaxNativeAdPresenter)) {
                    return;
                }

                ((MaxNativeAdPresenter) presenter).onAdLoaded(maxAd, mNativeAdLoader, null, mIsFullScreenNative);

                // The presenter now owns the ad and loader, so the provider drops them, and the
                // next doLoadAd will not destroy them.
                mNativeAd = null;
                mNativeAdLoader = null;

                doLoadAd();
            }

            @Override
            public void onNativeAdLoadFailed(@NonNull String s, @NonNull MaxError maxError) {
                gDebug.d("==> onNativeAdLoadFailed, code: " + maxError.getCode() + ", msg: " + maxError.getMessage());

                mNativeAd = null;
                mLoadTime = 0;

                mAdRetryHelper.retryAd(MaxNativeAdProvider.this::doLoadAd);
            }
        });
        mNativeAdLoader.loadAd();

        // The trace starts after loadAd and is stopped only in onNativeAdLoaded.
        mPerfTrace = FirebasePerformance.getInstance().newTrace("MaxNativeAdLoad");
        mPerfTrace.start();
    }

    @Override
    public void consumeAd(@NonNull Ads.NativeAdPresenter presenter) {
        if (mNativeAd == null) {
            return;
        }

        if (mNativeAdLoader == null) {
            return;
        }

        if (!(presenter instanceof MaxNativeAdPresenter)) {
            return;
        }

        ((MaxNativeAdPresenter) presenter).onAdLoaded(mNativeAd, mNativeAdLoader, null, mIsFullScreenNative);

        mNativeAd = null;
        mNativeAdLoader = null;

        doLoadAd();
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
}
