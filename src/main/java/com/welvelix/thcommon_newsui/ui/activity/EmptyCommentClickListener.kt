package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The button of the no-comments placeholder on the news summary screen: opens the comments dialog
 * with the input shown, so the first comment can be written.
 */
class EmptyCommentClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showCommentsDialog(null, true)
    }
}
