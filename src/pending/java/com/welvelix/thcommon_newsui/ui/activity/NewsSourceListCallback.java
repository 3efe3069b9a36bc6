/*
 * Receives the result of a news source list request for HotDailyNewsActivity and hands both
 * outcomes to the activity's UI thread. An error is logged, and then a DelayedTaskRunnable with
 * code 0 is posted. On success, a runnable with code 1 carrying the list is posted. Both paths go
 * through runOnUiThread, so the callbacks may arrive on any thread.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import exceptions.HotTopicsException;
import app.news.NewsCategoryCallback;

public final class NewsSourceListCallback implements NewsCategoryCallback {
    public final HotDailyNewsActivity activity;

    public NewsSourceListCallback(HotDailyNewsActivity hotDailyNewsActivity) {
        this.activity = hotDailyNewsActivity;
    }

    @Override // app.news.NewsCategoryCallback
    public final void onError(@NonNull HotTopicsException hotTopicsException) {
        HotDailyNewsActivity.logger.error("requestNewsSourceDataList error: " + hotTopicsException.getMessage(), null);
        this.activity.runOnUiThread(new DelayedTaskRunnable(this, 0));
    }

    @Override // app.news.NewsCategoryCallback
    public final void onSuccess(@Nullable String str, @NonNull List list, boolean z) {
        this.activity.runOnUiThread(new com.facebook.appevents.r_2(1, this, list));
    }
}
