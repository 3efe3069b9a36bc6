package com.welvelix.thcommon_newsui.domain.presenter;

import com.google.gson.Gson;

import app.news.CommentsCallback;
import news.holder.VideoNewsState;
import com.welvelix.common.AppContext;
import app.news.VideoNewsErrorRunnable;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// 解析评论 JSON 后将结果交给回调
public final class VideoCommentsParseTask implements Runnable {
    /**
     * Parses the comment JSON, then posts either the list or an error through AppContext.execute.
     */
    public final VideoNewsPresenter$LoadCommentsCallback loadCallback;
    public final String responseBody;
    public final VideoNewsState videoNews;

    public VideoCommentsParseTask(VideoNewsPresenter$LoadCommentsCallback callback,
                           String responseBody,
                           VideoNewsState videoNews) {
        this.loadCallback = callback;
        this.responseBody = responseBody;
        this.videoNews = videoNews;
    }

    @Override
    public final void run() {
        final CommentsCallback callback = loadCallback;
        final String responseBodyStr = responseBody;
        final VideoNewsState currentState = videoNews;

        final Type type =
                new VideoNewsPresenter$LoadCommentsCallback$CommentListType().b();

        List commentInfoList;
        try {
            // Malformed JSON posts error code 2 instead of a list.
            commentInfoList = new Gson().fromJson(responseBodyStr, type);
        } catch (Exception e) {
            VideoNewsPresenter.LOG.error("loadVideoNewsComments parse error.", e);
            AppContext.execute(new VideoNewsErrorRunnable(2, callback, currentState));
            return;
        }
        // Gson returns null for empty input, so an empty list is passed on instead.
        if (commentInfoList == null) {
            commentInfoList = new ArrayList<>();
        }
        // Type 0 tells VideoNewsCallbackRunnable to show comments.
        AppContext.execute(new VideoNewsCallbackRunnable(callback, currentState, commentInfoList, 0));
    }
}
