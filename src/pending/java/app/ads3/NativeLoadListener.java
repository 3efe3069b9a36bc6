/*
 * Receives load results for the loader that NativeAdController.doLoadAd creates, updating that
 * controller's fields. On success it caches the ad, resets retries, stamps lastLoadedTime, clears
 * loadStartTime, notifies registry listeners and stops the trace. Then, if ActivityStacks holds a
 * NativeAdPresenter waiting for this screen mode, the ad goes straight to it. On failure it clears
 * the cached ad and the in-flight marker and schedules a retry.
 */
package app.ads3;

import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.google.firebase.perf.metrics.Trace;

import ads2.ActivityStacks;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;

public final class NativeLoadListener extends MaxNativeAdListener {
    public final NativeAdController provider;

    public NativeLoadListener(NativeAdController provider) {
        this.provider = provider;
    }

    @Override
    public final void onNativeAdLoaded(@Nullable MaxNativeAdView view, @NonNull MaxAd ad) {
        NativeAdController.logger.debug("==> onNativeAdLoaded, revenue: " + ad.getRevenue());
        NativeAdController controller = this.provider;
        boolean fullScreen = controller.fullScreen;
        controller.nativeAd = ad;
        controller.retryHelper.reset();
        controller.lastLoadedTime = SystemClock.elapsedRealtime();
        controller.loadStartTime = 0;
        for (AdsEventListener listener : AdsListenerRegistry.INSTANCE.listeners) {
            listener.onAdLoaded();
        }
        Trace trace = controller.loadTrace;
        if (trace != null) {
            trace.stop();
        }
        // hand the fresh ad to a waiting presenter, then start loading the next one
        AdsManager.NativeAdReceiver pending = ActivityStacks.getInstance().takeReceiver(fullScreen);
        if (pending instanceof NativeAdPresenter) {
            ((NativeAdPresenter) pending).setNativeAd(ad, controller.nativeAdLoader, null, fullScreen);
            // Clearing both fields keeps doLoadAd from destroying the handed-over loader, and with
            // isAdReady false and loadStartTime 0 the next load passes its guards.
            controller.nativeAd = null;
            controller.nativeAdLoader = null;
            controller.doLoadAd();
        }
    }

    @Override
    public final void onNativeAdLoadFailed(@NonNull String adUnitId, @NonNull MaxError error) {
        NativeAdController.logger.debug("==> onNativeAdLoadFailed, code: " + error.getCode() + ", msg: " + error.getMessage());
        this.provider.nativeAd = null;
        // Resetting loadStartTime lets a retry start without waiting out the 60-second in-flight
        // window.
        this.provider.loadStartTime = 0;
        this.provider.retryHelper.schedule(new com.facebook.login.o_2(this));
    }
}
