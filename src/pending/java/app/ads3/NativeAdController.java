/*
 * Keeps a preloaded MAX native ad together with the loader that produced it, and hands it to a
 * NativeAdPresenter on request. doLoadAd creates a fresh MaxNativeAdLoader on the held activity
 * and installs a NativeLoadListener, which later stores the ad, records lastLoadedTime and clears
 * loadStartTime. loadStartTime doubles as the in-flight marker: 0 means idle, and a nonzero stamp
 * blocks new loads for 60 seconds. After a handover the cached fields are cleared and the next
 * load is requested at once.
 */
package app.ads3;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import logging.LogUtils;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import app.logging.Logger2;
import com.google.firebase.perf.FirebasePerformance;

public final class NativeAdController implements AdsManager.AppOpenAds {
    public static final Logger2 logger = new Logger2("MaxNativeAdProvider");
    public final boolean fullScreen;
    public final AdsManager adManager = AdsManager.getInstance();
    @NonNull
    public final RetryPolicy retryHelper = new RetryPolicy();
    public MaxAd nativeAd;
    public MaxNativeAdLoader nativeAdLoader;
    public long loadStartTime;
    public long lastLoadedTime;
    public Trace loadTrace;

    public NativeAdController(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    @Override
    public final boolean isAdReady() {
        // Ready needs both a cached ad and a passing AdsUtils.isWithinHours check with 4 and
        // lastLoadedTime; the loader is not checked here.
        return this.nativeAd != null && AdsUtils.isWithinHours(4, this.lastLoadedTime);
    }

    @Override
    public final void showCachedAd(@NonNull AdsManager.NativeAdReceiver receiver) {
        // Receivers other than NativeAdPresenter are ignored and the ad stays cached. Nulling both
        // fields before doLoadAd matters: doLoadAd destroys any loader still held, which would
        // tear down the ad the presenter now owns.
        if (this.nativeAd != null && this.nativeAdLoader != null && (receiver instanceof NativeAdPresenter)) {
            ((NativeAdPresenter) receiver).setNativeAd(this.nativeAd, this.nativeAdLoader, null, this.fullScreen);
            this.nativeAd = null;
            this.nativeAdLoader = null;
            doLoadAd();
        }
    }

    @Override
    public final void pauseLoadAd() {
        logger.debug("==> pauseLoadAd");
        // Only the retry state is reset; a load already in flight keeps running and its listener
        // still fills the cache.
        this.retryHelper.reset();
    }

    @Override
    public final void resumeLoadAd() {
        logger.debug("==> resumeLoadAd");
        // Example: a load stamped at 100000 ms and resumed at 130000 ms is 30000 ms old, under
        // 60000, so it counts as still loading; at 170000 ms it is treated as stalled and a new
        // load is attempted.
        if (isAdReady() || (this.loadStartTime > 0 && SystemClock.elapsedRealtime() - this.loadStartTime < 60000)) {
            logger.debug("Is ready or loading, no need to load ad");
        } else {
            loadAd();
        }
    }

    @Override
    public final void loadAd() {
        // Resets retries so an explicit request starts from a clean policy; doLoadAd still applies
        // all of its own guards.
        this.retryHelper.reset();
        doLoadAd();
    }

    public final void doLoadAd() {
        StringBuilder builder = new StringBuilder("==> doLoadAd, retriedTimes: ");
        LogUtils.appendAndLog(builder, this.retryHelper.retryCount, logger);
        AdsConfig config = this.adManager.config;
        // With no config yet, nothing is loaded and nothing is logged.
        if (config != null) {
            String nativeAdUnitId = config.nativeAdUnitId;
            if (TextUtils.isEmpty(nativeAdUnitId)) {
                logger.debug("NativeAdUnitId is empty, do not load");
                return;
            }
            if (isAdReady()) {
                logger.debug("Skip loading, already loaded");
            } else if (this.loadStartTime <= 0 || SystemClock.elapsedRealtime() - this.loadStartTime >= 60000) {
                if (config.backgroundLoading || AdsAppStateController.isAppInForeground()) {
                    if (this.adManager.adLoader.shouldLoadAd()) {
                        ThemedBaseActivity activity = ActivityHolder.getInstance().activity;
                        if (activity != null) {
                            this.loadStartTime = SystemClock.elapsedRealtime();
                            // The previous loader and its ad are destroyed before the field is
                            // replaced, so the replaced loader is not left alive.
                            if (this.nativeAdLoader != null) {
                                if (this.nativeAd != null) {
                                    this.nativeAdLoader.destroy(this.nativeAd);
                                }
                                this.nativeAdLoader.destroy();
                            }
                            this.nativeAd = null;
                            this.nativeAdLoader = new MaxNativeAdLoader(nativeAdUnitId, activity);
                            this.nativeAdLoader.setNativeAdListener(new NativeLoadListener(this));
                            this.nativeAdLoader.loadAd();
                            // The trace starts after loadAd is issued and is stopped by
                            // NativeLoadListener on a successful load.
                            this.loadTrace = FirebasePerformance.getInstance().newTrace("MaxNativeAdLoad");
                            this.loadTrace.start();
                            return;
                        }
                        logger.debug("HeldActivity is empty, do not load");
                        return;
                    }
                    logger.debug("Skip loading, should not load");
                    return;
                }
                logger.debug("Skip loading, not foreground");
            } else {
                logger.debug("Skip loading, already loading");
            }
        }
    }
}
