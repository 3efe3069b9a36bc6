/*
 * Handles the follow button on the daily hot news screen: it hides the button, records the
 * subscription in preferences and as an analytics event, then may show a full-screen permission
 * dialog tagged with its class name, carrying the subscribe trigger, with a callback that reports
 * back to the screen.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.welvelix.common.permissionguide.PermissionManager;
import com.welvelix.thcommon_newsui.ui.dialog.FullScreenPermissionDialog;

import analytics.EventTracker;
import app.date.FuidProvider;

public final class HotDailyFollowClickListener implements View.OnClickListener {
    
    public final HotDailyNewsActivity activity;
    public final View view;
    
    public HotDailyFollowClickListener(HotDailyNewsActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }
    
    @Override
    public void onClick(View v) {
        view.setVisibility(View.GONE);
        FuidProvider.PREFS.putBoolean(activity, "key_daily_hot_news_follow", true);
        EventTracker.getInstance().trackEvent("CLK_SubDailyBrief", null);
        // The dialog is offered only while the screen is alive and the permission manager asks for
        // a request; the follow is saved either way.
        if (!(activity.isFinishing() || activity.isDestroyed())
            && PermissionManager.shouldRequestPermission(activity)) {
            FragmentManager fm = activity.getSupportFragmentManager();
            // A saved fragment state skips the dialog entirely; the preference write above has
            // already happened.
            if (fm.isStateSaved()) return;
            Fragment existingDialog = fm.findFragmentByTag(FullScreenPermissionDialog.class.getSimpleName());
            // An existing dialog under the same tag keeps repeated taps from stacking a second
            // one.
            if (existingDialog == null) {
                FullScreenPermissionDialog dialog = new FullScreenPermissionDialog();
                Bundle bundle = new Bundle();
                bundle.putString("arg_trigger", "SUBSCRIBE_DAILY_BRIEF");
                dialog.setArguments(bundle);
                dialog.callback = new ListenerAdapter(activity);
                dialog.showSafely(activity, FullScreenPermissionDialog.class.getSimpleName());
            }
        }
    }
}
