/*
 * Handles the load results of the interstitial ad owned by InterstitialAdController, writing
 * straight into that controller's fields. A successful load resets the retry state and stamps
 * lastLoadedTime. It also sets loadStartTime back to 0 so the controller no longer sees a load in
 * flight, notifies every registered AdsEventListener, and stops the load trace if one was started.
 * A failed load also clears loadStartTime, then hands an InterstitialRetryTask wrapping this
 * listener to the retry helper.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.google.firebase.perf.metrics.Trace;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

public final class InterstitialLoadListener extends InterstitialAdController.LoadListenerAdapter {
    public final InterstitialAdController provider;

    public InterstitialLoadListener(InterstitialAdController provider) {
        this.provider = provider;
    }

    @Override
    public final void onAdLoaded(@NonNull MaxAd ad) {
        InterstitialAdController.logger.debug("==> onAdLoaded, revenue: " + ad.getRevenue());
        InterstitialAdController controller = this.provider;
        controller.retryHelper.reset();
        controller.lastLoadedTime = SystemClock.elapsedRealtime();
        controller.loadStartTime = 0;
        for (AdsEventListener listener : AdsListenerRegistry.INSTANCE.listeners) {
            listener.onAdLoaded();
        }
        Trace trace = controller.loadTrace;
        if (trace != null) {
            trace.stop();
        }
    }

    @Override
    public final void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        InterstitialAdController.logger.error("==> onAdLoadFailed, errorCode: " + error.getCode() + ", message: " + error.getMessage() + ", retried: " + (long) this.provider.retryHelper.retryCount, null);
        this.provider.loadStartTime = 0;
        this.provider.retryHelper.schedule(new InterstitialRetryTask(this));
    }
}
