/*
 * Forwards the display events of one app-open ad shown by PangleAppOpenProvider to the caller's
 * DisplayCallback. Dismissal and show failure both clear the provider's appOpenAd, so isReady
 * reports false until the next load. A successful show also builds a revenue impression event from
 * the provider's currentLayer and hands it to each listener in AdsListenerRegistry.
 */
package app.pangle;

import ads2.AdsEventListener;
import ads2.AdsListenerRegistry;

import ads.revenue.AdImpressionEvent;

import android.content.Context;

import androidx.annotation.NonNull;

import bench.ad.AdParam;
import bench.ad.DisplayCallback;

import com.bytedance.sdk.openadsdk.api.model.PAGErrorModel;
import com.bytedance.sdk.openadsdk.api.open.PAGAppOpenAdInteractionCallback;

import format.AdFormat;

import java.util.ArrayList;

// PAGAppOpenAdInteractionCallback wrapper
public final class AppOpenInteractionCallback extends PAGAppOpenAdInteractionCallback {
    public final PangleAppOpenProvider provider;
    public final DisplayCallback loadCallback;
    public final Context context;
    public final String placement;

    public AppOpenInteractionCallback(PangleAppOpenProvider provider, DisplayCallback loadCallback, Context context, String placement) {
        this.provider = provider;
        this.loadCallback = loadCallback;
        this.context = context;
        this.placement = placement;
    }

    @Override
    public final void onAdDismissed() {
        // The ad is cleared before the caller hears of the dismissal, so the caller already sees
        // an empty provider and cannot show this spent ad again.
        provider.appOpenAd = null;
        loadCallback.onDismissed();
    }

    @Override
    public final void onAdShowFailed(@NonNull PAGErrorModel error) {
        // A failed show also drops the ad; the SDK's error code and message go to the caller
        // unchanged.
        provider.appOpenAd = null;
        loadCallback.onShowFailed(error.getErrorCode(), error.getErrorMessage());
    }

    @Override
    public final void onAdShowed() {
        // The caller is told of the show before any revenue reporting, so it is notified even when
        // no layer is available.
        loadCallback.onShown();
        // The revenue figure comes from the loaded layer's AdParam. Without a layer no event is
        // built and only an error is logged.
        AdParam layer = provider.currentLayer;
        if (layer != null) {
            BenchEventFactory factory = BenchEventFactory.getInstance();
            AdFormat type = provider.getAdType();
            factory.getClass();
            AdImpressionEvent event = BenchEventFactory.buildAdEvent(context, type, layer, placement);
            ArrayList listeners = AdsListenerRegistry.INSTANCE.listeners;
            if (!listeners.isEmpty()) {
                // The size is read once before the loop, and every listener receives the same
                // event object.
                int size = listeners.size();
                int i = 0;
                while (i < size) {
                    Object listener = listeners.get(i);
                    i++;
                    ((AdsEventListener) listener).onAdPaid(event);
                }
            }
        } else {
            PangleAppOpenProvider.LOG.error("Failed to get loaded param", null);
        }
    }
}
