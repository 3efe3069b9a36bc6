package app.ads5;

import com.velvotra.director.activity.AdsDebugActivity;

import ads2.AdsManager;

/**
 * Logs a banner that failed to show; no other action.
 */
public final class AdsDebugShowFailedListener implements AdsManager.ShowAdListener {
    @Override
    public final void onAdFailedToShow() {
        AdsDebugActivity.z.error("onAdFailedToShow", null);
    }
}
