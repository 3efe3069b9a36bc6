/*
 * Relays AdMob banner lifecycle callbacks for one shown banner to the caller's ShowAdListener and
 * to every listener in AdsListenerRegistry. Load, click and impression events go to the registry
 * listeners, while only load failure and impression reach the ShowAdListener. Each successful load
 * replaces the provider's shared loadId with a fresh UUID. Later click and impression events
 * report that id together with the scene in an AdInfo, so events from one load can be grouped.
 */
package ads;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;
import java.util.UUID;

import admodel.AdInfo;
import com.velvotra.core.model.AdType;
import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;
import ads2.AdsManager;

public final class AdmobBannerAdListener extends AdListener {
    public final String scene;
    public final AdmobBannerAdProvider provider;
    public final AdsManager.ShowAdListener listener;
    public final AdView adView;

    /**
     * The provider itself is kept rather than a copy of its loadId, so each event reads the loadId
     * current at the moment it fires; listener may be null.
     */
    public AdmobBannerAdListener(AdmobBannerAdProvider provider, String scene, AdView adView,
                                 AdsManager.ShowAdListener listener) {
        super();
        this.provider = provider;
        this.scene = scene;
        this.adView = adView;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AdmobBannerAdProvider.LOG.debug("==> onAdClicked");
        // The registry list is read in place and its size is taken once before the loop, so a
        // listener added during dispatch is not called in this pass.
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                AdsEventListener listener = (AdsEventListener) listeners.get(i);
                listener.onAdClicked(AdType.Banner, new AdInfo(this.scene, this.provider.loadId));
            }
        }
    }

    @Override
    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
        AdmobBannerAdProvider.LOG.error("==> onAdFailedToLoad, errorCode: "
                + adError.getCode() + ", msg: " + adError
                .getMessage() + ", scene: " + this.scene, null);
        // The listener may be null; onAdImpression checks it the same way.
        if (this.listener != null) {
            this.listener.onShowFailed();
        }
    }


    @Override
    public void onAdImpression() {
        // The log names the ad source taken from the AdView's current response info.
        MultiCallbackAdapter.concatAndLog("==> onAdImpression, ad source name: ",
                SeekCallback.getAdSourceName(adView.getResponseInfo()), AdmobBannerAdProvider.LOG);
        if (this.listener != null) {
            this.listener.onAdShowed();
        }
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                AdsEventListener listener = (AdsEventListener) listeners.get(i);
                listener.onAdShowed(AdType.Banner, new AdInfo(this.scene, provider.loadId));
            }
        }
    }

    @Override
    public void onAdLoaded() {
        AdmobBannerAdProvider.LOG.debug("==> onAdLoaded, scene: ".concat(this.scene));
        // A new id per load; onAdClicked and onAdImpression read it afterwards, so a click after a
        // reload reports the new id, not the one from the first load.
        provider.loadId = UUID.randomUUID().toString();
        ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
        if (!listeners.isEmpty()) {
            int size = listeners.size();
            for (int i = 0; i < size; i++) {
                AdsEventListener adsEventListener = (AdsEventListener) listeners.get(i);
                adsEventListener.onAdLoaded();
            }
        }
    }
}
