/*
 * Loads and shows one AppLovin MAX rewarded ad at a time. doLoadAd must pass a chain of gates
 * before it requests an ad, and it hands load results to a RewardedLoadListener, which either
 * schedules a retry or records the load time. showAd swaps in a per-show listener that tracks
 * whether the user was rewarded and reports events to AdsListenerRegistry. Once the ad is hidden
 * or fails to display, that listener drops it and starts the next load. isReady combines the SDK's
 * readiness with a 4-hour freshness check on lastLoadedAt.
 */
package app.ads3;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.google.firebase.perf.metrics.Trace;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import java.util.Iterator;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import app.ads2.AdDirector;
import app.ads2.AdsNetworkMonitor;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads2.ActivityHolder;
import com.velvotra.core.AdsAppStateController;
import com.velvotra.core.AdsConfig;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;
import com.velvotra.core.AdsUtils;
import ads2.RetryPolicy;
import logutil.LongLogHelper;
import logutil.StringLogHelper;
import app.logging.Logger2;
import tracing.TraceFactory;

public final class RewardedAdProvider implements AdsManager.RewardedAds {
    public static final Logger2 LOG = new Logger2("MaxRewardedAdProvider");
    public final AdsManager adSettings = AdsManager.getInstance();
    /**
     * Elapsed-realtime stamp of the last successful load; RewardedLoadListener writes it and
     * isReady checks it.
     */
    public long lastLoadedAt;
    /**
     * Zero means no load is in flight, and a non-zero stamp younger than 60 s blocks new loads.
     * Both load callbacks reset it to 0.
     */
    public long loadStartedAt;
    /**
     * Started after each load request; only the success path stops it.
     */
    public Trace loadTrace;
    /**
     * Reassigned on each load and set to null after a show ends, so isReady is false between the
     * two.
     */
    public MaxRewardedAd rewardedAd;
    @NonNull
    public final RetryPolicy retryScheduler = new RetryPolicy();

    /**
     * Leaves only the display, click and reward callbacks to subclasses; the final empty load
     * callbacks make the per-show listener in showAd ignore load events.
     */
    public static abstract class NoOpLoadListener implements MaxRewardedAdListener {
        @Override
        public final void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
        }

        @Override
        public final void onAdLoaded(@NonNull MaxAd maxAd) {
        }
    }

    /**
     * Mirror of NoOpLoadListener: the display and reward callbacks are final no-ops, so
     * RewardedLoadListener handles only load results.
     */
    public static abstract class NoOpRewardedListener implements MaxRewardedAdListener {
        @Override
        public final void onAdClicked(@NonNull MaxAd maxAd) {
        }

        @Override
        public final void onAdDisplayed(@NonNull MaxAd maxAd) {
        }

        @Override
        public final void onAdHidden(@NonNull MaxAd maxAd) {
        }

        @Override // com.applovin.mediation.MaxRewardedAdListener
        public final void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
        }

        @Override
        public final void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        }
    }

    public final void doLoadAd(boolean forceReload) {
        StringBuilder builder = new StringBuilder("==> doLoadAd, retriedTimes: ");
        LongLogHelper.appendAndLog(builder, this.retryScheduler.retryCount, LOG);
        AdsConfig adsConfig = this.adSettings.adsConfig;
        if (adsConfig == null) {
            return;
        }
        String rewardedAdUnitId = adsConfig.rewardedAdUnitId;
        if (TextUtils.isEmpty(rewardedAdUnitId)) {
            LOG.info("RewardedAdUnitId is empty, do not load");
            return;
        }
        // forceReload skips only this ready check; the remaining gates still apply.
        if (!forceReload && isReady()) {
            LOG.info("Skip loading, already loaded");
            return;
        }
        // A load started at 10,000 ms blocks a call at 50,000 ms (40,000 < 60,000). A call at
        // 75,000 ms goes ahead and treats the old load as stale.
        long startedAt = this.loadStartedAt;
        if (startedAt > 0) {
            if (SystemClock.elapsedRealtime() - startedAt < 60000L) {
                LOG.info("Skip loading, already loading");
                return;
            }
        }
        if (!adsConfig.backgroundLoading && !AdsAppStateController.isAppInForeground()) {
            LOG.info("Skip loading, not foreground");
            return;
        }
        if (!this.adSettings.adLoader.shouldLoad()) {
            LOG.info("Skip loading, should not load");
            return;
        }
        // The ad instance is created against the held activity, not against any activity later
        // passed to showAd.
        ThemedBaseActivity currentActivity = ActivityHolder.getInstance().heldActivity;
        if (currentActivity == null) {
            LOG.info("HeldActivity is empty, do not load");
            return;
        }
        // Stamped before the request so that later calls made during this load hit the 60 s check.
        this.loadStartedAt = SystemClock.elapsedRealtime();
        this.rewardedAd = MaxRewardedAd.getInstance(rewardedAdUnitId, currentActivity);
        // Setting a RewardedLoadListener here routes this load's results back to this provider.
        this.rewardedAd.setListener(new RewardedLoadListener(this));
        this.rewardedAd.loadAd();
        TraceFactory.getInstance();
        Trace trace = TraceFactory.newTrace("MaxRewardedAdLoad");
        this.loadTrace = trace;
        trace.start();
    }

    @Override // ads2.AdsManager.RewardedAds
    public final boolean isReady() {
        MaxRewardedAd maxRewardedAd = this.rewardedAd;
        // All three must hold: an ad exists, the SDK reports it ready, and
        // AdsUtils.isWithinHours(4, lastLoadedAt) accepts its load time.
        return maxRewardedAd != null && maxRewardedAd.isReady() && AdsUtils.isWithinHours(4, this.lastLoadedAt);
    }

    @Override // ads2.AdsManager.RewardedAds
    public final void loadAd() {
        // Cancelling first keeps a pending retry from firing a second load alongside this one.
        this.retryScheduler.cancel();
        doLoadAd(false);
    }

    @Override // ads2.AdsManager.RewardedAds
    public final void pauseLoadAd() {
        LOG.info("==> pauseLoadAd");
        // Only pending retries stop; a load already in flight still reports to its listener.
        this.retryScheduler.cancel();
    }

    @Override // ads2.AdsManager.RewardedAds
    public final void resumeLoadAd() {
        Logger2 logger2 = LOG;
        logger2.info("==> resumeLoadAd");
        // Uses the same 60 s in-flight window as doLoadAd; otherwise loadAd cancels any retry and
        // loads.
        if (isReady() || (this.loadStartedAt > 0 && SystemClock.elapsedRealtime() - this.loadStartedAt < 60000L)) {
            logger2.info("Is ready or loading, no need to load ad");
        } else {
            loadAd();
        }
    }

    @Override // ads2.AdsManager.RewardedAds
    public final void showAd(@NonNull final Activity activity, @NonNull final String scene, @NonNull final AdsManager.RewardAdListener rewardAdListener) {
        AdsNetworkMonitor adLoader = this.adSettings.adLoader;
        AdType adType = AdType.Rewarded;
        // Both early exits call onAdFailed synchronously and leave the current ad and its listener
        // unchanged.
        if (!AdDirector.shouldShowAd(adLoader.context, adType, scene)) {
            LOG.info("Skip showAd, should not show");
            rewardAdListener.onAdFailed();
            return;
        }
        if (!isReady()) {
            LOG.error("Rewarded Ad is not ready, fail to to show", null);
            rewardAdListener.onAdFailed();
            return;
        }
        // Per-show reward flag, set by onUserRewarded and read in onAdHidden to choose the reward
        // result.
        final AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        // One impression id, shared by the local extras, the revenue reporter and every AdInfo
        // sent for this show.
        final String uuid = UUID.randomUUID().toString();
        this.rewardedAd.setListener(new NoOpLoadListener() {
            @Override
            public final void onAdClicked(@NonNull MaxAd maxAd) {
                RewardedAdProvider.LOG.info("==> onAdClicked, scene: ".concat(scene));
                Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onAdError(AdType.Rewarded, new AdInfo(scene, uuid));
                }
            }

            @Override
            public final void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
                Logger2 logger2 = RewardedAdProvider.LOG;
                StringBuilder builder = new StringBuilder("==> onAdDisplayFailed, scene: ");
                builder.append(scene);
                builder.append(", errorCode: ");
                builder.append(maxError.getCode());
                builder.append(", msg: ");
                builder.append(maxError.getMessage());
                logger2.info(builder.toString());
                // The caller hears of the failure first. Then the ad is dropped and a forced load
                // begins; it passes the 60 s check because the earlier successful load reset
                // loadStartedAt to 0.
                rewardAdListener.onAdFailed();
                RewardedAdProvider rewardedAdProvider = RewardedAdProvider.this;
                rewardedAdProvider.rewardedAd = null;
                rewardedAdProvider.doLoadAd(true);
            }

            @Override
            public final void onAdDisplayed(@NonNull MaxAd maxAd) {
                RewardedAdProvider.LOG.info("==> onAdDisplayed, scene: ".concat(scene));
                Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
                while (it.hasNext()) {
                    it.next().onAdStarted(AdType.Rewarded, new AdInfo(scene, uuid));
                }
            }

            @Override
            public final void onAdHidden(@NonNull MaxAd maxAd) {
                RewardedAdProvider.LOG.info("==> onAdHidden, scene: ".concat(scene));
                // Order seen by the caller: when rewarded, onUserEarnedReward, then onAdClosed,
                // then onAdResult(true); otherwise onAdClosed, then onAdResult(false).
                if (atomicBoolean.get()) {
                    rewardAdListener.onUserEarnedReward();
                    Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
                    while (it.hasNext()) {
                        // Listeners are only touched here; no event is forwarded to them
                        it.next().getClass();
                    }
                }
                AdsManager.RewardAdListener rewardAdListener2 = rewardAdListener;
                rewardAdListener2.onAdClosed();
                rewardAdListener2.onAdResult(atomicBoolean.get());
                RewardedAdProvider rewardedAdProvider = RewardedAdProvider.this;
                // Dropping the ad before doLoadAd makes isReady false, so the non-forced load is
                // not skipped as already loaded.
                rewardedAdProvider.rewardedAd = null;
                rewardedAdProvider.doLoadAd(false);
                Iterator<AdsEventListener> it2 = AdsListenerRegistry.INSTANCE.listeners.iterator();
                while (it2.hasNext()) {
                    // onAdClosed follows the reload request and uses the finished show's scene
                    // and id.
                    it2.next().onAdClosed(AdType.Rewarded, new AdInfo(scene, uuid));
                }
            }

            @Override // com.applovin.mediation.MaxRewardedAdListener
            public final void onUserRewarded(@NonNull MaxAd maxAd, @NonNull MaxReward maxReward) {
                StringLogHelper.appendAndLog(new StringBuilder("==> onUserRewarded, scene: "), scene, RewardedAdProvider.LOG);
                atomicBoolean.set(true);
            }
        });
        // The extras and the revenue listener are attached before showAd, so revenue reported
        // during the show carries this scene and id.
        this.rewardedAd.setLocalExtraParameter("scene", scene);
        this.rewardedAd.setLocalExtraParameter("impression_id", uuid);
        this.rewardedAd.setRevenueListener(new MaxRevenueReporter(activity, scene, uuid));
        this.rewardedAd.showAd();
    }
}
