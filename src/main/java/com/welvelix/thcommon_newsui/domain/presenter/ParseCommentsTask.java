/*
 * Parses a JSON array of comments for a video item and reports the outcome to the detail
 * presenter's view. Parsing uses the Gson held by NewsApiClient's json parser. On any exception
 * the task logs the error and posts onVideoHidden; otherwise it posts onVideosLoaded with the
 * list.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import comment.Comment;

import app.ui.contract.NewsDetailView;
import com.welvelix.common.AppContext;
import news.holder.VideoNewsState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class ParseCommentsTask implements Runnable {
    public final VideoNewsDetailPresenter presenter;
    public final String json;
    public final VideoNewsState listener;

    public ParseCommentsTask(VideoNewsDetailPresenter presenter, String json, VideoNewsState listener) {
        this.presenter = presenter;
        this.json = json;
        this.listener = listener;
    }

    @Override
    public void run() {
        VideoNewsDetailPresenter presenter = this.presenter;
        String json = this.json;
        VideoNewsState listener = this.listener;
        // The anonymous subclass keeps the generic List<Comment> type so Gson builds
        // Comment elements and not untyped maps.
        TypeToken<List<Comment>> token = new TypeToken<List<Comment>>() {
        };
        Type type = token.getType();
        List<Comment> comments;
        try {
            Gson gson = app.news.NewsApiClient.getInstance().jsonParser.gson;
            // Gson returns null when given a null or empty string, which the null check below
            // handles.
            comments = gson.fromJson(json, type);
        } catch (Exception ex) {
            VideoNewsDetailPresenter.LOG.error("loadVideoNewsComments parse error.", ex);
            // The view is looked up inside the posted runnable, so a view that has gone by the
            // time it runs is skipped.
            AppContext.post(() -> {
                NewsDetailView view = presenter.getView();
                if (view != null) {
                    view.onVideoHidden(listener);
                }
            });
            return;
        }
        // The view always receives a list, even an empty one, and never null.
        if (comments == null) {
            comments = new ArrayList<Comment>();
        }
        final List<Comment> parsed = comments;
        AppContext.post(() -> {
            NewsDetailView view = presenter.getView();
            if (view != null) {
                view.onVideosLoaded(listener, parsed);
            }
        });
    }
}
