/*
 * Handles the full-screen lifecycle of one shown app-open ad, created by
 * AdmobAppOpenAdProvider.showAd with that show's scene and request id. Showing, failing to show
 * and dismissal each clear the provider's cached ad. Failure and dismissal also start a new load
 * through doLoadAd. Each event goes first to the optional per-show listener and then to the
 * listeners in AdsListenerRegistry, tagged with an AdInfo built from scene and requestId.
 */
package ads;

import android.os.Bundle;

import androidx.annotation.NonNull;

import com.velvotra.director.activity.AppOpenAdActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;

import com.velvotra.core.model.AdType;

public final class AppOpenFullScreenCallback extends FullScreenContentCallback {

    public final AdmobAppOpenAdProvider provider;
    public final AppOpenAdActivity.ShowCallback listener;
    public final String scene;
    public final String requestId;
    public final AppOpenAd ad;

    public AppOpenFullScreenCallback(
            AdmobAppOpenAdProvider provider,
            AppOpenAdActivity.ShowCallback listener,
            String scene,
            String requestId,
            Bundle extras,
            AppOpenAd ad) {
        this.provider = provider;
        this.listener = listener;
        this.scene = scene;
        this.requestId = requestId;
        this.ad = ad;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // The cached ad is cleared before doLoadAd, so the already-loaded guard there does not
        // skip the reload.
        provider.appOpenAd = null;
        if (listener != null) {
            listener.onAdClosed();
        }
        provider.doLoadAd();
        // Listeners are told of the close after the reload starts, using the scene and request id
        // of this show.
        ArrayList listeners = ads2.AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((ads2.AdsEventListener) listeners.get(i))
                        .onAdClosed(AdType.AppOpen, 
                                new admodel.AdInfo(scene, requestId));
            }
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
        AdmobAppOpenAdProvider.LOG.error("==> onAdFailedToShowFullScreenContent, errCode: " + adError.getCode() + ", msg: " + adError.getMessage(), null);
        // Dropping the failed ad makes isAdReady false, so the doLoadAd below fetches a
        // replacement instead of skipping.
        provider.appOpenAd = null;
        if (listener != null) {
            listener.onAdFailedToShow();
        }
        provider.doLoadAd();
    }

    @Override
    public void onAdShowedFullScreenContent() {
        MultiCallbackAdapter.logConcat("==> onAdShowedFullScreenContent, ad source name: ", SeekCallback.getAdSourceName(ad.getResponseInfo()), AdmobAppOpenAdProvider.LOG);
        // Cleared as soon as the ad shows, so a second showAd fails as not ready; the reload waits
        // until dismissal or failure.
        provider.appOpenAd = null;
        if (listener != null) {
            listener.onAdShowed();
        }
        ArrayList listeners = ads2.AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((ads2.AdsEventListener) listeners.get(i))
                        .onAdStarted(AdType.AppOpen, 
                                new admodel.AdInfo(scene, requestId));
            }
        }
    }

    @Override
    public void onAdImpression() {
        // Impressions are only logged; neither the listener nor the registry hears of them.
        AdmobAppOpenAdProvider.LOG.debug("==> onAdImpression");
    }

    @Override
    public void onAdClicked() {
        AdmobAppOpenAdProvider.LOG.debug("==> onAdClicked");
        ArrayList listeners = ads2.AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                ((ads2.AdsEventListener) listeners.get(i))
                        .onAdError(AdType.AppOpen, 
                                new admodel.AdInfo(scene, requestId));
            }
        }
    }
}
