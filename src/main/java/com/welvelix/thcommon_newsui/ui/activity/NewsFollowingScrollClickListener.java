/*
 * Scrolls the following-news list back to its first item on an action 0 click; any other action
 * code does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;



// Shared click listener; the action selects which handler runs on the target
public final class NewsFollowingScrollClickListener implements android.view.View.OnClickListener
{
    public final int action;
    public final Object target;

    public NewsFollowingScrollClickListener(Object targetObject, int i)
    {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        case 0: // '\0'
            NewsFollowingActivity newsfollowingactivity = (NewsFollowingActivity)target;
            // scrollToPosition jumps to the item directly, without a smooth scroll.
            newsfollowingactivity.getBinding().rvFollowingNews.scrollToPosition(0);
            return;
        }
    }
}
