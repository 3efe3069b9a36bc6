// Stand-in for the Pangle ads SDK (com.pangle.global:pag-sdk), which is not served here: only the members the
// app calls. It never initializes and loads no ad; every load ends in onError.
package com.bytedance.sdk.openadsdk.api.interstitial;

import androidx.annotation.NonNull;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

public abstract class PAGInterstitialAdInteractionCallback {
    public void onAdShowed() {}

    public void onAdClicked() {}

    public void onAdDismissed() {}

    public void onAdShowFailed(@NonNull PAGErrorModel errorModel) {}
}
