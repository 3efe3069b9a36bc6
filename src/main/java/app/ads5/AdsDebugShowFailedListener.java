package app.ads5;

import ads2.AdsManager;
import app.logging.Logger2;

/**
 * Logs a banner that failed to show; no other action.
 */
public final class AdsDebugShowFailedListener implements AdsManager.ShowAdListener {
    private static final Logger2 LOG = Logger2.forClass(AdsDebugShowFailedListener.class);

    @Override
    public final void onAdFailedToShow() {
        LOG.error("onAdFailedToShow", null);
    }
}
