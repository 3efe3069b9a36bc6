/*
 * Runnable whose kind picks the work: 0 reloads both category lists of a news tab manager
 * activity, 1 starts playback through a video play manager's controller, and any other value
 * reports a fixed topic-list category ApiError to an error handler. The target is cast to the type
 * its kind expects each time the runnable runs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newsui.manager.LoadCategoriesTask;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.manager.TopicLoadErrorHandler;
import app.player.fullscreen.VideoPlayManagerImpl;
import error.ApiError;

public final class CategoryLoadRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CategoryLoadRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                NewsTabManagerActivity newsTabManagerActivity = (NewsTabManagerActivity) this.target;
                // Nothing is loaded unless the hidden-category adapter exists, and the display
                // categories are fetched only when the display adapter also exists.
                if (newsTabManagerActivity.hiddenCategoryAdapter != null) {
                    NewsCategoryDataManager newsCategoryDataManager = NewsCategoryDataManager.getInstance();
                    NewsCategoryListCallback newsCategoryListCallback = new NewsCategoryListCallback(newsTabManagerActivity);
                    newsCategoryDataManager.getClass();
                    NewsCategoryDataManager.LOG.debug("getHiddenCategories() called");
                    // Hidden categories load as a task handed to the manager's executor, not
                    // inline on this thread, while display categories go through
                    // getDisplayCategories with their own callback.
                    newsCategoryDataManager.executor.execute(new LoadCategoriesTask(newsCategoryDataManager, newsCategoryListCallback));
                    if (newsTabManagerActivity.displayCategoryAdapter != null) {
                        NewsCategoryDataManager.getInstance().getDisplayCategories(new NewsTabCategoriesCallback(newsTabManagerActivity));
                        return;
                    }
                    return;
                }
                return;
            }
            case 1:
                ((VideoPlayManagerImpl) this.target).controller.play(false, true, null);
                return;
            // Any kind other than 0 or 1 lands here, so the target must then be a
            // TopicLoadErrorHandler.
            default:
                Object errorHandler = this.target;
                ((TopicLoadErrorHandler) errorHandler).handleError(new ApiError(10004, "topic list category error."));
                return;
        }
    }
}
