/*
 * Saves the position from each player snapshot through PlayProgressSaver, but only when the
 * snapshot belongs to the activity's current session and both the session source and the
 * snapshot's cast type are PlayerConfig.PLAYER.
 */
package app.iptv.ui

import app.download.list.MediaCursor
import app.player2.ElleTiaLog
import app.player2.PlaybackSnapshot
import app.player2.PlayerConfig
import app.player2.PlayerRegistry
import app.player2.StopReason
import com.welvelix.thvideoplayer.ui.activity.ElleTiaActivity
import app.player.fullscreen.PlayProgressSaver

/**
 * Listener that persists playback progress for Cast Playback mode.
 */
class CastProgressListener(private val activity: ElleTiaActivity) : PlayerRegistry.Listener {

    override fun onSnapshot(snapshot: PlaybackSnapshot) {
        val context = activity.applicationContext
        val session = activity.session
        if (context == null) return
        val log = ElleTiaLog.LOG
        val cursor = session.adapter as? MediaCursor
        val currentIndex = snapshot.index
        val matchesSession = session.sessionId == snapshot.sessionId
        val shouldTrack = session.source == PlayerConfig.PLAYER && snapshot.castType == PlayerConfig.PLAYER

        // Every check must pass: same session id, PLAYER on both sides, an open MediaCursor
        // adapter and an index in 0 until count. For example, index 5 with count 5 is skipped.
        if (matchesSession && shouldTrack && cursor != null && !cursor.isClosed && currentIndex >= 0 && currentIndex < cursor.count) {
            val stopReason = snapshot.stopReason
            // Snapshots stopped by ERROR or DISCONNECTED save nothing; any other stop reason
            // saves.
            if (stopReason != StopReason.ERROR && stopReason != StopReason.DISCONNECTED) {
                try {
                    // A failed save is logged and swallowed, so the exception does not propagate
                    // out of the listener callback.
                    PlayProgressSaver.savePosition(context.applicationContext, cursor, currentIndex, snapshot.positionMs)
                } catch (e: Exception) {
                    log.error("persist cast playback progress failed", e)
                }
            }
        }
    }
}
