/*
 * Receives the result of one interstitial load request and updates the owning provider's shared
 * state. On failure it clears the ad and the in-flight time, stops the trace, and asks the retry
 * policy to schedule a MultiCallback that calls doLoadAd again. On success it stores the ad,
 * resets retries, records the load time used by isReady, clears the in-flight time, notifies every
 * registered listener and stops the trace.
 */
package ads;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

// 插页广告加载监听器
public final class InterstitialLoadCallback extends InterstitialAdLoadCallback {
    public final AdmobInterstitialAdProvider owner;

    public InterstitialLoadCallback(AdmobInterstitialAdProvider owner) {
        super();
        this.owner = owner;
    }



    /** 任务执行失败，将调度重新执行
     */
    @Override
    public final void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
        // The retry count is logged before scheduling, so it shows the attempts made before this
        // failure.
        AdmobInterstitialAdProvider.LOG.error("==> onAdFailedToLoad, errorCode: " + loadAdError.getCode()
                + ", msg: " + loadAdError.getMessage() + ", retried: " + this.owner.retryHelper.retryCount, null);
        this.owner.ad = null;
        // Setting 0 ends the 60-second in-flight window at once, so the retry's doLoadAd is not
        // skipped as already loading.
        this.owner.loadStartTime = 0;
        if (this.owner.loadTrace != null) {
            this.owner.loadTrace.stop();
        }
        // The retry count is not reset here; when onRetry runs is left to RetryPolicy.
        this.owner.retryHelper.schedule(new MultiCallback(this));
    }


    /** 广告加载成功，将广告对象保存到变量中
     * @param interstitialAd 广告对象
     */
    @Override
    public final void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
        InterstitialAd interstitialAd2 = interstitialAd;
        MultiCallbackAdapter.concatAndLog("==> onAdLoaded, adSourceName: ",
                SeekCallback.getAdSourceName(interstitialAd2.getResponseInfo()), AdmobInterstitialAdProvider.LOG);
        this.owner.ad = interstitialAd2;
        // Reset on success, so the next failure starts counting from zero.
        this.owner.retryHelper.reset();
        // Start of the age window that isReady checks.
        this.owner.loadedTime = SystemClock.elapsedRealtime();
        this.owner.loadStartTime = 0;
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((AdsEventListener) listeners.get(i)).onAdLoaded();
            }
        }
        if (this.owner.loadTrace != null) {
            this.owner.loadTrace.stop();
        }
    }
}
