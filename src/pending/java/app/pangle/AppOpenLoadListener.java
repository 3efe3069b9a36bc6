/*
 * Receives the result of one app-open load started by PangleAppOpenProvider.loadLayer. On success
 * it stores the ad on the provider before telling the waterfall callback, so isReady can already
 * be true when onLoaded runs. On error it passes the code and message straight through and leaves
 * the provider untouched.
 */
package app.pangle;

import bench.ad.WaterfallCallback;

import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAd;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdLoadListener;

// --- Supporting classes for AppOpen ---

// PAGAppOpenAdLoadListener wrapper
public final class AppOpenLoadListener implements PAGAppOpenAdLoadListener {
    public final PangleAppOpenProvider provider;
    public final WaterfallCallback callback;

    public AppOpenLoadListener(PangleAppOpenProvider provider, WaterfallCallback callback) {
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onAdLoaded(PAGAppOpenAd ad) {
        provider.appOpenAd = ad;
        callback.onLoaded();
    }

    @Override
    public final void onError(int code, String msg) {
        callback.onFailed(code, msg);
    }
}
