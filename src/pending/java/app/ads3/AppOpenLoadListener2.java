/*
 * Forwards MAX app-open load results to the provider's AppOpenLoadListener; one instance serves
 * one load request.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import app.ads3.AppOpenAdProvider.MaxAppOpenAdLoadAdapter;
import app.ads3.AppOpenAdProvider.MaxAppOpenAdLoader;

@SuppressWarnings("AnonymousHasLambdaAlternative")
public final class AppOpenLoadListener2 extends MaxAppOpenAdLoadAdapter {
    public final MaxAppOpenAdLoader loader;
    public final AppOpenLoadListener callback;

    public AppOpenLoadListener2(MaxAppOpenAdLoader loader, AppOpenLoadListener callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        MaxAppOpenAdLoader.LOG.error("==> onAdLoadFailed, errorCode: " + error.getCode() + ", message: " + error.getMessage(), null);
        // Failure is forwarded without touching the loader, so maxAd stays set but isAdAvailable
        // fails its SDK readiness check.
        callback.onAdLoadFailed();
    }
    @Override
    public void onAdLoaded(@NonNull MaxAd ad) {
        MaxAppOpenAdLoader.LOG.info("==> onAdLoaded");
        MaxAppOpenAdLoader manager1 = loader;
        // loadedTime is stamped before the callback runs, so the 4-hour window is already in
        // effect when onAdLoaded2 checks readiness.
        manager1.loadedTime = SystemClock.elapsedRealtime();
        callback.onAdLoaded2();
    }
}
