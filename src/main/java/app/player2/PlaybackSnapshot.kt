package app.player2

import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode

/**
 * State of one cast session as the cast player screen last published it: which item of the
 * session's playlist, where, whether it plays, and why it stopped. The screen that started the
 * cast reads it back (by session id) to resume locally where the device left off.
 */
data class PlaybackSnapshot(
    val sessionId: String,
    val castEpoch: Int,
    val castType: PlayerConfig,
    val index: Int,
    val positionMs: Long,
    val durationMs: Long,
    val playing: Boolean,
    val playMode: VideoPlayRepeatMode,
    val mediaVolume: Int,
    val stopReason: StopReason,
)
