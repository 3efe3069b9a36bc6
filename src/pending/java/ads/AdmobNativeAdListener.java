/*
 * Forwards AdMob native ad callbacks for one provider to every listener in AdsListenerRegistry,
 * tagging each event FullScreenNative or Native from the provider's fullScreen flag. The
 * forwarding callbacks first require an AdInfo with a non-empty ad unit id in the inherited adInfo
 * field, and return when no listeners are registered. A load failure instead resets the provider's
 * ad and load start time, stops its performance trace and hands provider.doLoadAd to the retry
 * policy. That feeds failures back into the provider's load cycle.
 */
package ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.RetryPolicy;
import admodel.AdInfo;
import com.velvotra.core.model.AdType;

public final class AdmobNativeAdListener extends AdmobNativeAdProvider.AdListenerHolder {

    /**
     * Read for its fullScreen flag and nativeAd, and written when a load fails.
     */
    public final AdmobNativeAdProvider provider;

    public AdmobNativeAdListener(AdmobNativeAdProvider provider) {
        this.provider = provider;
    }

    @Override
    public void onAdClicked() {
        AdmobNativeAdProvider.logger.debug("==> onAdClicked");
        // adInfo starts null in AdListenerHolder, so until it is set every forwarding callback
        // returns here without notifying anyone.
        AdInfo info = adInfo;
        if (info == null || TextUtils.isEmpty(info.adUnitId)) {
            return;
        }
        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (AdsEventListener listener : listeners) {
            listener.onAdError(provider.fullScreen ? AdType.FullScreenNative : AdType.Native, info);
        }
    }

    @Override
    public void onAdClosed() {
        AdmobNativeAdProvider.logger.debug("==> onAdClosed");
        AdInfo info = adInfo;
        if (info == null || TextUtils.isEmpty(info.adUnitId)) {
            return;
        }
        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (AdsEventListener listener : listeners) {
            listener.onAdClosed(provider.fullScreen ? AdType.FullScreenNative : AdType.Native, info);
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError errorCode) {
        AdmobNativeAdProvider.logger.error("==> onAdFailedToLoad, errorCode: " + errorCode.getCode()
                + ", msg: " + errorCode.getMessage() + ", isFullScreen: " + provider.fullScreen, null);
        // Clearing loadStartTime to 0 lets the next doLoadAd pass its in-progress check at once
        // instead of waiting out the one-minute window.
        provider.nativeAd = null;
        provider.loadStartTime = 0;
        if (provider.loadTrace != null) {
            provider.loadTrace.stop();
        }
        RetryPolicy retryPolicy = provider.retryCounter;
        // RetryPolicy decides when and whether doLoadAd runs again; doLoadAd reads retryCount, so
        // a retried full-screen load uses aspect ratio 1.
        retryPolicy.schedule(provider::doLoadAd);
    }

    @Override
    public void onAdImpression() {
        AdmobNativeAdProvider thisProvider = provider;
        AdmobNativeAdProvider.logger.debug("==> onAdImpression, ad source name: "
                + (thisProvider.nativeAd == null ? "null" : AdmobAdUtils.getAdSourceName(thisProvider.nativeAd.getResponseInfo())));
        AdInfo info = adInfo;
        if (info == null || TextUtils.isEmpty(info.adUnitId)) {
            return;
        }
        ArrayList<AdsEventListener> listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (listeners.isEmpty()) {
            return;
        }
        for (AdsEventListener listener : listeners) {
            listener.onAdStarted(
                    thisProvider.fullScreen ? AdType.FullScreenNative : AdType.Native, info);
        }
    }
}
