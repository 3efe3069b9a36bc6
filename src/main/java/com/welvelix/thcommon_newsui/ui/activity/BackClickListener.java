/*
 * Handles back-style clicks for two screens chosen by kind: kind 0 forwards to the
 * NewsListActivity's back-pressed callback, kind 1 finishes the PrivacyPolicyActivity, and any
 * other kind does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.selsarel.main.ui.activity.PrivacyPolicyActivity;

import app.logging.Logger2;

public final class BackClickListener implements View.OnClickListener
{
    public final Object target;
    public final int kind;

    public BackClickListener(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view)
    {
        switch (this.kind)
        {
            case 0:
                // handle back press
                ((NewsListActivity) this.target).backPressedCallback.handleOnBackPressed();
                break;
            case 1:
                // For this kind, target must be a PrivacyPolicyActivity or the cast throws.
                PrivacyPolicyActivity act = (PrivacyPolicyActivity) this.target;
                Logger2 logger = PrivacyPolicyActivity.logger;
                act.finish();
                break;
        }
    }
}
