package app.player2

import androidx.annotation.StringRes

/**
 * One-off event from the cast player ViewModel to its screen: a hint or message to show, or the
 * request to close, with the progress to hand back for FINISH_WITH_PROGRESS.
 */
data class PlayerEffect(
    val kind: Kind,
    @StringRes val titleRes: Int = 0,
    val index: Int = -1,
    val positionMs: Long = 0L,
    val durationMs: Long = 0L,
    val playWhenReady: Boolean = false,
) {
    enum class Kind {
        SHOW_BROWSER_MANUAL_PLAY_HINT,
        SHOW_PLAYLIST,
        SHOW_PLAY_MODE,
        SHOW_VOLUME_UNAVAILABLE_HINT,
        SHOW_ERROR,
        FINISH,
        FINISH_WITH_PROGRESS,
    }
}
