/*
 * Checks, on each call with the summary's scroll view, whether to load the next news page. The
 * check needs the view near its bottom edge, i above j, no load already running, more data
 * available, and a page number of at most 10. It then sets the loading flag, shows the
 * loading-more row with its animation, and posts the page load 600 ms later.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.core.widget.NestedScrollView;

public final class NewsSummaryScrollListener
    implements androidx.core.widget.NestedScrollView.d_2
{
    public final NewsSummaryActivity activity;

    public NewsSummaryScrollListener(NewsSummaryActivity newssummaryactivity)
    {
        activity = newssummaryactivity;
    }

    @Override
    public final void a(NestedScrollView nestedscrollview, int i, int j)
    {
        // k is the content height and l the visible height. For example, with k 3000, l 1000 and
        // an offset of 200, the check passes once i reaches 1800 while i exceeds j.
        int k = nestedscrollview.getChildAt(0).getMeasuredHeight();
        int l = nestedscrollview.getMeasuredHeight();
        // Load the next page when scrolling down near the bottom, at most up to page 11
        if (l + i >= k - activity.loadMoreOffset && i > j && !activity.isLoadingMore && !activity.isNoMoreData && activity.pageNum <= 10)
        {
            // The flag is set first, so calls during the 600 ms wait cannot start a second load.
            activity.isLoadingMore = true;
            // j is reused to hold the page to load, one past the current page; from page 10 that
            // is page 11.
            j = activity.pageNum + 1;
            NewsSummaryActivity.LOG.debug((new StringBuilder("==> start load next page news list,pageNum:")).append(j).toString());
            // Visibility 0 is View.VISIBLE.
            activity.getBinding().loadingMoreLayout.setVisibility(0);
            if (activity.loadingAnimation != null)
            {
                // The animation is attached only when the activity has one prepared.
                activity.getBinding().ivLoadingMore.setAnimation(activity.loadingAnimation);
            }
            activity.handler.postDelayed(new NewsSummaryRunnable(activity, j), 600L);
            return;
        } else
        {
            return;
        }
    }
}
