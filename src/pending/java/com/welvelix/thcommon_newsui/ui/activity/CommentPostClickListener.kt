package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The write-a-comment button of the news summary screen: opens the comments dialog with the input
 * shown.
 */
class CommentPostClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showCommentsDialog(null, true)
    }
}
