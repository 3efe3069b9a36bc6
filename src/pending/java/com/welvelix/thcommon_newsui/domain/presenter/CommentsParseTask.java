/*
 * Parses a comments JSON string into a list off the main thread and hands either the list or a
 * parse failure to the callback on the main thread. A null parse result becomes an empty list, so
 * success always delivers a non-null list.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.google.gson.Gson;
import com.ironsource.hj_2;
import com.applovin.impl.mediation.ads.l_2;
import com.welvelix.common.AppContext;
import app.callback2.ErrorCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class CommentsParseTask implements Runnable {
    public final NewsSummeryPresenter.CommentsCallback listener;
    public final String json;

    public CommentsParseTask(NewsSummeryPresenter.CommentsCallback errorCallback, String str) {
        this.listener = errorCallback;
        this.json = str;
    }

    @Override
    public final void run() {
        List list;
        ErrorCallback errorCallback = this.listener;
        String str = this.json;
        Type type = new NewsListTypeToken().getCapturedType();
        try {
            // Any Gson exception stops the task after the failure is posted, so the callback gets
            // exactly one of the two results.
            list = (List) new Gson().fromJson(str, type);
        } catch (Exception e) {
            NewsSummeryPresenter.LOGGER.error("loadNewsCommentsData parse error.", e);
            AppContext.runOnMainThread(new l_2(errorCallback, 1));
            return;
        }
        if (list == null) {
            list = new ArrayList<>();
        }
        AppContext.runOnMainThread(new hj_2(1, errorCallback, list));
    }
}
