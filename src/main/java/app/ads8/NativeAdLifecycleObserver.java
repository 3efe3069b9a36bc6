/*
 * Releases a NewsNativeAdHelper's native ad when the lifecycle it observes reaches ON_DESTROY.
 * Other lifecycle events are ignored.
 */
package app.ads8;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import ads2.AdsManager;

public final class NativeAdLifecycleObserver implements LifecycleEventObserver {

    public final NewsNativeAdHelper helper;

    public NativeAdLifecycleObserver(NewsNativeAdHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (Lifecycle.Event.ON_DESTROY == event) {
            NewsNativeAdHelper.LOG.debug("LifecycleOwner is destroyed: NativeAdHelper start destroyAd");
            NewsNativeAdHelper.LOG.debug("destroyAd");

            // The presenter is read from the shared helper field, so a destroy that comes before
            // any ad was assigned does nothing.
            AdsManager.NativeAdPresenter adPresenter = helper.nativeAd;
            if (adPresenter != null) {
                adPresenter.destroy();
                // Clearing the field makes a later onNativeAdLoaded stop at its null check instead
                // of showing a destroyed ad.
                helper.nativeAd = null;
            }
        }
    }
}
