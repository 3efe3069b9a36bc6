package com.welvelix.thcommon_newsui.ui.activity

import android.content.Intent
import android.view.View
import app.news.AppRouter

/**
 * The home button of the news summary screen: brings the host's home activity to the front
 * (reusing an existing instance) and closes the screen.
 */
class HomeClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val homeActivityClass = AppRouter.Singleton.instance.routes.info.activityClass
        if (homeActivityClass != null) {
            val homeIntent = Intent(activity, homeActivityClass)
            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            activity.startActivity(homeIntent)
        }
        activity.finish()
    }
}
