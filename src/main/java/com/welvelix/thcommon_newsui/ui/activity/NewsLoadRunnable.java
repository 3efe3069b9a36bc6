/*
 * Builds a hot daily news request from the device locale and starts it through NewsApiClient,
 * keeping the returned task on the activity.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;


import java.util.Locale;
import java.util.Random;

import app.news.NewsApiClient;
import app.explore.ui.NewsFeedCallback;
import app.logging.Logger2;
import news.model.NewsListRequest;

/**
 * Kind 0 loads the hot daily news feed for the activity given as first; other kinds do nothing.
 */
public final class NewsLoadRunnable implements Runnable {
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final View view;

    public NewsLoadRunnable(Object first, Object second, Object third, Object fourth, View view, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.view = view;
    }

    @Override
    public final void run() {
        int kind = this.kind;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                // The four generic slots must hold, in order, the activity, the feed callback, the
                // loading view and the content view, or these casts throw ClassCastException.
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) first;
                NewsFeedCallback newsFeedCallback = (NewsFeedCallback) second;
                View loadingView = (View) third;
                View contentView = (View) fourth;
                Logger2 logger2 = HotDailyNewsActivity.logger;
                String country = Locale.getDefault().getCountry();
                // A locale with no country, such as plain "en", returns an empty string, so "us"
                // is used in its place.
                if (TextUtils.isEmpty(country)) {
                    country = "us";
                }
                String language = Locale.getDefault().getLanguage();
                NewsListRequest newsListRequest = new NewsListRequest(country, language);
                newsListRequest.limit = 30;
                // Every run starts from cursor "0" with a limit of 30.
                newsListRequest.nextCursor = "0";
                // nextInt(19) returns 0 to 18, so randomIndex falls between 2 and 20 inclusive,
                // drawn from a fresh Random each run.
                newsListRequest.randomIndex = new Random().nextInt(19) + 2;
                // The returned task overwrites the activity's loadTask, and NewsRequestCallback
                // gets the feed callback, both views and this runnable's extra view.
                hotDailyNewsActivity.loadTask = NewsApiClient.getInstance().requestHotDailyNews(hotDailyNewsActivity, newsListRequest, new NewsRequestCallback(hotDailyNewsActivity, newsFeedCallback, loadingView, contentView, this.view));
                return;
            }
            default:
                return;
        }
    }
}
