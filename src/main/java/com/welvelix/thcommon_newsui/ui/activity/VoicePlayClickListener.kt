package com.welvelix.thcommon_newsui.ui.activity

import android.view.View

/**
 * The voice play button of the news summary screen: pauses the summary being read, or resumes it
 * (from the start once it has ended), the same way the voice notification does. Before any audio
 * plays there is no player: the click starts the listen action (DetailClickListener kind 0).
 */
class VoicePlayClickListener(private val activity: NewsSummaryActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val p = activity.player
        if (p == null) {
            DetailClickListener(activity, 0).onClick(v)
            return
        }
        val controls = VoiceNotificationListener(activity)
        if (p.isPlaying) controls.pause() else controls.play()
    }
}
