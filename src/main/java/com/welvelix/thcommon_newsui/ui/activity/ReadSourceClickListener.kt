package com.welvelix.thcommon_newsui.ui.activity

import android.view.View
import analytics.EventTracker

/**
 * The read-source button of the news summary screen. Before the summary is shown it switches the
 * body to the summary, or, while the summary is still loading, shows the loading view and leaves
 * the switch to the summary result (a failed load opens the original instead). Once the summary
 * is shown it opens the original article.
 */
class ReadSourceClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val info = activity.newsInfo ?: return
        if (activity.summaryShown) {
            val params = HashMap<String, Any?>()
            params["category"] = info.getCategory()
            params["news_id"] = info.getId()
            EventTracker.getInstance().trackEvent("CLK_NewsDetailReadFull", params)
            activity.openNewsSource(info)
            return
        }
        EventTracker.getInstance().trackEvent("CLK_ShowFullNews", null)
        val summery = activity.summeryInfo
        if (summery == null) {
            activity.summaryPending = true
            activity.requireBinding().summaryLoadingView.visibility = View.VISIBLE
            return
        }
        activity.showSummeryContent(summery)
    }
}
