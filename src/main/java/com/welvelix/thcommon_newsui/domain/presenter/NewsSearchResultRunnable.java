package com.welvelix.thcommon_newsui.domain.presenter;

import java.io.IOException;

import app.callback2.CommentCallback;
import error.ApiError;
import news.model.NewsSourceResponse;
import app.ui.contract.NewsSearchView;

/**
 * Dispatches on taskType. The target and payload must match the types each branch casts to.
 */
public final class NewsSearchResultRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public NewsSearchResultRunnable(int i, Object obj, Object obj2) {
        this.taskType = i;
        this.target = obj;
        this.payload = obj2;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object obj = payload;
        Object obj2 = target;
        switch (i) {
            case 0:
                final NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) obj2;
                final NewsSourceResponse response = (NewsSourceResponse) obj;
                final NewsSearchView view = newsSearchPresenter.getAttachedView();
                if (view == null) {
                    return;
                }
                // A null response leaves the current suggestions as they are.
                if (response != null && response.getData() != null) {
                    view.onSourcesLoaded(response.getData());
                }
                return;
            default:
                CommentCallback commentCallback = (CommentCallback) obj2;
                IOException iOException = (IOException) obj;
                // A null exception message becomes an empty string, so ApiError always gets a
                // non-null message.
                String str = "";
                // All I/O failures here are reported with code 10001.
                commentCallback.onLoaded(
                        new ApiError(10001, iOException.getMessage() == null ? str : iOException.getMessage()));
                return;
        }
    }
}
