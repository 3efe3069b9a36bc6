/*
 * Loads and shows rewarded ads, keeping at most one loaded RewardedAd. doLoad runs the same skip
 * checks as the rewarded interstitial provider, sends the request, and starts a performance trace
 * that either load callback stops. A failed load clears state and schedules a retry through the
 * RetryPolicy; a successful one resets the policy and notifies registry listeners. showAd checks
 * placement rules and readiness, then wires paid, full-screen and reward callbacks for one
 * showing, keyed by a fresh request id. After the ad closes or fails to show, the ad is cleared
 * and the next one is loaded.
 */
package ads;

import logging.LogUtils;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.logging.Logger2;
import app.ads2.AdDirector;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import adretry.RetryLoadRunnable;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import perf.PerformanceMonitor;

import java.util.ArrayList;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class AdmobRewardedProvider implements AdsManager.RewardedInterstitialAds {
    public static final Logger2 logger = new Logger2("AdmobRewardedAdProvider");
    public RewardedAd rewardedAd;
    public long loadTime;
    public long loadStartTime;
    /**
     * Started right after each request is sent and stopped by either load callback; it is null
     * until the first load.
     */
    public Trace loadTrace;
    public final Context context;
    public final AdsManager adManager;
    @NonNull
    public final RetryPolicy retryHelper;

    public AdmobRewardedProvider(@NonNull Context context) {
        this.context = context.getApplicationContext();
        this.adManager = AdsManager.getInstance();
        this.retryHelper = new RetryPolicy();
    }

    @Override
    public final boolean isReady() {
        return rewardedAd != null && AdsUtils.isWithinHours(4, loadTime);
    }

    @Override
    public final void pauseLoad() {
        logger.debug("==> pauseLoadAd");
        this.retryHelper.reset();
    }

    @Override
    public final void showAd(@NonNull Activity activity, @NonNull String scene, @NonNull AdsManager.RewardAdListener listener) {
        // Placement rules are checked before readiness, so a blocked scene fails even when an ad
        // is loaded.
        boolean shouldShow = AdDirector.shouldShowAd(this.adManager.adLoader.application, AdType.Rewarded, scene);
        if (!shouldShow) {
            logger.debug("Skip showAd, should not show");
            listener.onShowFailed();
            return;
        }
        boolean ready = isReady();
        if (!ready) {
            logger.error("Rewarded Ad is not ready, fail to to show", null);
            listener.onShowFailed();
            return;
        }

        // The ad is captured locally because the callbacks below null the field, while the paid
        // listener and the show call must keep using this ad.
        RewardedAd localReference = this.rewardedAd;
        // One id per showing ties together the paid, started and closed events reported for it.
        String requestId = UUID.randomUUID().toString();
        localReference.setOnPaidEventListener(new RewardedPaidEventListener(this, localReference, scene, requestId));
        // RewardEarnedListener sets this flag during the showing, and it is read only on
        // dismissal, so a reward counts only if it was earned before the ad closed.
        AtomicBoolean rewarded = new AtomicBoolean(false);
        localReference.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public final void onAdDismissedFullScreenContent() {
                AdmobRewardedProvider.logger.debug("==> onAdDismissedFullScreenContent");
                boolean isRewarded = rewarded.get();
                AdsManager.RewardAdListener rewardListener = listener;
                // When a reward was earned, the caller hears onUserEarnedReward before onAdClosed
                // and onDismissed.
                if (isRewarded) {
                    rewardListener.onUserEarnedReward();
                    AdsListenerRegistry registry = AdsListenerRegistry.INSTANCE;
                    ArrayList listeners = registry.listeners;
                    if (!listeners.isEmpty()) {
                        for (Object item : listeners) {
                            ((AdsEventListener) item).getClass();
                        }
                    }
                }
                rewardListener.onAdClosed();
                rewardListener.onDismissed(rewarded.get());
                AdmobRewardedProvider provider = AdmobRewardedProvider.this;
                // The field is cleared before doLoad(false), so the readiness check in doLoad does
                // not skip the reload.
                provider.rewardedAd = null;
                provider.doLoad(false);
                AdsListenerRegistry registry3 = AdsListenerRegistry.INSTANCE;
                ArrayList listeners3 = registry3.listeners;
                if (!listeners3.isEmpty()) {
                    for (Object item : listeners3) {
                        AdsEventListener listener = (AdsEventListener) item;
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        listener.onAdClosed(AdType.Rewarded, adInfo);
                    }
                }
            }

            @Override
            public final void onAdClicked() {
                AdmobRewardedProvider.logger.debug("==> onAdClicked");
                AdsListenerRegistry registry = AdsListenerRegistry.INSTANCE;
                ArrayList listeners = registry.listeners;
                if (!listeners.isEmpty()) {
                    for (Object item : listeners) {
                        AdsEventListener listener = (AdsEventListener) item;
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        listener.onAdError(AdType.Rewarded, adInfo);
                    }
                }
            }

            @Override
            public final void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                AdmobRewardedProvider.logger.debug("==> onAdFailedToShowFullScreenContent");
                AdsManager.RewardAdListener fallbackListener = listener;
                fallbackListener.onShowFailed();
                AdmobRewardedProvider provider = AdmobRewardedProvider.this;
                provider.rewardedAd = null;
                // Passing true skips the readiness check after a failed show; the 60-second
                // in-flight guard and the other checks still apply.
                provider.doLoad(true);
            }

            @Override
            public final void onAdShowedFullScreenContent() {
                Logger2 localLogger = AdmobRewardedProvider.logger;
                // The source name comes from the response info of the ad being shown; it is null
                // when no loaded adapter info exists.
                String adSource = AdmobAdUtils.getAdSourceName(localReference.getResponseInfo());
                MultiCallbackAdapter.appendAndLog("==> onAdShowedFullScreenContent, ad source name: ", adSource, localLogger);

                AdsListenerRegistry registry = AdsListenerRegistry.INSTANCE;
                ArrayList listeners = registry.listeners;
                if (!listeners.isEmpty()) {
                    for (Object item : listeners) {
                        AdsEventListener listener = (AdsEventListener) item;
                        AdInfo adInfo = new AdInfo(scene, requestId);
                        listener.onAdStarted(AdType.Rewarded, adInfo);
                    }
                }
            }
        });
        // The reward listener only sets the shared flag; the reward reaches the caller when the ad
        // is dismissed.
        localReference.show(activity, new RewardEarnedListener(rewarded));
    }

    @Override
    public final void resumeLoad() {
        logger.debug("==> resumeLoadAd");
        boolean ready = isReady();
        if (!ready) {
            // Same readiness test and 60-second in-flight test as doLoad, so a request older than
            // a minute is replaced.
            if (this.loadStartTime <= 0 || SystemClock.elapsedRealtime() - this.loadStartTime >= 60000L) {
                loadAd();
                return;
            }
        }
        logger.debug("Is ready or loading, no need to load ad");
    }

    /**
     * z true forces a load even when a valid ad is held, while every other check still applies.
     * Any check that fails only logs and returns, without notifying anyone.
     */
    public final void doLoad(boolean z) {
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
        String adUnitId = adsConfig.rewardedAdUnitId;
        if (TextUtils.isEmpty((CharSequence) adUnitId)) {
            logger2.debug("RewardedAdUnitId is empty, do not load");
            return;
        }
        if (!z) {
            boolean b = isReady();
            if (b) {
                logger2.debug("Skip loading, already loaded");
                return;
            }
        }
        if (this.loadStartTime > 0) {
            long elapsed = SystemClock.elapsedRealtime();
            if (elapsed - this.loadStartTime < 60000) {
                logger2.debug("Skip loading, already loading");
                return;
            }
        }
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
            // The stamp is set before sending, so a repeated call within 60 s is skipped as
            // already loading.
            this.loadStartTime = SystemClock.elapsedRealtime();
            AdRequest.Builder builder = new AdRequest.Builder();
            AdmobAdUtils.applyContentUrls(builder);
            adRequest = builder.build();
            RewardedAd.load((Context) activity, (String) adUnitId, adRequest, new RewardedAdLoadCallback() {
                @Override
                public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    logger.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
                    AdmobRewardedProvider adapter = AdmobRewardedProvider.this;
                    adapter.rewardedAd = null;
                    // Clearing the in-flight marker on failure lets the scheduled retry pass the
                    // 60-second check at once.
                    adapter.loadStartTime = 0L;
                    // loadTrace is assigned only after RewardedAd.load is called, hence the null
                    // check here.
                    if (adapter.loadTrace != null) {
                        adapter.loadTrace.stop();
                    }
                    // The retry runnable is built with this callback object, not with the
                    // provider.
                    adapter.retryHelper.schedule(new RetryLoadRunnable(this));
                }

                @Override
                public final void onAdLoaded(@NonNull RewardedAd ad) {
                    RewardedAd rewardedAd2 = (RewardedAd) ad;
                    MultiCallbackAdapter.appendAndLog("==> onAdLoaded, adSourceName: ", AdmobAdUtils.getAdSourceName(rewardedAd2.getResponseInfo()), logger);
                    AdmobRewardedProvider adapter = AdmobRewardedProvider.this;
                    // On success the ad is stored, the retry policy is reset, loadTime is stamped
                    // for the age check in isReady, and the in-flight marker is cleared.
                    adapter.rewardedAd = rewardedAd2;
                    adapter.retryHelper.reset();
                    adapter.loadTime = SystemClock.elapsedRealtime();
                    adapter.loadStartTime = 0L;
                    AdsListenerRegistry registry = AdsListenerRegistry.INSTANCE;
                    ArrayList listeners = registry.listeners;
                    if (!listeners.isEmpty()) {
                        for (Object item : listeners) {
                            ((AdsEventListener) item).onAdLoaded();
                        }
                    }
                    Trace trace = adapter.loadTrace;
                    if (trace != null) {
                        trace.stop();
                    }
                }
            });
            // A new trace replaces loadTrace for each request that is sent; skipped loads leave
            // the previous trace in place.
            PerformanceMonitor instance2 = PerformanceMonitor.getInstance();
            instance2.getClass();
            Trace trace = PerformanceMonitor.createTrace("AdmobRewardedAdLoad");
            this.loadTrace = trace;
            trace.start();
            return;
        }
        logger2.debug("Skip loading, not foreground");
    }

    @Override
    public final void loadAd() {
        // The public entry point resets the retry policy and loads without forcing.
        this.retryHelper.reset();
        doLoad(false);
    }
}
