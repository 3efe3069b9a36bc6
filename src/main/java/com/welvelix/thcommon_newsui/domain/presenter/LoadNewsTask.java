/*
 * Starts a For You news load for a NewsDataPresenter. It cancels the presenter's running
 * requestCall and builds the request from the category id through NewsRequestFactory. It then
 * passes the request and a DataResponseListener to NewsRequests.loadForYouNews and keeps the
 * returned call in requestCall.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import news.model.ForYouRequest;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import tts.NewsRequestFactory;

public final class LoadNewsTask implements Runnable {
    public final NewsDataPresenter presenter;
    public final String categoryId;
    public final int pageNumber;
    public final android.content.Context context;
    public final boolean fromCache;
    public final boolean forceRefresh;

    public LoadNewsTask(NewsDataPresenter presenter, String categoryId, int pageNumber, android.content.Context context, boolean fromCache, boolean forceRefresh) {
        this.presenter = presenter;
        this.categoryId = categoryId;
        this.pageNumber = pageNumber;
        this.context = context;
        this.fromCache = fromCache;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public void run() {
        NewsDataPresenter dataPresenter = presenter;
        RequestCall call = dataPresenter.requestCall;
        if (call != null) {
            call.cancel();
        }
        String categoryId = this.categoryId;
        // The For You feed pages by the cursor the fragment kept.
        ForYouRequest req = NewsRequestFactory.buildRequest(categoryId);
        RequestCall call2 = dataPresenter.requestCall;
        if (call2 != null) {
            call2.cancel();
        }
        NewsDataPresenter.LOG.debug("loadForYouNews, page = " + pageNumber);
        boolean fromCache = this.fromCache;
        // The same fromCache value goes to both the listener and the loader; forceRefresh goes
        // only to the loader.
        RequestCall result = NewsRequests.loadForYouNews(context, req, new DataResponseListener(dataPresenter, fromCache), forceRefresh, fromCache);
        // Keeping the call lets the next task's cancel stop this request before it starts its own.
        dataPresenter.requestCall = result;
    }
}
