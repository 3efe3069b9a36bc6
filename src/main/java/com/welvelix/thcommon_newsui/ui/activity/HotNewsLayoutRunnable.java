/*
 * Carries a fetched NewsListResponse into HotDailyNewsActivity.bindHotDailyData, together with a
 * tab and its three state views. The bind runs only while the host activity is neither finishing
 * nor destroyed.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.view.View;

import app.explore.ui.NewsFeedCallback;
import news.model.NewsListResponse;
import app.logging.Logger2;

public final class HotNewsLayoutRunnable implements Runnable
{
    public final NewsListResponse data;
    public final NewsFeedCallback tabInfo;
    public final View view1;
    public final View view2;
    public final View view3;
    public final NewsRequestCallback host;

    public HotNewsLayoutRunnable(NewsRequestCallback host, NewsListResponse data, NewsFeedCallback tabInfo, View loadingView, View contentView, View emptyView)
    {
        this.host = host;
        this.data = data;
        this.tabInfo = tabInfo;
        this.view1 = loadingView;
        this.view2 = contentView;
        this.view3 = emptyView;
    }

    @Override
    public final void run()
    {
        HotDailyNewsActivity hostActivity = this.host.activity;
        Activity activity = hostActivity;
        // The host activity is read when the runnable runs, not when it is built. If that activity
        // is closing, the response is dropped without binding.
        if (activity.isFinishing()) return;

        if (!activity.isDestroyed())
        {
            hostActivity = this.host.activity;
            Logger2 logger = HotDailyNewsActivity.logger;
            hostActivity.bindHotDailyData(this.data, this.tabInfo, this.view1, this.view2, this.view3);
        }
    }
}
