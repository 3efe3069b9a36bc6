/*
 * Click listener on the daily news screen that records a see-more analytics event and then opens
 * the news source screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import analytics.EventTracker;
import app.logging.Logger2;

public final class SeeMoreSourceClickListener implements View.OnClickListener {
    public final HotDailyNewsActivity activity;

    public SeeMoreSourceClickListener(HotDailyNewsActivity hotDailyNewsActivity) {
        this.activity = hotDailyNewsActivity;
    }

    @Override
    public final void onClick(View view) {
        Logger2 logger2 = HotDailyNewsActivity.logger;
        Context context = this.activity;
        EventTracker.getInstance().trackEvent("CLK_SeeMoreDailyBriefRecomNewsSource", null);
        // Starting from the activity as Context keeps the new screen in the current task.
        context.startActivity(new Intent(context, NewsSourceActivity.class));
    }
}
