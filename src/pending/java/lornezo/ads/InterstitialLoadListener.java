/*
 * Handles the outcome of loading an AppLovin MAX interstitial and reports it to a
 * LoadErrorCallback and to the retry provider that callback holds. A failed load and a loaded ad
 * with zero revenue both go to callback.onError. A loaded ad with revenue is stored as the
 * provider's lastAd. The retry provider then gets a fresh request id and load time and has its
 * retry state cleared. After that the callback's latch is released, every registered
 * AdsEventListener is told, and a toast may be shown.
 */
package lornezo.ads;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import app.ads2.AdConfigChecker;

import bench.ad.RetryAdProvider;
import bench.ad.RetryAdProvider.LoadErrorCallback;

import app.logging.Logger2;

import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

public final class InterstitialLoadListener extends InterstitialBenchAdProvider.AdListenerAdapter {
    public final InterstitialBenchAdProvider provider;
    public final LoadErrorCallback callback;
    public final Activity activity;

    public InterstitialLoadListener(InterstitialBenchAdProvider interstitialBenchAdProvider,
            LoadErrorCallback loadErrorCallback, Activity activity) {
        this.provider = interstitialBenchAdProvider;
        this.callback = loadErrorCallback;
        this.activity = activity;
    }

    @Override
    public final void onAdLoadFailed(
            @NonNull String str, @NonNull MaxError maxError) {
        InterstitialBenchAdProvider.LOG.error("onAdLoadFailed, error: " + maxError, null);
        this.callback.onError(maxError.getCode(), maxError.getMessage());
    }

    @Override
    public final void onAdLoaded(@NonNull MaxAd maxAd) {
        // A zero-revenue ad is reported through the same onError path as a network failure, with
        // code 0, and lastAd keeps its previous value.
        if (maxAd.getRevenue() == 0.0d) {
            InterstitialBenchAdProvider.LOG.error("onAdLoaded but adRevenue is 0, network: "
                    + maxAd.getNetworkName() + ", skip the loaded ads", null);
            this.callback.onError(0, "adRevenue is 0, skip the loaded ads");
            return;
        }
        InterstitialBenchAdProvider interstitialBenchAdProvider = this.provider;
        interstitialBenchAdProvider.lastAd = maxAd;
        RetryAdProvider<?> retryAdProvider = this.callback.provider;
        retryAdProvider.log("==> onAdLoaded, param: " + retryAdProvider.param);
        // Each successful load gets a new random id, so two loads never share one.
        retryAdProvider.requestId = UUID.randomUUID().toString();
        retryAdProvider.loadedTime = SystemClock.elapsedRealtime();
        // Clearing the counter and the delay means the next failure starts from a zero count and
        // no wait.
        retryAdProvider.retryCounter.reset();
        retryAdProvider.retryDelay = 0L;
        // The latch is released only after lastAd, requestId and loadedTime are set, so whatever
        // waits on it runs after them.
        this.callback.latch.countDown();
        Iterator<AdsEventListener> it = AdsListenerRegistry.INSTANCE.listeners.iterator();
        while (it.hasNext()) {
            it.next().onAdLoaded();
        }
        Logger2 logger2 = InterstitialBenchAdProvider.LOG;
        Object[] objArr = new Object[2];
        objArr[0] = Double.valueOf(maxAd.getRevenue());
        objArr[1] = maxAd.getNetworkName();
        // Locale.US keeps a decimal point whatever the device locale, so a revenue of 0.0012
        // prints as 0.001200.
        logger2.debug(String.format(Locale.US, "onAdLoaded, adRevenue: %.6f, network: %s",
                objArr));
        Activity activity = this.activity;
        if (AdConfigChecker.shouldShowToast(activity)) {
            Locale locale = Locale.US;
            Object[] objArr2 = new Object[3];
            objArr2[0] = "max";
            objArr2[1] = maxAd.getNetworkName();
            objArr2[2] = Double.valueOf(maxAd.getRevenue());
            // A duration of 0 is Toast.LENGTH_SHORT.
            Toast.makeText(activity,
                    String.format(locale, "[BenchAdLoaded] %s/%s, $%.6f", objArr2),
                    0).show();
        }
    }
}
