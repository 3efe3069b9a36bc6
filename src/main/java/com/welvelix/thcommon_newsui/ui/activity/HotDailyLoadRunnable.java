/*
 * Runs a deferred step for the daily hot news audio: if its token still matches the screen's
 * current request, it sets play mode 3 and, when audio files exist, computes their cache size on a
 * low-priority pool.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.common.ThreadPoolExecutors;

public final class HotDailyLoadRunnable implements Runnable {
    
    public final HotDailyNewsActivity activity;
    public final int position;
    
    public HotDailyLoadRunnable(HotDailyNewsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public void run() {
        if (position == activity.requestToken) {
            activity.playMode = 3;
            if (!activity.audioFiles.isEmpty()) {
                ThreadPoolExecutors.LOW_PRIORITY.execute(new HotDailyCacheSizeTask(activity, position));
            }
        }
    }
}
