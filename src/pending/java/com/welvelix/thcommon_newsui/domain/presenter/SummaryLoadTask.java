/*
 * Loads the summary for one news item and reports the outcome through a SummaryViewNotifier tied
 * to the presenter. It cancels the presenter's previous summeryCall and builds a
 * NewsSummaryRequest from the id, the type, the default locale and the cached user id. Online, it
 * sends the request through NewsApiClient. Offline, it posts either the cached summary or an
 * ActionRunnable to the UI thread. The returned call, or null, replaces summeryCall so the next
 * run can cancel it.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;
import android.text.TextUtils;

import app.news.NewsApiClient;
import app.news.NewsCacheManager;

import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;

import app.date.FuidProvider;

import error.NewsCacheException;

import news.model.NewsSummaryRequest;

import news.NewsSignUtils;

import com.welvelix.common.AppContext;

import app.tasks2.NewsRequests;
import app.tasks2.NewsSummaryNotifyTask;
import app.tasks2.RequestCall;

import app.callbacks.ActionRunnable;

import java.util.Locale;

public final class SummaryLoadTask implements Runnable {
    public final NewsSummeryPresenter presenter;
    public final int newsId;
    public final String newsType;
    public final Context context;

    public SummaryLoadTask(final NewsSummeryPresenter presenter, final int newsId, final String newsType, final Context context) {
        this.presenter = presenter;
        this.newsId = newsId;
        this.newsType = newsType;
        this.context = context;
    }

    @Override
    public final void run() {
        final Context context = this.context;
        // The old call is cancelled before the new request is built, but summeryCall itself is
        // only overwritten at the end of run.
        NewsSummeryPresenter.cancelCall(this.presenter.summeryCall);
        String countryCode = Locale.getDefault().getCountry();
        // An empty default-locale country falls back to "us", as in the search task.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = "us";
        }
        final String languageCode = Locale.getDefault().getLanguage();
        NewsSummeryPresenter.logger.debug("loadTopNews, countryCode = " + countryCode + ", languageCode = " + languageCode + " newsType = " + this.newsType + " newsId= " + this.newsId);
        final NewsSummaryRequest callback = new NewsSummaryRequest();
        callback.newsId = this.newsId;
        callback.newsType = this.newsType;
        callback.countryCode = countryCode;
        callback.languageCode = languageCode;
        callback.fuid = FuidProvider.getCachedFirebaseUserId(AppContext.context);
        // One notifier serves every outcome below: the online request, the cached summary, the
        // offline failure and the exception path.
        final SummaryViewNotifier notifier = new SummaryViewNotifier(this.presenter);
        RequestCall requestTopNews = null;
        try {
            if (NewsSignUtils.isNetworkAvailable(context)) {
                requestTopNews = NewsApiClient.getInstance().requestTopNews(context, callback, notifier);
            }
            else {
                // Offline: deliver the cached summary if there is one.
                final NewsSummeryInfo newsSummeryCache = NewsCacheManager.getInstance().getNewsSummeryCache(context);
                if (newsSummeryCache != null) {
                    AppContext.runOnUiThread(new NewsSummaryNotifyTask(notifier, newsSummeryCache));
                }
                else {
                    AppContext.runOnUiThread(new ActionRunnable(notifier, 1));
                }
            }
        }
        catch (NewsCacheException ex) {
            // A NewsCacheException from either branch is logged and passed, with the notifier, to
            // a runnable on the UI thread. requestTopNews is still null in that case.
            NewsRequests.logger.error(null, ex);
            AppContext.runOnUiThread(new com.applovin.impl.sdk.network.g_2(notifier, ex));
        }
        // This is null after the offline and exception paths, so only an online request is left
        // for the next run to cancel.
        this.presenter.summeryCall = requestTopNews;
    }
}
