/*
 * Listens to the app bar's scroll offset on the news following screen and shows the top source
 * title row in that activity's binding only while the bar is fully collapsed.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import app.logging.Logger2;

public final class AppBarOffsetChangedListener implements AppBarLayout.OnOffsetChangedListener {
    public final NewsFollowingActivity activity;

    public AppBarOffsetChangedListener(NewsFollowingActivity newsFollowingActivity) {
        this.activity = newsFollowingActivity;
    }

    /**
     * Math.abs makes the sign irrelevant; with a total scroll range of 300 px, an offset of -300
     * shows the row, while -150 or 0 hides it.
     */
    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        Logger2 logger2 = NewsFollowingActivity.LOG;
        NewsFollowingActivity newsFollowingActivity = this.activity;
        // Show the collapsed bar only once the app bar is fully scrolled away.
        if (verticalOffset == 0) {
            newsFollowingActivity.getBinding().llTopSourceTitle.setVisibility(View.GONE);
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            newsFollowingActivity.getBinding().llTopSourceTitle.setVisibility(View.VISIBLE);
        } else {
            newsFollowingActivity.getBinding().llTopSourceTitle.setVisibility(View.GONE);
        }
    }
}
