/*
 * Delivers a news list response to a DataRequestCallback when run, passing false as the middle
 * argument and the stored fromCache flag unchanged as the last.
 */
package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.DataRequestCallback;

import news.model.NewsListResponse;

public final class NewsDataRunnable implements Runnable {
    public final DataRequestCallback callback;
    public final NewsListResponse news;
    public final boolean fromCache;

    public NewsDataRunnable(DataRequestCallback dataCallback, NewsListResponse newsListResponse, boolean fromCache) {
        this.callback = dataCallback;
        this.news = newsListResponse;
        this.fromCache = fromCache;
    }

    @Override
    public final void run() {
        final NewsListResponse news = this.news;
        // The middle argument is fixed; only fromCache varies between instances.
        final boolean preliminary = false;
        final boolean fromCache = this.fromCache;
        callback.onResponseSuccess(news, preliminary, fromCache);
    }
}
