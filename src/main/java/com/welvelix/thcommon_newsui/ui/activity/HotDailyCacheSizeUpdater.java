/*
 * Applies a total from HotDailyCacheSizeTask on the activity's handler. It stores the total as
 * lastDurationMs and refreshes the voice progress, using that total together with the player's
 * current position.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.media3.exoplayer.ExoPlayer;
import notification.PlayerProgressUtils;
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
            activity.lastDurationMs = totalSize;
            ExoPlayer player = activity.exoPlayer;
            // The position is read only when the player exists and holds at least one media item;
            // otherwise 0 is passed, so a missing or empty player shows progress at the start.
            activity.updateVoiceProgress(totalSize, player != null && player.getMediaItemCount() > 0
                    ? PlayerProgressUtils.getPosition(activity.exoPlayer, activity.playbackListener) : 0L);
        }
    }
}
