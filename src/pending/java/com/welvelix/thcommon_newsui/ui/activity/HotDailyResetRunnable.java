package com.welvelix.thcommon_newsui.ui.activity;

import android.widget.TextView;

/**
 * Resets the voice controls only if no newer voice request has started since this one was posted.
 */
public final class HotDailyResetRunnable implements Runnable {
    
    public final HotDailyNewsActivity.HotDailyNewsHolder holder;
    public final int position;
    
    public HotDailyResetRunnable(HotDailyNewsActivity.HotDailyNewsHolder holder, int position) {
        this.holder = holder;
        this.position = position;
    }
    
    @Override
    public void run() {
        // A stale request id means another request now owns the UI, so nothing is touched.
        if (position == holder.activity.voiceRequestId) {
            holder.activity.voiceState = 0;
            holder.activity.showPlayIcon();
            TextView timeText = holder.activity.voiceTimeText;
            if (timeText != null) {
                timeText.setText("--:--");
            }
        }
    }
}
