/*
 * Dispatches a deferred result by taskType. Only type 0 does anything: it casts target to
 * VideoNewsPresenter, callbackArg to VideoNewsState and dataArg to List, and passes them to the
 * active view's onBatchLoaded.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import news.holder.VideoNewsState;
import app.ui.contract.VideoListView;

import java.util.List;

// 按 taskType 分派：0 展示评论列表，其它回调加载错误
public final class VideoNewsCallbackRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object callbackArg;
    public final Object dataArg;

    /**
     * taskType is the last constructor argument here, while the other dispatch runnables take it
     * first.
     */
    public VideoNewsCallbackRunnable(Object target, Object callbackArg, Object dataArg, int i) {
        this.taskType = i;
        this.target = target;
        this.callbackArg = callbackArg;
        this.dataArg = dataArg;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object dataObject = dataArg;
        Object callbackObject = callbackArg;
        Object targetObject = target;
        switch (i) {
            case 0:
                VideoNewsPresenter videoNewsPresenter = (VideoNewsPresenter) targetObject;
                VideoNewsState videoNewsState = (VideoNewsState) callbackObject;
                List list = (List) dataObject;
                // If the view was detached while the comments were being parsed, the list is
                // dropped.
                final VideoListView view = videoNewsPresenter.getActiveView();
                if (view != null) {
                    view.onBatchLoaded(videoNewsState, list);
                }
                return;
            // other kinds are built nowhere; they named NewsLoadCallback.onLoadError(ApiError, boolean) of another version
        }
    }
}
