package app.handler;

import android.view.ViewGroup;

import ads2.AdsManager;

import app.ads2.NativeAdLayouts;

/**
 * Holds the ad holder and the container view the loaded native ad goes into. (A media player
 * listener-set event merged in here is created nowhere: dropped.)
 */
public final class NativeAdCallback implements AdsManager.NativeAdLoadedListener {
    public final Object first;
    public final Object second;

    public NativeAdCallback(final Object first, final Object second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void onNativeAdLoaded() {
        final AppInitDelegate.CallbackHolder holder = (AppInitDelegate.CallbackHolder)this.first;
        final ViewGroup viewGroup = (ViewGroup)this.second;
        holder.getClass();
        // Shows the ad only while the container is visible, so a load that arrives after it is
        // hidden does nothing.
        if (viewGroup.isShown()) {
            holder.adLoadTask.showAd(viewGroup, NativeAdLayouts.nativeAd1Layout().toNativeAdSpec(), "N_VideoPausedDialog", null);
        }
    }
}
