/*
 * Deserializes a comment body into a List of Comment with the shared Gson instance. A parse
 * failure is treated like a failed load and hides the item in VideoNewsPresenter's active view.
 * Otherwise the list, possibly empty, is delivered through VideoNewsCallbackRunnable type 0.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import app.news.NewsApiClient;
import com.google.gson.reflect.TypeToken;

import app.ui.contract.VideoListView;
import comment.Comment;
import news.holder.VideoNewsState;
import com.welvelix.common.AppContext;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

// 解析评论 JSON 后将结果交给回调
public final class VideoCommentsParseTask implements Runnable {
    /**
     * Parses the comment JSON, then posts either the list or an error to the main thread through AppContext.post.
     */
    public final VideoNewsPresenter loadCallback;
    /**
     * Raw JSON text; Gson returns null for a null or empty string, and that case is handled below.
     */
    public final String responseBody;
    public final VideoNewsState videoNews;

    public VideoCommentsParseTask(VideoNewsPresenter callback,
                           String responseBody,
                           VideoNewsState videoNews) {
        this.loadCallback = callback;
        this.responseBody = responseBody;
        this.videoNews = videoNews;
    }

    @Override
    public final void run() {
        final VideoNewsPresenter callback = loadCallback;
        final String responseBodyStr = responseBody;
        final VideoNewsState currentState = videoNews;

        // The anonymous TypeToken subclass keeps the generic List<Comment> type, which a plain
        // class literal would lose.
        final Type type = new TypeToken<List<Comment>>() {
        }.getType();

        List commentInfoList;
        try {
            commentInfoList = NewsApiClient.getInstance().jsonParser.gson.fromJson(responseBodyStr, type);
        } catch (Exception e) {
            VideoNewsPresenter.LOG.error("loadVideoNewsComments parse error.", e);
            // Same as a failed load: the item's comments are hidden.
            AppContext.post(() -> {
                VideoListView view = callback.getActiveView();
                if (view != null) {
                    view.onItemHidden(currentState);
                }
            });
            return;
        }
        // A null result, such as from an empty body, becomes an empty list, so the view always
        // receives a non-null list.
        if (commentInfoList == null) {
            commentInfoList = new ArrayList<>();
        }
        // Argument order is target, state, data, then type; type 0 selects the comment-list path.
        AppContext.post(new VideoNewsCallbackRunnable(callback, currentState, commentInfoList, 0));
    }
}
