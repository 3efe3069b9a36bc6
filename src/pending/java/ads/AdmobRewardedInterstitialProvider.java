/*
 * Keeps at most one rewarded interstitial ad for the app. Every load goes through doLoad, which
 * skips in six cases: no ad unit is configured, a valid ad is already held, a request started less
 * than a minute ago, the app is in the background without background loading, the ad loader
 * declines, or no activity is held. The result goes to a separate callback object built with this
 * provider. loadStartTime serves as the in-flight marker shared by resumeLoad and doLoad.
 */
package ads;

import logging.LogUtils;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.logging.Logger2;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;

public final class AdmobRewardedInterstitialProvider implements AdsManager.RewardedAds {
    public static final Logger2 logger = new Logger2("AdmobRewardedInterstitialAdProvider");
    public RewardedInterstitialAd rewardedInterstitialAd;
    /**
     * Elapsed-realtime stamp of the held ad; isReady passes it to AdsUtils.isWithinHours with 4
     * alongside the null check.
     */
    public long loadTime;
    /**
     * Elapsed-realtime stamp of the last sent request. Zero or less means nothing is in flight,
     * and a stamp 60 seconds old or more is treated as stale, so a new load may start.
     */
    public long loadStartTime;
    public final Context context;
    public final AdsManager adManager;
    @NonNull
    public final RetryPolicy retryHelper;

    public AdmobRewardedInterstitialProvider(@NonNull Context context) {
        // The application context is stored instead of the caller's, so the provider does not keep
        // an activity reference.
        this.context = context.getApplicationContext();
        this.adManager = AdsManager.getInstance();
        this.retryHelper = new RetryPolicy();
    }

    @Override
    public final boolean isReady() {
        return rewardedInterstitialAd != null && AdsUtils.isWithinHours(4, loadTime);
    }

    @Override
    public final void pauseLoad() {
        logger.debug("==> pauseLoadAd");
        // Pausing only resets the retry policy; a request already sent to the SDK keeps running.
        this.retryHelper.reset();
    }

    @Override
    public final void resumeLoad() {
        logger.debug("==> resumeLoadAd");
        boolean ready = isReady();
        if (!ready) {
            // A load starts only when no valid ad is held and no request began within the last 60
            // seconds. A request sent 30 s ago blocks it; one sent 90 s ago does not.
            if (this.loadStartTime <= 0 || SystemClock.elapsedRealtime() - this.loadStartTime >= 60000L) {
                loadAd();
                return;
            }
        }
        logger.debug("Is ready or loading, no need to load ad");
    }

    public final void doLoad() {
        AdRequest adRequest;
        Logger2 logger2 = logger;
        StringBuilder builder0 = new StringBuilder("==> doLoadAd, retriedTimes: ");
        long retriedTimes = this.retryHelper.retryCount;
        LogUtils.appendAndLog(builder0, retriedTimes, logger2);

        AdsManager adsManager = this.adManager;
        AdsConfig adsConfig = adsManager.config;
        if (adsConfig == null) {
            return;
        }
        String adUnitId = adsConfig.rewardedInterstitialAdUnitId;
        if (TextUtils.isEmpty((CharSequence) adUnitId)) {
            logger2.debug("RewardedInterstitialAdUnitId is empty, do not load");
            return;
        }
        boolean ready = isReady();
        if (ready) {
            logger2.debug("Skip loading, already loaded");
            return;
        }
        // This uses the same 60-second window as resumeLoad, so a request that never reported back
        // is replaced after a minute.
        if (this.loadStartTime > 0) {
            long elapsed = SystemClock.elapsedRealtime();
            if (elapsed - this.loadStartTime < 60000) {
                logger2.debug("Skip loading, already loading");
                return;
            }
        }
        // Background loading is allowed only when the config enables it; otherwise the app must be
        // in the foreground.
        if (adsConfig.backgroundLoading || AdsAppStateController.isAppInForeground()) {
            boolean shouldLoadAd = adsManager.adLoader.shouldLoadAd();
            if (!shouldLoadAd) {
                logger2.debug("Skip loading, should not load");
                return;
            }
            ActivityHolder instance = ActivityHolder.getInstance();
            ThemedBaseActivity activity = instance.activity;
            if (activity == null) {
                logger2.debug("HeldActivity is empty, do not load");
                return;
            }
            // The stamp is set before the request is sent, so another call made in the meantime is
            // skipped as already loading.
            this.loadStartTime = SystemClock.elapsedRealtime();
            AdRequest.Builder builder = new AdRequest.Builder();
            AdmobAdUtils.applyContentUrls(builder);
            adRequest = builder.build();
            // The held activity, not the stored application context, is passed as the load
            // context.
            RewardedInterstitialAd.load((Context) activity, (String) adUnitId, adRequest, new RewardedInterstitialLoadCallback(this));
            return;
        }
        logger2.debug("Skip loading, not foreground");
    }

    @Override
    public final void loadAd() {
        // An explicit load resets the retry policy first, so the retry count that doLoad logs
        // starts from its reset value.
        this.retryHelper.reset();
        doLoad();
    }
}
