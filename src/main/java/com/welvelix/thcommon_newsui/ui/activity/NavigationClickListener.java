/*
 * Handles a click for one of two screens, chosen by taskType. Type 0 leaves the daily news brief
 * for the host's news home, and type 1 opens PIN setup from the vault screen. Any other value does
 * nothing. The target is held as a KeyEvent.Callback, which Activity implements, and is cast to
 * the screen the type expects.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.OnePlayerVaultActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.welvelix.thcommon_newsui.manager.NewsEntryRouter;

import analytics.EventTracker;
import app.news.AppRouter;

public final class NavigationClickListener implements View.OnClickListener {
    public final int taskType;
    public final KeyEvent.Callback target;

    public NavigationClickListener(KeyEvent.Callback target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void onClick(View v) {
        switch(taskType) {
            case 0:
                HotDailyNewsActivity activity = (HotDailyNewsActivity)this.target;
                EventTracker.getInstance().trackEvent("CLK_SeeMoreDailyBriefRecomNews", null);
                NewsEntryRouter.handleEntry(activity, NewsEntryRouter.EntryType.MORNING_BRIEF_RETURN, false);
                // Return to the host app's main screen on its news tab, if one is configured
                Class mainActivityClass = AppRouter.Singleton.instance.routes.info.activityClass;
                // With no main activity registered, the brief just closes and returns to whatever
                // screen was below it.
                if (mainActivityClass == null) {
                    activity.finish();
                } else {
                    Intent homeIntent = new Intent(activity, mainActivityClass);
                    homeIntent.putExtra("extra_request_main_home_tab", "NEWS");
                    // An existing main activity is reused instead of stacking a new one.
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    activity.startActivity(homeIntent);
                    activity.finish();
                }
                return;
            case 1:
                OnePlayerVaultActivity inst = (OnePlayerVaultActivity) this.target;
                EventTracker.getInstance().trackEvent("click_set_pin", null);
                Intent intent = new Intent(inst, PasscodeLockActivity.class);
                intent.putExtra("type", 0);
                // Request code 102 identifies this PIN setup result in the vault activity's
                // onActivityResult, and type 0 is passed as the passcode screen's mode.
                inst.startActivityForResult(intent, 102);
                return;
        }
    }
}
