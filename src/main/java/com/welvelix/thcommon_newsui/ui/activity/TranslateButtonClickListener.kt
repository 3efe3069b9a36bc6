package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The translate button beside the language picker of the news summary screen: translates the
 * title and summary into the chosen language. Nothing happens while no language is chosen.
 */
class TranslateButtonClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val language = activity.currentLanguage ?: return
        activity.translateNews(language.getCode())
    }
}
