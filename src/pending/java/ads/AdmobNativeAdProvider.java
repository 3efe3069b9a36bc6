/*
 * Keeps at most one preloaded AdMob native ad, full-screen or regular per the constructor flag,
 * and hands it to an AdmobNativeAdPresenter on request. loadAd resets the retry counter and calls
 * doLoadAd, which passes a chain of guards (config, ad unit id, readiness, in-flight load,
 * foreground, loader policy, held activity) before building an AdLoader wired to a new
 * AdmobNativeAdListener. That listener clears loadStartTime and reschedules doLoadAd through
 * retryCounter when a load fails. renderTo consumes the ad and at once starts the next load.
 */
package ads;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import app.logging.Logger2;
import admodel.AdInfo;
import perf.PerformanceMonitor;

public final class AdmobNativeAdProvider implements AdsManager.AppOpenAds {

    public static final Logger2 logger = new Logger2("AdmobNativeAdProvider");

    /**
     * Its config and adLoader are read fresh on every doLoadAd call.
     */
    public final AdsManager config = AdsManager.getInstance();
    @NonNull
    public final RetryPolicy retryCounter = new RetryPolicy();
    public final boolean fullScreen;

    public NativeAd nativeAd;
    public AdmobNativeAdListener listener;
    /**
     * Compared by isReady against the 4-hour window; not assigned in this class.
     */
    public long loadedTime;
    /**
     * SystemClock.elapsedRealtime in ms when the last load began; 0 means no load is treated as in
     * flight.
     */
    public long loadStartTime;
    /**
     * Kept so the failure callback can stop the trace of the current load.
     */
    public Trace loadTrace;

    public AdmobNativeAdProvider(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public boolean isReady() {
        // A loaded ad is only considered usable for 4 hours
        return nativeAd != null && AdsUtils.isWithinHours(4, loadedTime);
    }

    @Override
    public void renderTo(@NonNull AdsManager.NativeAdPresenter presenter) {
        // With no ad or a presenter of another type nothing happens and the ad stays cached.
        if (nativeAd == null || !(presenter instanceof AdmobNativeAdPresenter)) {
            return;
        }
        ((AdmobNativeAdPresenter) presenter).bindNativeAd(nativeAd, null, listener, this.fullScreen);
        // Clearing the ad and listener keeps the same ad from being bound twice; the refill goes
        // through doLoadAd, keeping the current retry count rather than resetting it as loadAd
        // does.
        nativeAd = null;
        listener = null;
        doLoadAd();
    }

    @Override
    public void pauseLoadAd() {
        logger.debug("==> pauseLoadAd");
        // Only the retry counter is reset; a loaded ad or a load in flight is left as it is.
        retryCounter.reset();
    }

    @Override
    public void resumeLoadAd() {
        logger.debug("==> resumeLoadAd");
        // && binds tighter than ||, so this matches doLoadAd's checks: a load begun 30,000 ms ago
        // skips, one begun 60,000 ms ago reloads.
        if (isReady() || loadStartTime > 0 && SystemClock.elapsedRealtime() - loadStartTime < 60_000) {
            logger.debug("Is ready or loading, no need to load ad");
        } else {
            loadAd();
        }
    }

    public void doLoadAd() {
        logger.debug("==> doLoadAd, retriedTimes: " + retryCounter.retryCount + ", isFullScreen: " + this.fullScreen);
        AdsConfig adsConfig = config.config;
        // Without config nothing loads and nothing is logged.
        if (adsConfig == null) {
            return;
        }
        String adUnitId = this.fullScreen ? adsConfig.fullScreenNativeAdUnitId : adsConfig.nativeAdUnitId;
        if (TextUtils.isEmpty(adUnitId)) {
            logger.debug("NativeAdUnitId is empty, do not load");
            return;
        }
        if (isReady()) {
            logger.debug("Skip loading, already loaded");
            return;
        }
        // A load started less than a minute ago is still treated as in progress
        if (loadStartTime > 0 && SystemClock.elapsedRealtime() - loadStartTime < 60_000) {
            logger.debug("Skip loading, already loading");
            return;
        }
        // Background loading must be enabled in config to load while the app is not in the
        // foreground.
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isAppInForeground()) {
            logger.debug("Skip loading, not foreground");
            return;
        }
        if (!config.adLoader.shouldLoad()) {
            logger.debug("Skip loading, should not load");
            return;
        }
        // The AdLoader is built on the held activity, so no load starts while none is held.
        ThemedBaseActivity act = ActivityHolder.getInstance().activity;
        if (act == null) {
            logger.debug("HeldActivity is empty, do not load");
            return;
        }
        // Set before the request so any call within the next 60 s is skipped.
        loadStartTime = SystemClock.elapsedRealtime();
        // A fresh listener per request, whose adInfo starts null.
        AdmobNativeAdListener listener = new AdmobNativeAdListener(this);
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        if (this.fullScreen) {
            // Only the first attempt uses the configured aspect ratio; retries fall back to the default
            int aspectRatio = 1;
            // Example: retryCount 0 with a configured ratio of 2 gives 2; retryCount 1 gives 1.
            if (retryCounter.retryCount <= 0 && adsConfig.admobNativeAdMediaAspectRatio > 0) {
                aspectRatio = adsConfig.admobNativeAdMediaAspectRatio;
            }
            optionsBuilder.setMediaAspectRatio(aspectRatio);
            // Full-screen video starts with sound; regular native ads get default options.
            optionsBuilder.setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build());
            optionsBuilder.setAdChoicesPlacement(adsConfig.admobNativeAdAdChoicesPosition);
        }
        AdLoader adLoader = new AdLoader.Builder(act, adUnitId)
                .forNativeAd(new NativeAdLoadListener(this, listener))
                .withAdListener(listener)
                .withNativeAdOptions(optionsBuilder.build())
                .build();
        AdRequest.Builder reqBuilder = new AdRequest.Builder();
        AdmobAdUtils.applyContentUrls(reqBuilder);
        adLoader.loadAd(reqBuilder.build());
        // Started after the request is issued; stopped by the listener on failure.
        loadTrace = PerformanceMonitor.getInstance().startTrace("AdmobNativeAdLoad");
        loadTrace.start();
    }

    @Override
    public void loadAd() {
        // External entry point: retries bypass this and call doLoadAd directly so their count
        // survives.
        retryCounter.reset();
        doLoadAd();
    }

    /**
     * Gives each ad listener an adInfo slot read by its callbacks.
     */
    public static class AdListenerHolder extends AdListener {
        public AdInfo adInfo = null;
    }
}
