/*
 * Receives the outcome of a hot topics request for the daily hot news screen and moves it to the
 * UI thread: topics are loaded into the screen only if it is still alive, while an error is logged
 * and a mode-0 runnable is posted.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.callback2.HotTopicsCallback;
import error.ApiException;
import news.model.HotTopicsData;

public final class HotTopicsRequestCallback implements HotTopicsCallback {
    
    public final HotDailyNewsActivity activity;
    
    public HotTopicsRequestCallback(HotDailyNewsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onChanged(@NonNull HotTopicsData result) {
        activity.runOnUiThread(() -> {
            // Posted, so the activity may be closing by the time it runs.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                HotDailyNewsActivity.loadHotTopics(activity, result.getTopics());
            }
        });
    }
    
    @Override
    public void onAdded(@NonNull ApiException e) {
        HotDailyNewsActivity.logger.error("requestHotTopics error: " + e.getMessage(), null);
        activity.runOnUiThread(new ActivityRunnable(this, 0));
    }
}
