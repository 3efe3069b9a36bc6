/*
 * Back arrow listener for the news search results screen that routes the click through the
 * screen's back-press callback, so on-screen and system back share one path.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

public final class SearchBackClickListener implements View.OnClickListener {
    public final NewsSearchResultActivity activity;

    public SearchBackClickListener(NewsSearchResultActivity newsSearchResultActivity) {
        this.activity = newsSearchResultActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.backPressCallback.handleOnBackPressed();
    }
}
