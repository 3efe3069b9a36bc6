/*
 * Keeps the news list screen's category tabs in step with its pager, selecting the tab at the
 * newly selected page's position; before the tab adapter exists, page changes are ignored.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.viewpager2.widget.ViewPager2;

public final class NewsListPageChangeListener extends ViewPager2.OnPageChangeCallback {
    
    public final NewsListActivity activity;
    
    public NewsListPageChangeListener(NewsListActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onPageSelected(int position) {
        if (activity.categoryAdapter != null) {
            activity.categoryAdapter.selectTab(position);
        }
    }
    
}
