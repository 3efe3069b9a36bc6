// Stand-in for the Pangle ads SDK (com.pangle.global:pag-sdk), which is not served here: only the members the
// app calls. It never initializes and loads no ad; every load ends in onError.
package com.bytedance.sdk.openadsdk.api.interstitial;

public interface PAGInterstitialAdLoadListener {
    void onAdLoaded(PAGInterstitialAd ad);

    void onError(int code, String message);
}
