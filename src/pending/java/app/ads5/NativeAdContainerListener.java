/*
 * Shows a native ad on the debug screen once AdsManager reports it loaded. The stored container is
 * made visible, and the activity's presenter t renders into it with the nativeAd1Layout layout and
 * placement N_test, logging the outcome through NativeAdShowLogger.
 */
package app.ads5;

import android.view.ViewGroup;

import com.velvotra.director.activity.AdsDebugActivity;

import ads2.AdsManager;

import app.ads2.NativeAdLayouts;

import app.logging.Logger2;

public final class NativeAdContainerListener implements AdsManager.NativeAdLoadedListener {
    public final AdsDebugActivity activity;
    public final ViewGroup container;

    public NativeAdContainerListener(AdsDebugActivity adsDebugActivity, ViewGroup viewGroup) {
        this.activity = adsDebugActivity;
        this.container = viewGroup;
    }

    @Override
    public final void onNativeAdLoaded() {
        Logger2 logger = AdsDebugActivity.z;
        ViewGroup viewGroup = this.container;
        viewGroup.setVisibility(0);
        this.activity.t.show(viewGroup, NativeAdLayouts.nativeAd1Layout().getLayout(), "N_test", new NativeAdShowLogger());
    }
}
