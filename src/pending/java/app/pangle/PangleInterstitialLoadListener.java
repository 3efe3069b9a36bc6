/*
 * Receives the result of one interstitial load started by PangleInterstitialProvider.loadLayer. On
 * success the ad is stored on the provider before the waterfall callback hears of it, so isReady
 * can already be true inside onLoaded. On error the code and message go straight to the callback
 * and the provider is left as it was.
 */
package app.pangle;

import bench.ad.WaterfallCallback;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAd;
import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdLoadListener;

// PAGInterstitialAdLoadListener wrapper
public final class PangleInterstitialLoadListener implements PAGInterstitialAdLoadListener {
    public final PangleInterstitialProvider provider;
    public final WaterfallCallback callback;

    public PangleInterstitialLoadListener(PangleInterstitialProvider provider, WaterfallCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(PAGInterstitialAd ad) {
        provider.interstitialAd = ad;
        callback.onLoaded();
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }
}
