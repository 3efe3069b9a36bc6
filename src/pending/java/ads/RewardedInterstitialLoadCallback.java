/*
 * Receives the AdMob load result for a rewarded interstitial and writes it back into fields of the
 * owning provider. On failure it drops any ad the provider holds, zeroes loadStartTime and hands a
 * retry runnable to the provider's retryHelper. On success it stores the ad, resets the retry
 * helper, stamps loadTime and notifies each listener in the shared AdsListenerRegistry.
 */
package ads;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import app.logging.Logger2;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import adretry.RetryLoadRunnableInterstitial;

import java.util.ArrayList;
import java.util.Iterator;

public final class RewardedInterstitialLoadCallback extends RewardedInterstitialAdLoadCallback {
    public final AdmobRewardedInterstitialProvider owner;

    public RewardedInterstitialLoadCallback(AdmobRewardedInterstitialProvider adapter) {
        super();
        this.owner = adapter;
    }

    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        AdmobRewardedInterstitialProvider.logger.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode() + ", msg: " + loadAdError.getMessage(), null);

        AdmobRewardedInterstitialProvider adapter = this.owner;
        // The old ad is cleared on failure, so the provider holds no ad after a failed load.
        adapter.rewardedInterstitialAd = null;
        adapter.loadStartTime = 0L;
        // The retry runnable is built with this callback. When it runs, and how often, is up to
        // retryHelper.
        adapter.retryHelper.schedule(new RetryLoadRunnableInterstitial(this));
    }

    @Override
    public final void onAdLoaded(@NonNull RewardedInterstitialAd obj) {
        RewardedInterstitialAd rewardedInterstitialAd = (RewardedInterstitialAd) obj;
        Logger2 localLogger = AdmobRewardedInterstitialProvider.logger;
        String adSource = AdmobAdUtils.getAdSourceName(rewardedInterstitialAd.getResponseInfo());
        MultiCallbackAdapter.appendAndLog("==> onAdLoaded, adSourceName: ", adSource, localLogger);

        AdmobRewardedInterstitialProvider adapter = this.owner;
        adapter.rewardedInterstitialAd = rewardedInterstitialAd;
        // After a success, the retry helper's state is cleared.
        adapter.retryHelper.reset();
        // elapsedRealtime is monotonic and does not change when the user changes the wall clock.
        // That makes it suitable for measuring how old the loaded ad is.
        adapter.loadTime = SystemClock.elapsedRealtime();
        adapter.loadStartTime = 0L;
        ArrayList arrayList = AdsListenerRegistry.INSTANCE.listeners;
        // The registry's list is shared. Each listener gets onAdLoaded in list order; an empty
        // list means nobody is told.
        if (!arrayList.isEmpty()) {
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                ((AdsEventListener) it.next()).onAdLoaded();
            }
        }
    }
}
