/*
 * Shows TopicFollowingActivity's top title bar only when its app bar is fully collapsed, and hides
 * it otherwise.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

import app.logging.Logger2;

public final class TopicAppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener
{
    public final TopicFollowingActivity activity;

    public TopicAppBarOffsetListener(TopicFollowingActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onOffsetChanged(AppBarLayout appBarLayout, int offset)
    {
        Logger2 log = TopicFollowingActivity.logger;
        TopicFollowingActivity activity = this.activity;
        if (offset == 0)
        {
            activity.getBinding().llTopSourceTitle.setVisibility(View.GONE);
        }
        else if (Math.abs(offset) >= appBarLayout.getTotalScrollRange())
        {
            activity.getBinding().llTopSourceTitle.setVisibility(View.VISIBLE);
        }
        else
        {
            activity.getBinding().llTopSourceTitle.setVisibility(View.GONE);
        }

    }
}
