package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The voice play button of the news summary screen: pauses the summary being read, or resumes it
 * (from the start once it has ended), the same way the voice notification does. Before any audio
 * exists there is no player and the click only logs.
 */
class VoicePlayClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val p = activity.player
        if (p == null) {
            NewsSummaryActivity.logger.warn("ivVoicePlay clicked but player is null", null)
            return
        }
        val controls = VoiceNotificationListener(activity)
        if (p.isPlaying) controls.pause() else controls.play()
    }
}
