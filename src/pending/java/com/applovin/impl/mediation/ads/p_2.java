/*
 * Runnable that either passes its fields to MaxFullscreenAdImpl.m for type 0, where f must be an
 * Activity, or reloads a topic news list for a NewsTopicPresenter. In the second branch c is the
 * topic id and d the page token. The presenter's running request is cancelled first, a
 * TopicNewsRequest is built from the current region and language, and the new call replaces
 * currentCall.
 */
package com.applovin.impl.mediation.ads;

import android.app.Activity;
import android.content.Context;

import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter$TopicCallback;

import news.model.CategoryRequest;
import newsmodel.TopicNewsRequest;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

public final class p_2 implements Runnable {
    public final int b;
    public final Object e;
    public final String c;
    public final String d;
    public final Context f;

    public p_2(Object target, String id, String token, Context context, int type) {
        this.b = type;
        this.e = target;
        this.c = id;
        this.d = token;
        this.f = context;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                MaxFullscreenAdImpl.m((MaxFullscreenAdImpl) this.e, this.c, this.d, (Activity) this.f);
                return;
            default:
                NewsTopicPresenter presenter = (NewsTopicPresenter) this.e;
                RequestCall call = presenter.currentCall;
                if (call != null) {
                    // Cancelling first drops the earlier request this presenter started before
                    // currentCall is overwritten.
                    call.cancel();
                }
                CategoryRequest request = NewsTopicPresenter.createCategoryRequest();
                TopicNewsRequest topicRequest = new TopicNewsRequest(request.region, request.language, this.c);
                topicRequest.pageToken = this.d;
                NewsTopicPresenter$TopicCallback listener = new NewsTopicPresenter$TopicCallback(presenter);
                presenter.currentCall = NewsRequests.loadTopicNewsList(this.f, topicRequest, listener);
                return;
        }
    }
}
