package app.iptv.player

/**
 * Where IPTV playback currently runs: in the player screen, in the background service, or in the
 * floating window.
 */
enum class PlaybackMode {
    FOREGROUND,
    BACKGROUND,
    FLOATING,
}
