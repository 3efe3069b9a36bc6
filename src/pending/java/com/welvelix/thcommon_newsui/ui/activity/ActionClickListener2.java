package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import browser.SettingBundle;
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
        Activity hostActivity = null;
        switch (mode) {
            case 0:
                ((NewsSummaryActivity) target).playSummary(null, false);
                break;
            case 1:
                ((ShareDialogFragment) target).dismissAllowingStateLoss();
                break;
            case 2:
                Fragment fragment = ((SettingBundle) target).fragment;
                // Finishes the host activity only while the fragment is still attached to one.
                if (fragment != null) {
                    hostActivity = fragment.getActivity();
                }
                if (hostActivity != null) {
                    hostActivity.finish();
                }
                break;
            default:
                ((WebBrowserEditUrlActivity) target).urlEditText.setText(null);
                break;
        }
    }
    
    public final int mode;
    public final Object target;
}
