/*
 * Defers HotDailyNewsActivity.loadDailyNews for a tab and its loading, content and empty views
 * until the runnable runs. The load is skipped if the host activity is finishing or destroyed by
 * then.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.view.View;

import app.explore.ui.NewsFeedCallback;
import app.logging.Logger2;

public final class HotNewsDeferredRunnable implements Runnable
{
    public final NewsFeedCallback tabInfo;
    public final View view1;
    public final View view2;
    public final View view3;
    public final NewsRequestCallback host;

    public HotNewsDeferredRunnable(NewsRequestCallback host, NewsFeedCallback tabInfo, View loadingView, View contentView, View emptyView)
    {
        this.host = host;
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
        // Both checks guard against the activity closing between when this runnable is created and
        // when it runs.
        if (activity.isFinishing()) return;

        if (!activity.isDestroyed())
        {
            Logger2 logger = HotDailyNewsActivity.logger;
            hostActivity.loadDailyNews(this.tabInfo, this.view1, this.view2, this.view3);
        }
    }

}
