/*
 * Completion signal for one waterfall layer load: either outcome counts down the shared latch, and
 * only success records the layer as the provider's currentLayer.
 */
package bench.ad;

import androidx.annotation.NonNull;

import java.util.concurrent.CountDownLatch;

public final class WaterfallCallback {
    public final WaterfallAdProvider provider;

    public final CountDownLatch latch;
    public final WaterfallLayer layer;

    public WaterfallCallback(WaterfallAdProvider adProvider, CountDownLatch latch, WaterfallLayer layer) {
        this.provider = adProvider;
        this.latch = latch;
        this.layer = layer;
    }

    public final void onLoaded() {
        provider.currentLayer = layer;
        latch.countDown();
    }

    /**
     * The error details are dropped, and currentLayer keeps whatever value it already held.
     */
    public final void onFailed(int errorCode, @NonNull String errMsg) {
        latch.countDown();
    }
}
