/*
 * Receives the result of the hot daily news request for HotDailyNewsActivity. It hands both
 * outcomes to the UI thread, along with the presenter and the three views it was built with.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;

import error.ApiException;
import app.explore.ui.NewsFeedCallback;
import app.callback2.HotDailyNewsCallback;
import news.model.NewsListResponse;

public final class NewsRequestCallback implements HotDailyNewsCallback {

    public final HotDailyNewsActivity activity;
    public final NewsFeedCallback presenter;
    public final View viewA;
    public final View viewB;
    public final View viewC;

    public NewsRequestCallback(HotDailyNewsActivity outer, NewsFeedCallback presenter, View viewA, View viewB, View viewC) {
        this.activity = outer;
        this.presenter = presenter;
        this.viewA = viewA;
        this.viewB = viewB;
        this.viewC = viewC;
    }

    @Override
    public void onDetail(@NonNull final NewsListResponse response) {
        // Success posts a layout runnable that carries the response. runOnUiThread runs it at once
        // if already on the UI thread, and queues it otherwise.
        activity.runOnUiThread(new HotNewsLayoutRunnable(this, response, presenter, viewA, viewB, viewC));
    }

    @Override
    public void onItemAdded(@NonNull ApiException exception) {
        // A failure is logged, then a fallback runnable with no response goes to the UI thread.
        HotDailyNewsActivity.logger.error("requestHotDailyNews error: " + exception.getMessage(), null);
        activity.runOnUiThread(new HotNewsDeferredRunnable(this, presenter, viewA, viewB, viewC));
    }
}
