package app.iptv.player

/**
 * What the play/pause button does for the current playback status.
 */
enum class PlaybackUserAction {
    Play,
    Pause,
    Retry,
}

/**
 * A failed stream is retried; a playing one (or one still loading towards playing) is paused; any
 * other is played.
 */
fun resolvePlaybackUserAction(state: PlaybackState2, isPlaying: Boolean): PlaybackUserAction =
    when {
        state == PlaybackState2.Error -> PlaybackUserAction.Retry
        isPlaying || state == PlaybackState2.Loading || state == PlaybackState2.Buffering ||
            state == PlaybackState2.Reconnecting -> PlaybackUserAction.Pause
        else -> PlaybackUserAction.Play
    }

/** The index after [index] in a list of [size], wrapping to 0; -1 when index is not in the list. */
fun nextCircularIndex(index: Int, size: Int): Int =
    if (size <= 0 || index !in 0 until size) -1 else (index + 1) % size

/** The index before [index] in a list of [size], wrapping to the last; -1 when index is not in the list. */
fun previousCircularIndex(index: Int, size: Int): Int =
    if (size <= 0 || index !in 0 until size) -1 else (index - 1 + size) % size
