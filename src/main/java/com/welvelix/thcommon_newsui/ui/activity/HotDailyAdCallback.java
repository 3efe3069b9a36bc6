/*
 * Runs a follow-up action once an ad attempt on HotDailyNewsActivity ends, and marks the activity
 * as allowed to exit when an ad was shown.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import app.ads8.AdManager;

public final class HotDailyAdCallback implements AdManager.AdShowCallback {
    public final Runnable action;
    public final HotDailyNewsActivity activity;

    public HotDailyAdCallback(HotDailyNewsActivity activity, Runnable action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onFinished(boolean shown) {
        // The action is skipped if the activity is finishing or destroyed.
        if (!activity.isFinishing()) {
            if (activity.isDestroyed()) return;
            if (shown) {
                // When no ad was shown exitAllowed keeps its current value, but the action still
                // runs.
                activity.exitAllowed = true;
            }
            action.run();
        }
    }

    @Override
    public final void onAdShowed() {
        activity.exitAllowed = true;
        action.run();
    }
}
