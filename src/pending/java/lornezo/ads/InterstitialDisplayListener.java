/*
 * Passes the display outcome of one shown interstitial to the framework callback. It destroys the
 * ad captured at show time once that ad fails or is hidden, so a newer ad loaded meanwhile is
 * unaffected.
 */
package lornezo.ads;

import androidx.annotation.NonNull;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;

import bench.ad.RetryAdProvider.DisplayCallback;

public final class InterstitialDisplayListener extends InterstitialBenchAdProvider.AdListenerAdapter {
    public final DisplayCallback callback;
    public final MaxInterstitialAd ad;

    public InterstitialDisplayListener(DisplayCallback displayCallback, MaxInterstitialAd ad) {
        this.callback = displayCallback;
        this.ad = ad;
    }

    @Override
    public final void onAdDisplayFailed(@NonNull MaxAd maxAd, @NonNull MaxError maxError) {
        // The callback is told before the ad is destroyed, so it still runs while the ad object is
        // valid.
        this.callback.onDisplayFailed(maxError.getCode(), maxError.getMessage());
        this.ad.destroy();
    }

    @Override
    public final void onAdDisplayed(@NonNull MaxAd maxAd) {
        InterstitialBenchAdProvider.LOG.debug("onAdDisplayed, adRevenue: " + maxAd.getRevenue());
        this.callback.onDisplayed();
    }

    @Override
    public final void onAdHidden(@NonNull MaxAd maxAd) {
        this.callback.onHidden();
        this.ad.destroy();
    }
}
