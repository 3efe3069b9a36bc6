/*
 * Loads and shows AppLovin MAX interstitial ads and reports their show lifecycle to a caller
 * listener and to the global AdsListenerRegistry listeners. doLoadAd builds a new
 * MaxInterstitialAd with an InterstitialLoadListener, stamps loadStartTime and starts a Firebase
 * performance trace. showAd swaps in a display listener, tags the ad with a scene and a fresh
 * impression id, and shows it. When the ad is hidden or fails to display, the instance is dropped
 * and another load starts at once. isAdReady and the one-minute loadStartTime window together keep
 * loads from overlapping.
 */
package app.ads3;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.UUID;

import logging.LogUtils;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import app.logging.Logger2;
import app.ads2.AdDirector;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import com.google.firebase.perf.FirebasePerformance;

public final class InterstitialAdController implements AdsManager.InterstitialAds {
    public static final Logger2 logger = new Logger2("MaxInterstitialAdProvider");
    public final AdsManager adManager = AdsManager.getInstance();
    @NonNull
    public final RetryPolicy retryHelper = new RetryPolicy();
    /**
     * SystemClock.elapsedRealtime() in ms when the last load started; zero or less counts as never
     * started.
     */
    public long loadStartTime;
    public long lastLoadedTime;
    /**
     * Replaced on every load and set to null after the ad is hidden or fails to display.
     */
    public MaxInterstitialAd interstitialAd;
    public Trace loadTrace;

    @Override
    public final boolean isAdReady() {
        // All three must hold: an instance exists, MAX reports it ready, and
        // AdsUtils.isWithinHours accepts lastLoadedTime against 4 hours.
        return this.interstitialAd != null && this.interstitialAd.isReady() && AdsUtils.isWithinHours(4, this.lastLoadedTime);
    }

    @Override
    public final void pauseLoadAd() {
        logger.debug("==> pauseLoadAd");
        // Only resets the retry state; a load already in flight is not cancelled here.
        this.retryHelper.reset();
    }

    @Override
    public final void resumeLoadAd() {
        logger.debug("==> resumeLoadAd");
        // Example: a load started at elapsedRealtime 100000 and resumed at 130000 gives 30000 <
        // 60000, so it is skipped; at 170000 the gap is 70000 and a new load starts.
        if (isAdReady() || (this.loadStartTime > 0 && SystemClock.elapsedRealtime() - this.loadStartTime < 60000)) {
            logger.debug("Is ready or loading, no need to load ad");
        } else {
            loadAd();
        }
    }

    @Override
    public final void showAd(@NonNull Activity activity, @NonNull String scene, @Nullable AdsManager.FullScreenAdListener listener) {
        // Each of the three rejection paths below ends with listener.onAdShowFailed(), so the
        // caller always hears back when nothing is shown.
        if (AdDirector.shouldShowAd(this.adManager.adLoader.application, AdType.Interstitial, scene)) {
            if (isAdReady()) {
                if (this.interstitialAd != null) {
                    // One id per show ties the MAX impression_id extra, the revenue listener and
                    // every AdInfo sent to registry listeners.
                    String requestId = UUID.randomUUID().toString();
                    if (listener != null) {
                        listener.onAdShowStart();
                    }
                    // Replaces the load listener set in doLoadAd; from here on only display
                    // callbacks reach this controller.
                    this.interstitialAd.setListener(new DisplayListenerAdapter() {
                        @Override
                        public final void onAdDisplayed(@NonNull MaxAd ad) {
                            InterstitialAdController.logger.debug("==> onAdDisplayed");
                            if (listener != null) {
                                listener.onAdShowed();
                            }
                            for (AdsEventListener eventListener : AdsListenerRegistry.INSTANCE.listeners) {
                                eventListener.onAdStarted(AdType.Interstitial, new AdInfo(scene, requestId));
                            }
                        }

                        @Override
                        public final void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
                            InterstitialAdController.logger.error("==> onAdDisplayFailed, errorCode: " + error.getCode(), null);
                            AdRevenueReporter.normalizeNetworkName(ad.getNetworkName());
                            if (listener != null) {
                                listener.onAdShowFailed();
                            }
                            // Calls doLoadAd, not loadAd, so the retry state is kept rather than
                            // reset.
                            InterstitialAdController.this.interstitialAd = null;
                            InterstitialAdController.this.doLoadAd();
                        }

                        @Override
                        public final void onAdClicked(@NonNull MaxAd ad) {
                            InterstitialAdController.logger.debug("==> onAdClicked");
                            for (AdsEventListener eventListener : AdsListenerRegistry.INSTANCE.listeners) {
                                eventListener.onAdError(AdType.Interstitial, new AdInfo(scene, requestId));
                            }
                        }

                        @Override
                        public final void onAdHidden(@NonNull MaxAd ad) {
                            InterstitialAdController.logger.debug("==> onAdHidden");
                            if (listener != null) {
                                listener.onAdClosed();
                            }
                            // Dropping the shown instance before reloading matters: otherwise
                            // isAdReady could still pass and doLoadAd would skip the load.
                            InterstitialAdController.this.interstitialAd = null;
                            InterstitialAdController.this.doLoadAd();
                            for (AdsEventListener eventListener : AdsListenerRegistry.INSTANCE.listeners) {
                                eventListener.onAdClosed(AdType.Interstitial, new AdInfo(scene, requestId));
                            }
                        }
                    });
                    // Extras and the revenue listener are attached before showAd so the first
                    // impression already carries them.
                    this.interstitialAd.setLocalExtraParameter("scene", scene);
                    this.interstitialAd.setLocalExtraParameter("impression_id", requestId);
                    this.interstitialAd.setRevenueListener(new InterstitialRevenueListener(activity, scene, requestId, null));
                    this.interstitialAd.showAd();
                    return;
                }
                logger.error("mInterstitialAd is null, should not be here", null);
                if (listener != null) {
                    listener.onAdShowFailed();
                }
                return;
            }
            logger.error("Interstitial Ad is not ready, fail to to show", null);
            if (listener != null) {
                listener.onAdShowFailed();
            }
            return;
        }
        logger.debug("Skip showAd, should not show");
        if (listener != null) {
            listener.onAdShowFailed();
        }
    }

    @Override
    public final void loadAd() {
        this.retryHelper.reset();
        doLoadAd();
    }

    /**
     * Returns without loading, and without scheduling anything, if config is null, the unit id is
     * empty, an ad is ready, a load is under a minute old, the app is in the background with
     * backgroundLoading off, the loader declines, or no activity is held.
     */
    public final void doLoadAd() {
        StringBuilder builder = new StringBuilder("==> doLoadAd, retriedTimes: ");
        LogUtils.appendAndLog(builder, this.retryHelper.retryCount, logger);
        AdsConfig config = this.adManager.config;
        if (config != null) {
            String adUnitId = config.interstitialAdUnitId;
            if (TextUtils.isEmpty(adUnitId)) {
                logger.debug("InterstitialAdUnitId is empty, do not load");
                return;
            }
            logger.debug("UnitId: " + adUnitId);
            if (isAdReady()) {
                logger.debug("Skip loading, already loaded");
                return;
            } else if (this.loadStartTime <= 0 || SystemClock.elapsedRealtime() - this.loadStartTime >= 60000) {
                // a load started less than a minute ago is still treated as in progress
                if (config.backgroundLoading || AdsAppStateController.isAppInForeground()) {
                    // Foreground or background-loading permission alone is not enough; the shared
                    // adLoader gets the final say.
                    if (AdsManager.getInstance().adLoader.shouldLoadAd()) {
                        ThemedBaseActivity activity = ActivityHolder.getInstance().activity;
                        if (activity != null) {
                            // Stamped before the request so resumeLoadAd and later doLoadAd calls
                            // see the load as in progress.
                            this.loadStartTime = SystemClock.elapsedRealtime();
                            this.interstitialAd = new MaxInterstitialAd(adUnitId, activity);
                            this.interstitialAd.setListener(new InterstitialLoadListener(this));
                            this.interstitialAd.loadAd();
                            // The trace is started right after the request is made, so it measures
                            // the load time.
                            this.loadTrace = FirebasePerformance.getInstance().newTrace("MaxInterstitialAdLoad");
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
            }
        }
    }

    // Listener that only handles display events; load callbacks are ignored.
    public abstract static class DisplayListenerAdapter implements MaxAdListener {
        /**
         * Declared final so an anonymous display listener cannot hook load events by accident.
         */
        @Override
        public final void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {}

        @Override
        public final void onAdLoaded(@NonNull MaxAd ad) {}
    }

    // Listener that only handles load events; display callbacks are ignored.
    public abstract static class LoadListenerAdapter implements MaxAdListener {
        /**
         * Final for the same reason: a load listener subclass cannot react to display events.
         */
        @Override
        public final void onAdClicked(@NonNull MaxAd ad) {}

        @Override
        public final void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {}

        @Override
        public final void onAdDisplayed(@NonNull MaxAd ad) {}

        @Override
        public final void onAdHidden(@NonNull MaxAd ad) {}
    }
}
