/*
 * Builds a first-page trending request for the device locale and starts it through
 * NewsRequests.loadHotTopicNews, storing the returned handle in the presenter's searchRequest. If
 * starting the request throws a RuntimeException, the work is handed to TrendingNewsFetchRunnable,
 * which reads the cache or the local tree instead.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import news.model.NewsListRequest;
import app.tasks2.NewsRequests;

import java.util.Locale;

public final class NewsSearchRequestRunnable implements Runnable {
    public final NewsSearchPresenter presenter;
    public final Context context;
    /**
     * Later compared with the presenter's searchSeq by TrendingNewsResultRunnable before a
     * fallback result is shown.
     */
    public final int requestId;

    public NewsSearchRequestRunnable(NewsSearchPresenter presenter,
                              Context context,
                              int requestId) {
        this.presenter = presenter;
        this.context = context;
        this.requestId = requestId;
    }

    @Override
    public final void run() {
        final NewsSearchPresenter presenter = this.presenter;
        final int requestId = this.requestId;
        Context context = this.context;
        // A locale can have an empty country or language, for example a language-only locale, so
        // "us" and "en" are the defaults.
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "us";
        }
        String language = Locale.getDefault()
                .getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }
        final NewsListRequest request =
                new NewsListRequest(country, language);
        // Page size 30 starting from cursor "0", the first page.
        request.limit = 30;
        request.nextCursor = "0";
        try {
            presenter.searchRequest =
                    NewsRequests.loadHotTopicNews(context, request,
                            new TrendingHotDailyCallback(requestId, context, presenter, request),
                            true);
        } catch (RuntimeException e) {
            NewsSearchPresenter.LOG.error(null,
                    e);
            // The fallback gets the same request object and requestId as the network callback, so
            // its result is checked against the same sequence number.
            presenter.executeTask(new TrendingNewsFetchRunnable(requestId, context, presenter, request));
        }
    }
}
