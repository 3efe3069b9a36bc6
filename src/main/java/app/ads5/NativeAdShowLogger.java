package app.ads5;

import ads2.AdsManager;
import app.logging.Logger2;

/**
 * Logs show success or failure for the debug native ad only.
 */
public final class NativeAdShowLogger implements AdsManager.AdShowCallback {
    private static final Logger2 LOG = Logger2.forClass(NativeAdShowLogger.class);

    @Override
    public final void onAdFailedToShow() {
        LOG.debug("onAdFailedToShow native ad");
    }

    @Override
    public final void onAdShowed() {
        LOG.debug("onAdShowed native ad");
    }
}
