// Stand-in for the Pangle ads SDK (com.pangle.global:pag-sdk), which is not served here: only the members the
// app calls. It never initializes and loads no ad; every load ends in onError.
package com.bytedance.sdk.openadsdk.api.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public abstract class PAGInterstitialAd {
    /** Error code the stand-in reports: there is no SDK to load from. */
    public static final int LOAD_ERROR_SDK_UNAVAILABLE = 4000;

    /** No SDK: the listener gets onError on the main thread. */
    public static void loadAd(String slotId, PAGInterstitialRequest request, PAGInterstitialAdLoadListener listener) {
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onError(LOAD_ERROR_SDK_UNAVAILABLE, "Pangle SDK is not available"));
    }

    public abstract void setAdInteractionListener(PAGInterstitialAdInteractionCallback callback);

    public abstract void show(Activity activity);
}
