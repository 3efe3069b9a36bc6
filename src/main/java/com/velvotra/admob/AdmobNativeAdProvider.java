/*
 * Keeps at most one preloaded AdMob native ad, either standard or full-screen for each instance,
 * and hands it to an AdmobNativeAdPresenter. The handoff happens through consumeAd, or as soon as
 * the load finishes if a presenter is already queued in NativeAdPresenterManager. doLoadAd runs a
 * chain of guards, stamps mLoadTime, and builds an AdLoader whose callbacks update the shared
 * fields mNativeAd, mNativeAdListener, mAdLoadedTime and mLoadTime. Every handoff clears the
 * cached ad and starts the next load at once, and each failure is passed to AdRetryHelper with
 * doLoadAd as the retry action.
 */
package com.velvotra.admob;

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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ThLog;

class AdmobNativeAdProvider implements Ads.NativeAdProvider {
    static final ThLog gDebug = ThLog.createCommonLogger("AdmobNativeAdProvider");
    private final Ads mAds;
    @NonNull
    final AdRetryHelper mAdRetryHelper;
    /**
     * Fixed at construction; it selects the ad unit id, the AdType reported to listeners, the
     * media options, and which presenter queue is popped.
     */
    final boolean mIsFullScreen;

    @Nullable
    private Trace mPerfTrace;
    @Nullable
    NativeAd mNativeAd;
    @Nullable
    private NativeAdListener mNativeAdListener;
    private long mAdLoadedTime;
    /**
     * elapsedRealtime when the pending request was issued, or 0 when none is pending; success and
     * failure both reset it to 0.
     */
    long mLoadTime;

    public AdmobNativeAdProvider(boolean isFullScreen) {
        mAds = Ads.getInstance();
        mAdRetryHelper = AdRetryHelper.newInstance();
        mIsFullScreen = isFullScreen;
    }

    @Override
    public boolean isLoadingAd() {
        // A request counts as loading for at most 60,000 ms, so a callback that never arrives
        // cannot block loading for good. For example, a load started at 10,000 ms is still loading
        // at 50,000 ms but not at 75,000 ms.
        return mLoadTime > 0 && SystemClock.elapsedRealtime() - mLoadTime < 60 * 1000;
    }

    @Override
    public boolean isAdReady() {
        // Needs both a held ad and a load time that passes AdsUtils.isTimeLessThanNHoursAgo with
        // 4.
        return mNativeAd != null && AdsUtils.isTimeLessThanNHoursAgo(4, mAdLoadedTime);
    }

    @Override
    public void loadAd() {
        // A public load request starts a new retry sequence, so the count from earlier failures
        // does not carry into this one.
        mAdRetryHelper.reset();
        doLoadAd();
    }

    /**
     * Shared by first loads, retries and refills after a handoff; each guard below returns
     * silently, so callers cannot tell whether a request was sent.
     */
    final void doLoadAd() {
        gDebug.d("==> doLoadAd, retriedTimes: " + mAdRetryHelper.getLoadRetryTimes() + ", isFullScreen: " + mIsFullScreen);

        final AdsConfig adsConfig = mAds.getAdsConfig();
        if (adsConfig == null) {
            return;
        }

        String adUnitId = mIsFullScreen ? adsConfig.fullScreenNativeAdUnitId : adsConfig.nativeAdUnitId;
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

        if (!mAds.getAdsCallback().shouldLoadAdGlobally(mIsFullScreen ? AdType.FullScreenNative : AdType.Native)) {
            gDebug.d("Skip loading, should not load");
            return;
        }

        Activity activity = HeldActivity.getInstance().get();
        if (activity == null) {
            gDebug.d("HeldActivity is empty, do not load");
            return;
        }

        // Set before the request is sent, so any call made while it is in flight hits the
        // isLoadingAd guard and returns.
        mLoadTime = SystemClock.elapsedRealtime();

        // One listener per request, registered with the AdLoader and also handed to the presenter
        // along with the ad. A scene and impression id set on it later therefore tag this ad's
        // click, close and impression events; until a non-empty scene is set, those events are
        // only logged.
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                gDebug.e("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage() + ", isFullScreen: " + mIsFullScreen);
                mNativeAd = null;
                mLoadTime = 0;
                // mLoadTime has to be 0 before retrying, otherwise the retried doLoadAd would stop
                // at the isLoadingAd guard.
                mAdRetryHelper.retryAd(AdmobNativeAdProvider.this::doLoadAd);
            }

            @Override
            public void onAdClicked() {
                gDebug.d("==> onAdClicked");

                final String adScene = getAdScene();
                if (!TextUtils.isEmpty(adScene)) {
                    AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdClicked(mIsFullScreen ? AdType.FullScreenNative : AdType.Native, adScene, getImpressionId()));
                }
            }

            @Override
            public void onAdClosed() {
                gDebug.d("==> onAdClosed");

                final String adScene = getAdScene();
                if (!TextUtils.isEmpty(adScene)) {
                    AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdClosed(mIsFullScreen ? AdType.FullScreenNative : AdType.Native, adScene, getImpressionId()));
                }
            }

            @Override
            public void onAdImpression() {
                String adSourceName = "null";
                if (mNativeAd != null) {
                    adSourceName = AdmobUtils.getAdSourceName(mNativeAd.getResponseInfo());
                }
                gDebug.d("==> onAdImpression, ad source name: " + adSourceName);

                final String adScene = getAdScene();
                if (!TextUtils.isEmpty(adScene)) {
                    AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdShowed(mIsFullScreen ? AdType.FullScreenNative : AdType.Native, adScene, getImpressionId()));
                }
            }
        };

        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        if (mIsFullScreen) {
            // Configured ratio only applies to the first attempt; retries fall back to 1
            int mediaAspectRatio = 1;
            // For example, a configured ratio of 3 is used while getLoadRetryTimes() returns 0,
            // and a retry made once it is above 0 asks for 1; a configured value of 0 or below
            // also yields 1.
            if (mAdRetryHelper.getLoadRetryTimes() <= 0 && adsConfig.admobFullScreenNativeAdMediaAspectRatio > 0) {
                mediaAspectRatio = adsConfig.admobFullScreenNativeAdMediaAspectRatio;
            }
            nativeAdOptionsBuilder.setMediaAspectRatio(mediaAspectRatio);
            nativeAdOptionsBuilder.setVideoOptions(new VideoOptions.Builder().setStartMuted(adsConfig.admobFullScreenNativeAdVideoStartMuted).build());
            nativeAdOptionsBuilder.setAdChoicesPlacement(adsConfig.admobFullScreenNativeAdAdChoicesPosition);
        }

        AdLoader adLoader = new AdLoader.Builder(activity, adUnitId)
                .forNativeAd(nativeAd -> {
                    String adSourceName = AdmobUtils.getAdSourceName(nativeAd.getResponseInfo());

                    gDebug.d("==> onAdLoaded, adSourceName: " + adSourceName + ", isFullScreen: " + mIsFullScreen);
                    mNativeAd = nativeAd;
                    mNativeAdListener = nativeAdListener;
                    // A success ends the current retry sequence.
                    mAdRetryHelper.reset();
                    mAdLoadedTime = SystemClock.elapsedRealtime();
                    mLoadTime = 0;
                    AdsListenerManager.getInstance().trigger(adsListener -> adsListener.onAdLoaded(mIsFullScreen ? AdType.FullScreenNative : AdType.Native));

                    if (mPerfTrace != null) {
                        mPerfTrace.stop();
                    }

                    // Hand the ad directly to a waiting presenter, if any
                    Ads.NativeAdPresenter nativeAdPresenter = NativeAdPresenterManager.getInstance().pop(mIsFullScreen);
                    // If the popped presenter is not an AdmobNativeAdPresenter, or none was
                    // queued, the ad stays cached in mNativeAd for a later consumeAd.
                    if (nativeAdPresenter instanceof AdmobNativeAdPresenter) {
                        AdmobNativeAdPresenter admobNativeAdPresenter = (AdmobNativeAdPresenter) nativeAdPresenter;
                        admobNativeAdPresenter.onAdLoaded(nativeAd, null, nativeAdListener, mIsFullScreen);

                        // Has been consumed, clear
                        mNativeAd = null;
                        mNativeAdListener = null;
                        // The fields were just cleared and mLoadTime is already 0, so neither the
                        // ready guard nor the loading guard stops this refill.
                        doLoadAd();
                    }
                })
                .withAdListener(nativeAdListener)
                .withNativeAdOptions(nativeAdOptionsBuilder.build())
                .build();
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdmobUtils.setContentUrl(adRequestBuilder);
        adLoader.loadAd(adRequestBuilder.build());

        // Created after loadAd is issued and stopped in the load callback, so it times this one
        // request; the next request replaces the reference.
        mPerfTrace = FirebasePerformance.getInstance().newTrace("AdmobNativeAdLoad");
        mPerfTrace.start();
    }

    @Override
    public void consumeAd(@NonNull Ads.NativeAdPresenter nativeAdPresenter) {
        // Does nothing when no ad is cached or when the presenter is of another type, and the
        // cached ad is kept.
        if (mNativeAd != null && nativeAdPresenter instanceof AdmobNativeAdPresenter) {
            AdmobNativeAdPresenter admobNativeAdPresenter = (AdmobNativeAdPresenter) nativeAdPresenter;
            admobNativeAdPresenter.onAdLoaded(mNativeAd, null, mNativeAdListener, mIsFullScreen);
            mNativeAd = null;
            mNativeAdListener = null;
            // The refill goes ahead because clearing mNativeAd above has already made isAdReady
            // false.
            doLoadAd();
        }
    }

    @Override
    public void resumeLoadAd() {
        gDebug.d("==> resumeLoadAd");
        // Going through loadAd instead of doLoadAd also resets the retry sequence.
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
        // callbacks still update the fields.
        mAdRetryHelper.reset();
    }

    /**
     * Holds the scene and impression id that the event callbacks read; both stay null until set.
     */
    public static class NativeAdListener extends AdListener {
        private String mAdScene = null;
        private String mImpressionId = null;

        public void setAdScene(String mAdScene) {
            this.mAdScene = mAdScene;
        }

        public String getAdScene() {
            return mAdScene;
        }

        public void setImpressionId(String impressionId) {
            this.mImpressionId = impressionId;
        }

        public String getImpressionId() {
            return mImpressionId;
        }
    }
}
