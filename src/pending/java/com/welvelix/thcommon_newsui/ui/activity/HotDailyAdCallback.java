package com.welvelix.thcommon_newsui.ui.activity;

import ads.AdShowHelper;

/**
 * Runs the pending action once an ad has finished or shown.
 */
public final class HotDailyAdCallback implements AdShowHelper.AdShowCallback {
    public final FileStatUtils action;
    public final HotDailyNewsActivity activity;

    public HotDailyAdCallback(HotDailyNewsActivity activity, FileStatUtils action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onAdFinished(boolean z) {
        // A finishing or destroyed activity skips the action so the screen is not updated after
        // teardown.
        if (!activity.isFinishing()) {
            if (activity.isDestroyed()) return;
            if (z) {
                // The ad is counted as shown only when the finish callback says so.
                activity.adShowed = true;
            }
            action.run();
        }
    }

    @Override
    public final void onAdShowed() {
        activity.adShowed = true;
        // This path runs without a lifecycle check, unlike onAdFinished.
        action.run();
    }
}
