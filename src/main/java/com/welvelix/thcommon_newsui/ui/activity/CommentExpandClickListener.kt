package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The "all comments" button under the inline comments of the news summary screen: opens the
 * comments dialog without the input.
 */
class CommentExpandClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.showCommentsDialog(null, false)
    }
}
