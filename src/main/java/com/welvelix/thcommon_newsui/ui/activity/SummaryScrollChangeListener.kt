package com.welvelix.thcommon_newsui.ui.activity

import android.view.View
import androidx.core.widget.NestedScrollView

/**
 * Loads the next page of similar news when the summary screen is scrolled down to its end, unless
 * a page is loading or the last one has come.
 */
class SummaryScrollChangeListener(private val activity: NewsSummaryActivity) : NestedScrollView.OnScrollChangeListener {
    override fun onScrollChange(v: NestedScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        val content = v.getChildAt(0) ?: return
        val atEnd = scrollY + v.measuredHeight >= content.measuredHeight
        if (!atEnd || scrollY <= oldScrollY || activity.similarLoading || activity.similarNoMore) return
        // The loading row shows until the page result or its failure hides it.
        activity.requireBinding().loadMoreContainer.visibility = View.VISIBLE
        val animation = activity.loadingAnimation
        if (animation != null) activity.requireBinding().ivLoadMore.startAnimation(animation)
        activity.fetchSimilarNewsList(activity.similarPage + 1)
    }
}
