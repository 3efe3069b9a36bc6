package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Links the topic tabs of ExploreTopicsActivity to its pager: a tapped tab selects the pager page
 * with the same index.
 */
public final class TopicTabHost {
    @NonNull
    public final ViewPager2 target;

    public TopicTabHost(@NonNull ViewPager2 target) {
        this.target = target;
    }
}
