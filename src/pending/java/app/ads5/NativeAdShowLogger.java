package app.ads5;

import com.velvotra.director.activity.AdsDebugActivity;

import ads2.AdsManager;

/**
 * Logs show success or failure for the debug native ad only.
 */
public final class NativeAdShowLogger implements AdsManager.AdShowCallback {
    @Override
    public final void onAdFailedToShow() {
        AdsDebugActivity.z.debug("onAdFailedToShow native ad");
    }

    @Override
    public final void onAdShowed() {
        AdsDebugActivity.z.debug("onAdShowed native ad");
    }
}
