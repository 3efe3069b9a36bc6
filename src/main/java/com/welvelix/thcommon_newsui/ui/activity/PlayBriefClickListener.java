/*
 * For action code 0, a click logs a daily brief play event and then asks the hot daily news screen
 * to start its voice brief.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.view.View;


import analytics.EventTracker;
import app.logging.Logger2;

/**
 * Action 0 plays the daily brief from the hot news activity; other actions do nothing.
 */
public final class PlayBriefClickListener  implements View.OnClickListener {
    public final int action;
    public final KeyEvent.Callback target;

    /**
     * The target is cast to the hot daily news activity only inside case 0, so with other codes
     * any KeyEvent.Callback is accepted.
     */
    public PlayBriefClickListener(KeyEvent.Callback obj, int i) {
        action = i;
        target = obj;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        KeyEvent.Callback target = this.target;

        switch (action) {
            case 0:
                HotDailyNewsActivity hotDailyNewsActivity = (HotDailyNewsActivity) target;
                Logger2 logger = HotDailyNewsActivity.logger;
                // The event is sent before playback starts, so it is counted even if starting
                // fails.
                EventTracker.getInstance().trackEvent("CLK_PlayDailyBrief", null);
                hotDailyNewsActivity.startVoiceBrief();
                return;
        }
    }
}
