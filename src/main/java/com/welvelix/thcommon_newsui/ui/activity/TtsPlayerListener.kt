package com.welvelix.thcommon_newsui.ui.activity

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

/**
 * Follows the player reading the summary chunks aloud: a new chunk reports its index, an error
 * reports the failure, and the end of the last chunk shows the paused state.
 */
class TtsPlayerListener(private val activity: NewsSummaryActivity) : Player.Listener {
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val p = activity.player ?: return
        activity.onTtsPlaybackStarted(p.currentMediaItemIndex)
    }

    override fun onPlayerError(error: PlaybackException) {
        activity.onTtsPlaybackFailed(error.message)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        if (playbackState == Player.STATE_ENDED && activity.isViewAlive()) {
            activity.newsVoicePause()
        }
    }
}
