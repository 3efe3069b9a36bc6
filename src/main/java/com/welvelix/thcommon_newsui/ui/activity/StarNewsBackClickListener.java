/*
 * Back arrow listener for the starred news list that sends the click through the screen's
 * back-press callback, matching system back.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

public final class StarNewsBackClickListener implements View.OnClickListener {
    public final StarNewsListActivity activity;

    public StarNewsBackClickListener(StarNewsListActivity starNewsListActivity) {
        this.activity = starNewsListActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.onBackPressedCallback.handleOnBackPressed();
    }
}
