/*
 * Click listener whose code picks the action: 0 scrolls the starred news list back to its first
 * item, any other code closes the license upgrade screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.common.activity.ThinkActivity;

import app.logging.Logger2;

public final class ScrollToTopOrFinishClickListener implements View.OnClickListener {
    public final int action;
    public final ThinkActivity activity;

    /**
     * The activity must match the code, or onClick throws a ClassCastException.
     */
    public ScrollToTopOrFinishClickListener(ThinkActivity thinkActivity, int i2) {
        this.action = i2;
        this.activity = thinkActivity;
    }

    @Override
    public final void onClick(View view) {
        int i2 = this.action;
        ThinkActivity thinkActivity = this.activity;
        switch (i2) {
            // scrollToPosition jumps without animation.
            case 0:
                ((StarNewsListActivity) thinkActivity).binding.recyclerView.scrollToPosition(0);
                return;
            default:
                Logger2 logger2 = AppLicenseUpgradeActivity.LOG4;
                ((AppLicenseUpgradeActivity) thinkActivity).finish();
                return;
        }
    }
}
