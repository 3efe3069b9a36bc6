/*
 * Loads news similar to one item for a NewsDataPresenter and reports the result for a list
 * position. After cancelling the running requestCall, it builds a SimilarNewsRequest from the
 * default locale, the item id, the category and the page number. It checks NewsCacheManager's
 * similar-news cache first. A non-empty cached list goes straight to SimilarNewsListener on the
 * main thread. Otherwise the task sends a network request when a network is available, or else
 * posts a no-network error. A cache exception is logged and passed to the listener through a
 * TaskRunnable.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.text.TextUtils;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import app.news.NewsApiClient;
import app.news.NewsCacheManager;
import app.logging.Logger2;
import com.welvelix.common.AppContext;
import error.ApiError;
import error.NewsCacheException;
import news.model.SimilarNewsRequest;
import news.NewsSignUtils;
import app.tasks2.NewsRequests;
import app.tasks2.PresenterCallbackTask;
import app.tasks2.RequestCall;
import app.callbacks.TaskRunnable;

import java.util.List;
import java.util.Locale;

public final class LoadTopNewsAltTask implements Runnable {
    public final NewsDataPresenter presenter;
    public final String categoryId;
    public final String source;
    public final int pageSize;
    public final android.content.Context context;
    public final int position;

    public LoadTopNewsAltTask(NewsDataPresenter presenter, String categoryId, String source, int pageSize, android.content.Context context, int position) {
        this.presenter = presenter;
        this.categoryId = categoryId;
        this.source = source;
        this.pageSize = pageSize;
        this.context = context;
        this.position = position;
    }

    @Override
    public void run() {
        android.content.Context context = this.context;
        NewsDataPresenter dataPresenter = presenter;
        RequestCall call = dataPresenter.requestCall;
        if (call != null) {
            call.cancel();
        }
        String country = Locale.getDefault().getCountry();
        // A locale with no country, such as plain "en", gives an empty string, and the code then
        // uses "us".
        String countryCode = TextUtils.isEmpty(country) ? "us" : country;
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        Logger2 logger = NewsDataPresenter.LOG;
        logger.debug("loadTopNews, countryCode = " + countryCode);
        String lang = Locale.getDefault().getLanguage();
        logger.debug("loadTopNews, countryCode = " + countryCode + ", languageCode = " + lang);
        SimilarNewsRequest req = new SimilarNewsRequest();
        // A placeholder; it is overwritten by this.pageSize (the page number) further down.
        req.pageNum = 1;
        req.country = countryCode;
        req.languageCode = lang;
        RequestCall call3 = dataPresenter.requestCall;
        if (call3 != null) {
            call3.cancel();
        }
        String categoryId = this.categoryId;
        // newsId is filled from the categoryId field and category from the source field.
        req.newsId = categoryId;
        String source = this.source;
        req.category = source;
        int pageSize = this.pageSize;
        req.pageNum = pageSize;
        // The position travels with the listener, so the result or the error lands on the same
        // list row that asked for it.
        SimilarNewsListener listener = new SimilarNewsListener(dataPresenter, this.position);
        RequestCall result = null;
        Logger2 logger2 = NewsRequests.logger;
        try {
            List<NewsInfo> val = NewsCacheManager.getInstance().getSimilarNewsCache(context, req);
            // An empty cached list counts as a miss, so the code goes on to try the network.
            boolean valid = val != null && !val.isEmpty();
            if (valid) {
                PresenterCallbackTask task = new PresenterCallbackTask(0, listener, val);
                AppContext.runOnMainThread(task);
            } else if (NewsSignUtils.isNetworkAvailable(context)) {
                NewsApiClient client = NewsApiClient.getInstance();
                RequestCall callResult = client.requestSimilarNews(context, req, listener);
                result = callResult;
            } else {
                // Because this error is an ApiError, SimilarNewsListener passes true to
                // onVisibilityChanged.
                AppContext.runOnMainThread(() -> listener.onResponseError(new ApiError(10002, "no network."), false));
            }
        } catch (NewsCacheException ex) {
            logger2.error(null, ex);
            TaskRunnable task2 = new TaskRunnable(1, listener, ex);
            AppContext.runOnMainThread(task2);
        }
        // result is set only on the network path. A cache hit, the offline case or a cache
        // exception all leave requestCall null.
        dataPresenter.requestCall = result;
    }
}
