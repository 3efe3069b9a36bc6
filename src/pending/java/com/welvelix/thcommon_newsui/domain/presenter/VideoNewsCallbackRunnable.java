package com.welvelix.thcommon_newsui.domain.presenter;

import app.ui2.NewsLoadCallback;
import error.ApiError;
import news.holder.VideoNewsState;
import news.model.ErrorInfo;
import app.ui.contract.VideoListView;

import java.util.List;

// 按 taskType 分派：0 展示评论列表，其它回调加载错误
public final class VideoNewsCallbackRunnable implements Runnable {
    /**
     * Selects the branch in run. Each branch casts target, callbackArg and dataArg to different
     * types, so the constructor arguments must match taskType.
     */
    public final int taskType;
    public final Object target;
    public final Object callbackArg;
    public final Object dataArg;

    public VideoNewsCallbackRunnable(Object target, Object callbackArg, Object dataArg, int i) {
        this.taskType = i;
        this.target = target;
        this.callbackArg = callbackArg;
        this.dataArg = dataArg;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object obj = dataArg;
        Object obj2 = callbackArg;
        Object obj3 = target;
        switch (i) {
            // Expects a LoadCommentsCallback, a VideoNewsState and a List.
            case 0:
                VideoNewsPresenter videoNewsPresenter = (VideoNewsPresenter) obj3;
                VideoNewsState videoNewsState = (VideoNewsState) obj2;
                List list = (List) obj;
                final VideoListView view = videoNewsPresenter.getActiveView();
                // The comments are dropped when the presenter's view is gone.
                if (view != null) {
                    view.onBatchLoaded(videoNewsState, list);
                }
                return;
            default:
                // Any other type expects a NewsLoadCallback, an ErrorInfo and a message
                // String. The error is reported as not from cache.
                NewsLoadCallback loadCallback = (NewsLoadCallback) obj3;
                ErrorInfo errorResponse = (ErrorInfo) obj2;
                String str = (String) obj;
                loadCallback.onLoadError(new ApiError(errorResponse.getCode(), str), false);
                return;
        }
    }
}
