/*
 * Receives load results for a RewardedAdProvider. A failure clears the provider's in-flight stamp
 * and schedules a RetryLoadListener on its RetryPolicy. A success cancels any pending retry,
 * records the load time used by isReady's 4-hour check, clears the stamp, notifies every
 * AdsListenerRegistry listener and stops the load trace.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.google.firebase.perf.metrics.Trace;

import java.util.Iterator;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import app.logging.Logger2;

public final class RewardedLoadListener extends RewardedAdProvider.NoOpRewardedListener {
    public final RewardedAdProvider provider;

    public RewardedLoadListener(RewardedAdProvider rewardedAdProvider) {
        this.provider = rewardedAdProvider;
    }

    @Override
    public final void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError maxError) {
        Logger2 logger2 = RewardedAdProvider.LOG;
        logger2.info("==> onAdLoadFailed, errorCode: " + maxError.getCode() + ", msg: " + maxError.getMessage());
        RewardedAdProvider rewardedAdProvider = this.provider;
        // Clearing the stamp first lets the retried doLoadAd pass the 60 s in-flight check.
        rewardedAdProvider.loadStartedAt = 0L;
        rewardedAdProvider.retryScheduler.schedule(new RetryLoadListener(this));
    }

    @Override
    public final void onAdLoaded(@NonNull MaxAd maxAd) {
        RewardedAdProvider.LOG.info("==> onAdLoaded, revenue: " + maxAd.getRevenue());
        RewardedAdProvider rewardedAdProvider = this.provider;
        rewardedAdProvider.retryScheduler.cancel();
        // Set here so that isReady's freshness window starts at this load.
        rewardedAdProvider.lastLoadedAt = SystemClock.elapsedRealtime();
        rewardedAdProvider.loadStartedAt = 0L;
        Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
        while (it.hasNext()) {
            it.next().onAdLoaded();
        }
        Trace trace = rewardedAdProvider.loadTrace;
        // loadTrace stays null until some doLoadAd has assigned one.
        if (trace != null) {
            trace.stop();
        }
    }
}
