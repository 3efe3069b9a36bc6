/*
 * Resets the daily hot news voice controls to a paused state with play mode 0 and a "--:--"
 * remaining time, but only when its token still equals the screen's current request; a stale token
 * does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.widget.TextView;

public final class HotDailyResetRunnable implements Runnable {
    
    public final HotDailyNewsActivity activity;
    public final int position;
    
    public HotDailyResetRunnable(HotDailyNewsActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
    
    @Override
    public void run() {
        if (position == activity.requestToken) {
            activity.playMode = 0;
            activity.showVoicePaused();
            TextView timeText = activity.voiceRemainingText;
            if (timeText != null) {
                timeText.setText("--:--");
            }
        }
    }
}
