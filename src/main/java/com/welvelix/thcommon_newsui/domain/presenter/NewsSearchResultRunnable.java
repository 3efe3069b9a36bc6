/*
 * Delivers a result chosen by taskType. Type 0 hands a loaded NewsSourceResponse to the
 * NewsSearchPresenter's attached view. Any other type treats target as a CommentCallback and
 * payload as an IOException and reports it as ApiError 10001.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import java.io.IOException;

import app.callback2.CommentCallback;
import error.ApiError;
import news.model.NewsSourceResponse;
import app.ui.contract.NewsSearchView;

public final class NewsSearchResultRunnable implements Runnable {
    /**
     * 0 selects source-list delivery and every other value the error path; target and payload must
     * have the types of the chosen path, or the casts throw ClassCastException.
     */
    public final int taskType;
    public final Object target;
    public final Object payload;

    public NewsSearchResultRunnable(int i, Object target, Object payload) {
        this.taskType = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object payloadObject = payload;
        Object targetObject = target;
        switch (i) {
            case 0:
                final NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) targetObject;
                final NewsSourceResponse response = (NewsSourceResponse) payloadObject;
                final NewsSearchView view = newsSearchPresenter.getAttachedView();
                if (view == null) {
                    return;
                }
                // A null response, or one with null data, leaves the view untouched.
                if (response != null && response.getData() != null) {
                    view.onSourcesLoaded(response.getData());
                }
                return;
            default:
                CommentCallback commentCallback = (CommentCallback) targetObject;
                IOException iOException = (IOException) payloadObject;
                // An IOException without a message yields an empty message instead of null.
                String fallbackMessage = "";
                commentCallback.onLoaded(
                        new ApiError(10001, iOException.getMessage() == null ? fallbackMessage : iOException.getMessage()));
                return;
        }
    }
}
