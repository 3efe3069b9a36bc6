/*
 * Forwards the display events of one interstitial shown by PangleInterstitialProvider to the
 * caller's DisplayCallback. Dismissal and show failure both clear the provider's interstitialAd,
 * so the provider reports not ready until the next load. After a successful show, the provider's
 * currentLayer is turned into a revenue impression event and delivered to each listener in
 * AdsListenerRegistry.
 */
package app.pangle;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import ads.revenue.AdImpressionEvent;

import android.content.Context;

import androidx.annotation.NonNull;

import bench.ad.AdParam;
import bench.ad.DisplayCallback;

import com.bytedance.sdk.openadsdk.api.interstitial.PAGInterstitialAdInteractionCallback;
import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;

import format.AdFormat;

import java.util.ArrayList;

// PAGInterstitialAdInteractionCallback wrapper
public final class InterstitialInteractionCallback extends PAGInterstitialAdInteractionCallback {
    public final PangleInterstitialProvider provider;
    public final DisplayCallback loadCallback;
    public final Context context;
    public final String placement;

    public InterstitialInteractionCallback(PangleInterstitialProvider provider, DisplayCallback loadCallback, Context context, String placement) {
        this.provider = provider;
        this.loadCallback = loadCallback;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public final void onAdDismissed() {
        // The ad is cleared before onDismissed, so the caller sees the provider empty and cannot
        // show this spent interstitial again.
        provider.interstitialAd = null;
        loadCallback.onDismissed();
    }

    @Override
    public final void onAdShowFailed(@NonNull PAGErrorModel error) {
        // A failed show drops the ad as well; the SDK's error code and message are passed on
        // unchanged.
        provider.interstitialAd = null;
        loadCallback.onShowFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public final void onAdShowed() {
        // The caller is notified first, so the show is reported even when no layer exists to build
        // an event from.
        loadCallback.onShown();
        // The layer's AdParam supplies the unit id and ecpm for the event. Without a layer only an
        // error is logged and no listener is called.
        AdParam layer = provider.currentLayer;
        if (layer != null) {
            BenchEventFactory factory = BenchEventFactory.getInstance();
            AdFormat type = provider.getAdType();
            factory.getClass();
            AdImpressionEvent event = BenchEventFactory.buildAdEvent(context, type, layer, placement);
            ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
            if (!listeners.isEmpty()) {
                // The size is read once before the loop, and each listener receives the same event
                // instance.
                int size = listeners.size();
                int i = 0;
                while (i < size) {
                    Object listener = listeners.get(i);
                    i++;
                    ((AdsEventListener) listener).onAdPaid(event);
                }
            }
        } else {
            PangleInterstitialProvider.LOG.error("Failed to get loaded param", null);
        }
    }
}
