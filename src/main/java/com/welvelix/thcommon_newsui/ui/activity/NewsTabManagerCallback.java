/*
 * When the category data manager reports success, posts a CategoryLoadRunnable with code 0 for
 * NewsTabManagerActivity through AppContext.post. Failures are ignored, and nothing is posted for
 * them.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class NewsTabManagerCallback implements NewsCategoryDataManager.Callback {
    public final NewsTabManagerActivity activity;

    public NewsTabManagerCallback(NewsTabManagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onError(Exception exception) {
    }

    @Override
    public final void onSuccess() {
        Logger2 logger2 = NewsTabManagerActivity.logger;
        AppContext.post(new CategoryLoadRunnable(this.activity, 0));
    }
}
