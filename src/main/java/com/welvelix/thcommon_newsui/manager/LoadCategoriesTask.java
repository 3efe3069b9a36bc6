/*
 * Loads the categories whose is_display is false through the manager's filterByDisplay and hands
 * the list, or the exception, to the callback by posting to the manager's main-looper handler, so
 * the callback always runs on the main thread whatever thread runs this task.
 */
package com.welvelix.thcommon_newsui.manager;

import android.os.Handler;

import com.welvelix.thcommon_newsui.ui.activity.NewsCategoryListCallback;

import java.util.ArrayList;

import app.logging.Logger2;

public final class LoadCategoriesTask implements Runnable {
    public final NewsCategoryDataManager manager;
    public final NewsCategoryListCallback callback;

    public LoadCategoriesTask(NewsCategoryDataManager newsCategoryDataManager, NewsCategoryListCallback newsCategoryListCallback) {
        this.manager = newsCategoryDataManager;
        this.callback = newsCategoryListCallback;
    }

    @Override
    public final void run() {
        NewsCategoryDataManager manager = this.manager;
        Handler handler = manager.mainHandler;
        NewsCategoryListCallback callback = this.callback;
        Logger2 logger = NewsCategoryDataManager.LOG;
        try {
            // filterByDisplay catches its own parsing errors and returns what it collected, so a
            // damaged file usually arrives here as a short or empty list rather than in the catch.
            ArrayList result = manager.filterByDisplay(false);
            logger.info("getHiddenCategories() success, size=" + result.size());

            logger.info("postSuccess(load) called");
            handler.post(() -> callback.onLoaded(result));
        } catch (Exception e) {
            logger.error("getHiddenCategories() error", e);

            logger.info("postError(load) called");
            handler.post(() -> callback.onError(e));
        }
    }
}
