package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import app.callbacks.HotTopicsCallback;
import newserror.HotTopicsException;
import newsmodel.HotTopicsResult;

/**
 * Bridges hot-topic request results back to the activity; both outcomes are handed to the UI
 * thread because the callback may arrive on another thread.
 */
public final class HotTopicsRequestCallback implements HotTopicsCallback {
    
    public final HotDailyNewsActivity activity;
    
    public HotTopicsRequestCallback(HotDailyNewsActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onSuccess(@NonNull HotTopicsResult result) {
        activity.runOnUiThread(new com.ironsource.sdk.controller.i0_2(1, this, result));
    }
    
    @Override
    public void onError(@NonNull HotTopicsException e) {
        // The message is logged before the UI task is posted, so failure reaches the log even if
        // the activity is gone.
        HotDailyNewsActivity.logger.error("requestHotTopics error: " + e.getMessage(), null);
        activity.runOnUiThread(new UiTaskRunnable(this, 0));
    }
}
