/*
 * Turns MAX app-open display events for one show into AppOpenShowListener calls, logging each one
 * with its scene.
 */
package app.ads3;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

import app.ads3.AppOpenAdProvider.MaxAppOpenAdLoader;
import app.ads3.AppOpenAdProvider.MaxAppOpenAdShowAdapter;

public final class AppOpenShowListener2 extends MaxAppOpenAdShowAdapter {
    public final MaxAppOpenAdLoader loader;
    public final String scene;
    public final AppOpenShowListener callback;

    public AppOpenShowListener2(MaxAppOpenAdLoader loader, String scene, AppOpenShowListener callback) {
        this.loader = loader;
        this.scene = scene;
        this.callback = callback;
    }

    @Override
    public void onAdClicked(@NonNull MaxAd ad) {
        MaxAppOpenAdLoader.LOG.info("==> onAdClicked, scene: " + scene);
        callback.onAdClicked();
    }
    @Override
    public void onAdDisplayed(@NonNull MaxAd ad) {
        MaxAppOpenAdLoader.LOG.info("==> onAdDisplayed, scene: " + scene);
        callback.onAdShowed();
    }
    @Override
    public void onAdDisplayFailed(@NonNull MaxAd ad, @NonNull MaxError error) {
        MaxAppOpenAdLoader.LOG.error("==> onAdDisplayFailed, errCode: " + error.getCode() + ", msg: " + error.getMessage() + ", scene: " + scene, null);
        callback.onAdFailedToShow();
        // Dropping the ad after a display failure makes isAdAvailable false, so the next load
        // creates a new MaxAppOpenAd instead of short-circuiting.
        loader.maxAd = null;
    }
    @Override
    public void onAdHidden(@NonNull MaxAd ad) {
        MaxAppOpenAdLoader.LOG.info("==> onAdHidden, scene: " + scene);
        callback.onAdClosed();
        // A shown ad is never reused: clearing it after close forces the next load to request a
        // fresh one.
        loader.maxAd = null;
    }
}
