package com.welvelix.thcommon_newsui.ui.activity;

import cacheutil.CacheSizeCalculator;
import playback.MediaPlayerWrapper;
import app.logging.Logger2;

public final class HotDailyCacheSizeUpdater implements Runnable {
    public final HotDailyNewsActivity activity;
    public final int requestId;
    public final long totalSize;

    public HotDailyCacheSizeUpdater(HotDailyNewsActivity activity, int requestId, long totalSize) {
        this.activity = activity;
        this.requestId = requestId;
        this.totalSize = totalSize;
    }

    @Override
    public final void run() {
        HotDailyNewsActivity activity = this.activity;
        int requestId = this.requestId;
        long totalSize = this.totalSize;
        Logger2 logger2 = HotDailyNewsActivity.logger;
        // Results of outdated requests are dropped
        if (!activity.isFinishing() && !activity.isDestroyed() && requestId == activity.requestToken) {
            activity.cacheSize = totalSize;
            MediaPlayerWrapper player = activity.player;
            // The second value is 0 when there is no player or it holds no items.
            activity.updateCacheSizeView(totalSize, player != null && player.getItemCount() > 0
                    ? CacheSizeCalculator.getCachedSize(activity.player, activity.cacheKey) : 0L);
        }
    }
}
