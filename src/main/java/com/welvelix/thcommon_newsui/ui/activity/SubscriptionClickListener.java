/*
 * Handles two clicks by action code. Code 0 scrolls the read news record list back to its first
 * item. Any other code opens the store's subscription management page through a VIEW intent.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.common.activity.ThinkActivity;

import app.logging.Logger2;

public final class SubscriptionClickListener implements View.OnClickListener {
    public final int action;
    public final ThinkActivity activity;

    /**
     * Action 0 needs a read news record activity, and any other value casts to the license upgrade
     * activity, so the code and the activity must match.
     */
    public SubscriptionClickListener(ThinkActivity thinkActivity, int i) {
        action = i;
        this.activity = thinkActivity;
    }

    @Override
    public final void onClick(View view) {

        int action = this.action;
        ThinkActivity activity = this.activity;

        switch (action) {
            case 0:
                ReadNewsRecordListActivity readNewsRecordListActivity = (ReadNewsRecordListActivity) activity;
                readNewsRecordListActivity.binding.rvRecords.scrollToPosition(0);
                return;
            default:
                AppLicenseUpgradeActivity appLicenseUpgradeActivity = (AppLicenseUpgradeActivity) activity;
                Logger2 logger = AppLicenseUpgradeActivity.LOG4;
                // Throws ActivityNotFoundException if no app can open the link, and it is not
                // caught here.
                appLicenseUpgradeActivity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("https://play.google.com/store/account/subscriptions")));
                return;
        }
    }
}
