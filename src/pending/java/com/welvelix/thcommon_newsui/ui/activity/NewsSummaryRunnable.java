/*
 * When run, calls NewsSummaryActivity.playNewsAt with the position captured at construction.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import app.logging.Logger2;

public final class NewsSummaryRunnable implements Runnable
{

    public NewsSummaryRunnable(NewsSummaryActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    public final NewsSummaryActivity activity;
    public final int position;

    @Override
    public final void run()
    {
        Logger2 logger = NewsSummaryActivity.logger;
        this.activity.playNewsAt(this.position);
    }
}
