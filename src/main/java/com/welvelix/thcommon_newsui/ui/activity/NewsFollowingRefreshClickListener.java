/*
 * Handles the retry click on the empty news list of NewsFollowingActivity. When a source is set,
 * it hides the empty-state view, shows the list container, starts the refresh indicator and
 * reloads the news. Action codes other than 0 do nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;


public final class NewsFollowingRefreshClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public NewsFollowingRefreshClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                NewsFollowingActivity activity = (NewsFollowingActivity) this.target;
                // Without a source there is nothing to load, so the empty state stays as it is.
                if (activity.sourceInfo != null) {
                    activity.getBinding().clEmptyNewsListUi.setVisibility(View.GONE);
                    activity.getBinding().coordinatorLayout.setVisibility(View.VISIBLE);
                    activity.getBinding().refreshLayout.setRefreshing(true);
                    activity.loadNews();
                }
                return;
            }
        }
    }
}
