/*
 * Receives the Google Mobile Ads load result for a rewarded interstitial and writes it straight
 * into the provider's public fields. On failure it clears the ad and the loading timestamp and
 * hands a RewardedInterstitialRetry to the provider's retry policy. On success it stores the ad,
 * cancels pending retries, records the load time and notifies every registered AdsEventListener.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.Iterator;

import adretry.RewardedInterstitialRetry;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import app.logging.Logger2;

public final class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
    /**
     * The provider whose ad, timestamps and retry policy this callback updates.
     */
    public final RewardedInterstitialProvider provider;

    public RewardedInterstitialLoadCallback(RewardedInterstitialProvider rewardedInterstitialProvider) {
        this.provider = rewardedInterstitialProvider;
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        Logger2 logger2 = RewardedInterstitialProvider.LOG;
        logger2.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);
        RewardedInterstitialProvider rewardedInterstitialProvider = this.provider;
        rewardedInterstitialProvider.rewardedInterstitialAd = null;
        // Zeroing the start time means the provider no longer sees a load in progress.
        rewardedInterstitialProvider.loadingStartTimeMillis = 0L;
        // The retry gets this callback, so a later retry reports into the same provider.
        rewardedInterstitialProvider.retryPolicy.schedule(new RewardedInterstitialRetry(this));
    }

    @Override // com.google.android.gms.ads.AdLoadCallback
    public final void onAdLoaded(@NonNull RewardedInterstitialAd obj) {
        RewardedInterstitialAd rewardedInterstitialAd = (RewardedInterstitialAd) obj;
        RewardedInterstitialProvider.LOG.info("==> onAdLoaded");
        RewardedInterstitialProvider rewardedInterstitialProvider = this.provider;
        rewardedInterstitialProvider.rewardedInterstitialAd = rewardedInterstitialAd;
        // A pending retry would start a needless load now that an ad is held.
        rewardedInterstitialProvider.retryPolicy.cancel();
        // Uses the monotonic clock, which wall-clock changes do not affect.
        rewardedInterstitialProvider.loadedTimeMillis = SystemClock.elapsedRealtime();
        rewardedInterstitialProvider.loadingStartTimeMillis = 0L;
        Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
        while (it.hasNext()) {
            it.next().onAdLoaded();
        }
    }
}
