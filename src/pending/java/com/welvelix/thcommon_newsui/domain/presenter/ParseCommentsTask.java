package com.welvelix.thcommon_newsui.domain.presenter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welvelix.thcommon_newscore.data.entity.NewsComment;

import app.callback2.ErrorCallback;
import androidx.annotation.MainThread;
import news.holder.VideoNewsState;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Parses a JSON list of comments off the main thread and posts the outcome to the main thread.
 */
public final class ParseCommentsTask implements Runnable {
    public final ErrorCallback presenter;
    public final String json;
    public final VideoNewsState listener;

    public ParseCommentsTask(ErrorCallback presenter, String json, VideoNewsState listener) {
        this.presenter = presenter;
        this.json = json;
        this.listener = listener;
    }

    @Override
    public void run() {
        ErrorCallback presenter = this.presenter;
        String json = this.json;
        VideoNewsState listener = this.listener;
        // The anonymous subclass keeps the generic List<NewsComment> type so Gson builds
        // NewsComment elements and not untyped maps.
        TypeToken<List<NewsComment>> token = new TypeToken<List<NewsComment>>() {
        };
        Type type = token.getType();
        List<NewsComment> comments;
        try {
            Gson gson = new Gson();
            comments = gson.fromJson(json, type);
        } catch (Exception ex) {
            VideoNewsDetailPresenter.LOG.error("loadVideoNewsComments parse error.", ex);
            MainThread.post(new com.applovin.impl.mediation.ads.s_2(2, presenter, listener));
            return;
        }
        // Gson returns null for null or empty input, so this reports an empty list and not a
        // failure.
        if (comments == null) {
            comments = new ArrayList<NewsComment>();
        }
        MainThread.post(new com.applovin.impl.mediation.ads.t_2(presenter, listener, comments, 1));
    }
}
