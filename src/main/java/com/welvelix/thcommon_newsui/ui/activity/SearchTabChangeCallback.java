/*
 * Reports each result-tab switch in NewsSearchResultActivity to analytics with the tab name and
 * keyword. It then passes the pager's current keyword to the newly selected page's
 * SearchResultFragment.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import java.util.HashMap;

import app.explore.ui.SearchPagerState;
import app.callbacks.SearchResultFragment;
import analytics.EventTracker;

public final class SearchTabChangeCallback extends ViewPager2.OnPageChangeCallback
{
    public final NewsSearchResultActivity activity;

    public SearchTabChangeCallback(NewsSearchResultActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position)
    {
        EventTracker tracker;
        HashMap<String, Object> params;
        NewsSearchResultActivity activity;

        params = new HashMap<>();

        activity = this.activity;
        // Position 1 reports "video", 2 reports "articles", and 0 or any other position reports
        // "all".
        if (position == 1)
            params.put("tab", "video");
        else if (position == 2)
            params.put("tab", "articles");
        else
            params.put("tab", "all");

        params.put("keyword", activity.keyword);
        tracker = EventTracker.getInstance();
        tracker.trackEvent("CLK_SearchNewsResultTab", params);
        SearchPagerState pagerState = activity.resultPagerAdapter;
        if (pagerState != null)
        {
            // Page fragments are found by the tag "f" plus position, so position 2 looks up "f2".
            // A page not yet created, or of another type, is skipped.
            String tag = "f" + (long) position;
            SearchResultFragment target2 = null;
            Fragment frag = pagerState.fragmentManager.findFragmentByTag(tag);
            if (frag instanceof SearchResultFragment)
                target2 = (SearchResultFragment) frag;
            if (target2 != null)
                target2.setKeyword(pagerState.keyword, true);
        }
    }
}
