package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The comments button in the bottom bar of the news summary screen: opens the comments dialog
 * without the input.
 */
class CommentsEntryClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showCommentsDialog(null, false)
    }
}
