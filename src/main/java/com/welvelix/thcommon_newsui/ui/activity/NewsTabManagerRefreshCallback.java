/*
 * Success callback for a category refresh that hands the follow-up work to a CategoryLoadRunnable
 * with code 0, posted through AppContext.post for NewsTabManagerActivity; onError leaves
 * everything unchanged.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.common.AppContext;
import app.logging.Logger2;

public final class NewsTabManagerRefreshCallback implements NewsCategoryDataManager.Callback {
    public final NewsTabManagerActivity activity;

    public NewsTabManagerRefreshCallback(NewsTabManagerActivity activity) {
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
