/*
 * Loads a page of category news for a NewsDataPresenter, reading the cache first unless
 * forceNetwork is set. After cancelling the running requestCall, it returns early when the
 * category id is empty. Otherwise it builds a NewsListRequest for the default locale with a
 * 50-item limit, the category and the cursor. A cached response goes to DataRequestCallback on the
 * main thread. Failing that, the task requests from the network when it is available, or posts a
 * no-network error. Cache exceptions are logged and posted through DispatchRunnable.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.welvelix.common.AppContext;
import android.content.Context;
import android.text.TextUtils;


import app.news.NewsApiClient;
import app.news.NewsCacheManager;
import app.logging.Logger2;
import androidx.annotation.MainThread;
import error.NewsCacheException;
import error.ApiError;
import news.model.NewsListRequest;
import news.model.NewsListResponse;
import news.NewsSignUtils;
import app.tasks2.DispatchRunnable;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import java.util.Locale;

public final class LoadTopNewsTask implements Runnable {
    public final NewsDataPresenter presenter;
    public final String categoryId;
    public final String newsSource;
    public final int pageType;
    public final Context context;
    public final boolean fromCache;
    public final boolean forceNetwork;

    public LoadTopNewsTask(NewsDataPresenter presenter, String categoryId, String newsSource, int pageType, Context context, boolean fromCache, boolean forceNetwork) {
        this.presenter = presenter;
        this.categoryId = categoryId;
        this.newsSource = newsSource;
        this.pageType = pageType;
        this.context = context;
        this.fromCache = fromCache;
        this.forceNetwork = forceNetwork;
    }

    @Override
    public void run() {
        Logger2 logger = NewsDataPresenter.LOG;
        NewsDataPresenter dataPresenter = presenter;
        RequestCall call = dataPresenter.requestCall;
        if (call != null) {
            call.cancel();
        }
        String categoryId = this.categoryId;
        // This early return skips the assignment at the end, so requestCall keeps pointing at the
        // call cancelled just above.
        if (TextUtils.isEmpty(categoryId)) {
            logger.debug("news category id is null.");
            return;
        }
        String country = Locale.getDefault().getCountry();
        // For example, "en_US" gives "US", and a locale with no country gives "us".
        String countryCode = TextUtils.isEmpty(country) ? "us" : country;
        String lang = Locale.getDefault().getLanguage();
        logger.debug("loadTopNews, countryCode = " + countryCode + ", languageCode = " + lang);
        NewsListRequest req = new NewsListRequest(countryCode, lang);
        req.limit = 50;
        req.category = categoryId;
        // The list fragment passes its paging cursor here.
        req.nextCursor = newsSource;
        logger.debug("loadTopNews, cursor = " + newsSource + ", pageType = " + pageType);
        boolean fromCache = this.fromCache;
        DataRequestCallback listener = new DataRequestCallback(dataPresenter, fromCache);
        RequestCall result = null;
        Context context = this.context;
        boolean forceNetwork = this.forceNetwork;
        try {
            NewsListResponse val = null;
            // With forceNetwork set, the cache is not read at all, so even a cached page is
            // fetched again.
            if (!forceNetwork) {
                val = NewsCacheManager.getInstance().getNormalNewsCache(context, req);
            }
            // A null value, whether from a cache miss or a skipped read, falls through to the
            // network check.
            if (val != null) {
                final NewsListResponse cached = val;
                AppContext.runOnMainThread(() -> listener.onResponseSuccess(cached, true, false));
            } else if (NewsSignUtils.isNetworkAvailable(context)) {
                NewsApiClient client = NewsApiClient.getInstance();
                // fromCache reaches both the listener and requestNormalNews.
                result = client.requestNormalNews(context, req, listener, fromCache);
            } else {
                AppContext.runOnMainThread(() -> listener.onResponseError(new ApiError(10002, "no network."), false));
            }
        } catch (NewsCacheException ex) {
            NewsRequests.logger.error(null, ex);
            DispatchRunnable task = new DispatchRunnable(listener, ex, 0);
            AppContext.runOnMainThread(task);
        }
        // Only the network path sets result. Cache hits, the offline case and cache exceptions
        // leave requestCall null.
        dataPresenter.requestCall = result;
    }
}
