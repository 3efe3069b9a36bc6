/*
 * Sends the click through the activity's OnBackPressedDispatcher, so registered back callbacks run
 * just as they do for the system back button, rather than the activity being finished directly.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import app.logging.Logger2;

public final class HotDailyBackClickListener implements View.OnClickListener {
    public final HotDailyNewsActivity activity;

    public HotDailyBackClickListener(HotDailyNewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger2 = HotDailyNewsActivity.logger;
        this.activity.getOnBackPressedDispatcher().onBackPressed();
    }
}
