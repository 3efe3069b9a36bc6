package app.player2

import com.welvelix.thvideoplayer.model.MediaItemData
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode

/**
 * What the cast player screen shows: the current item of the session's playlist, the playback
 * status reported by the controller, the play mode and the device volume.
 */
data class PlayerState(
    val item: MediaItemData,
    val titleOverride: String?,
    val title: String,
    val index: Int,
    val count: Int,
    val castType: Int,
    val live: Boolean,
    val status: Status,
    val playing: Boolean,
    val position: Long,
    val duration: Long,
    val playMode: VideoPlayRepeatMode,
    val volume: Int,
    val muteStatus: MuteStatus,
    val errorMessage: String?,
) {
    enum class Status { LOADING, PLAYING, PAUSED, ENDED, ERROR, EXITING }

    /** List repeat and shuffle go round the playlist; the other modes stop at its ends. */
    private val wraps: Boolean
        get() = playMode == VideoPlayRepeatMode.RepeatList || playMode == VideoPlayRepeatMode.RANDOM

    val hasPrevious: Boolean
        get() = index in 0 until count && (if (wraps) count > 1 else index > 0)

    val hasNext: Boolean
        get() = index in 0 until count && (if (wraps) count > 1 else index < count - 1)

    /** Seeking is sent only while the device is playing or paused on the item. */
    val seekable: Boolean
        get() = status == Status.PLAYING || status == Status.PAUSED

    /** Stepping back or forward within the item needs a seekable item of known length. */
    val canSkip: Boolean
        get() = seekable && duration > 0

    /** The controllers' mute flag is set while the device accepts volume commands. */
    val volumeAvailable: Boolean
        get() = muteStatus.muted

    fun withPlayback(status: Status, playing: Boolean, position: Long, duration: Long): PlayerState =
        copy(status = status, playing = playing, position = position, duration = duration)

    fun withVolume(volume: Int): PlayerState = copy(volume = volume.coerceIn(0, 100))

    companion object {
        fun create(
            item: MediaItemData,
            titleOverride: String?,
            index: Int,
            count: Int,
            muteStatus: MuteStatus,
            castType: Int,
        ): PlayerState = PlayerState(
            item = item,
            titleOverride = titleOverride,
            title = titleOverride ?: item.name.orEmpty(),
            index = index,
            count = count,
            castType = castType,
            live = item.isAudio,
            status = Status.LOADING,
            playing = false,
            position = 0L,
            duration = 0L,
            playMode = VideoPlayRepeatMode.RepeatList,
            // The device reports its level through onVolumeChanged once connected.
            volume = 0,
            muteStatus = muteStatus,
            errorMessage = null,
        )
    }
}
