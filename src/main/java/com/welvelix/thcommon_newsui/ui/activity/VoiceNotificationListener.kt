package com.welvelix.thcommon_newsui.ui.activity

import androidx.media3.common.Player
import newsplayer.NewsPlayerHelper
import newsplayer.PlaybackControlListener

/**
 * Play, pause and stop from the voice notification of the news summary screen, applied to its
 * player and play button.
 */
class VoiceNotificationListener(private val activity: NewsSummaryActivity) : PlaybackControlListener {

    override fun stop() {
        // A closing screen only stops the notification; its player and views are left alone.
        if (!activity.isFinishing && !activity.isDestroyed) {
            val p = activity.player
            if (p != null) {
                p.stop()
                p.release()
                activity.player = null
            }
            activity.newsVoicePause()
        }
        NewsPlayerHelper.stop(activity)
    }

    override fun pause() {
        if (activity.isFinishing || activity.isDestroyed) return
        val p = activity.player
        if (p != null && p.isPlaying) {
            p.playWhenReady = false
            activity.newsVoicePause()
        }
    }

    override fun play() {
        if (activity.isFinishing || activity.isDestroyed) return
        val p = activity.player ?: return
        when (p.playbackState) {
            Player.STATE_READY -> p.playWhenReady = true
            // An ended queue starts again from its first chunk.
            Player.STATE_ENDED -> {
                p.seekTo(0, 0L)
                p.playWhenReady = true
            }
            else -> {
                p.prepare()
                p.playWhenReady = true
            }
        }
        activity.newsVoicePlaying()
    }
}
