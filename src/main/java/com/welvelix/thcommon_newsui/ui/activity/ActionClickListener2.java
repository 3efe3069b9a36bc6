package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import newsdialog.ShareDialogFragment;

/**
 * Shared click listener whose mode decides the target's type and action.
 */
public final class ActionClickListener2 implements View.OnClickListener {
    
    public ActionClickListener2(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    
    @Override
    public void onClick(View v) {
        switch (mode) {
            // kind 0 is built nowhere; it named NewsSummaryActivity.playSummary of another version
            case 1:
                ((ShareDialogFragment) target).dismissAllowingStateLoss();
                break;
            // kind 2 is built nowhere; it named browser.SettingBundle of another version
            default:
                ((WebBrowserEditUrlActivity) target).urlEditText.setText(null);
                break;
        }
    }
    
    public final int mode;
    public final Object target;
}
