/*
 * A process-wide holder for the floating playback session and the playback mode. Writes and
 * release are synchronized on this object.
 */
package app.iptv.player

/**
 * 保存当前的浮窗播放会话及播放模式。
 */
object PlaybackManager {
    var mode: PlaybackMode = PlaybackMode.FOREGROUND
        @Synchronized
        set

    var session: IptvFloatingPlayerHost? = null
        @Synchronized get
        @Synchronized set

    @Synchronized
    fun release() {
        session?.let { host ->
            val player = host.player
            // Retries, the sleep timer and the listener are stopped before the player is released,
            // so none of them can act on a released player.
            host.retryJob?.cancel(null)
            host.cancelSleepTimer()
            player.removeListener(host.playerListener)
            player.release()
            host.connectivityMonitor.unregister()
        }
        // Cleared even when no session existed, which makes repeated release calls harmless.
        session = null
        mode = PlaybackMode.FOREGROUND
    }
}
