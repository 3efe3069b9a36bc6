package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The translate icon of the news summary screen's toolbar: switches between the translated and
 * the original summary. Switching on translates into the chosen language (an earlier
 * translation into it is reused by translateNews); the "translated" tag follows the state.
 */
class TranslateClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.translationShown = !activity.translationShown
        val visibility = if (activity.translationShown) View.VISIBLE else View.GONE
        activity.requireBinding().translatedTag.visibility = visibility
        activity.requireBinding().translatedTagDivider.visibility = visibility
        if (!activity.translationShown) {
            activity.showSummeryContentView()
            return
        }
        activity.translateNews(activity.currentLanguage?.getCode())
    }
}
