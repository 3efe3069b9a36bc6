package com.welvelix.thcommon_newsui.ui.activity;

import executors.NewsExecutors;

/**
 * Marks voice loading done for the current request and, when there are items, measures the cache
 * on the IO executor.
 */
public final class HotDailyLoadRunnable implements Runnable {
    
    public final HotDailyNewsActivity.HotDailyNewsHolder holder;
    public final int position;
    
    public HotDailyLoadRunnable(HotDailyNewsActivity.HotDailyNewsHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
    
    @Override
    public void run() {
        // Results for a superseded request id are ignored.
        if (position == holder.activity.voiceRequestId) {
            holder.activity.voiceState = 3;
            if (!holder.activity.newsItems.isEmpty()) {
                NewsExecutors.IO.execute(new HotDailyCacheSizeTask(holder.activity, position));
            }
        }
    }
}
