package app.iptv.player

/**
 * Status of the live IPTV playback session.
 */
enum class PlaybackState2 {
    Idle,
    Loading,
    Buffering,
    Playing,
    Paused,
    Reconnecting,
    Error,
}
