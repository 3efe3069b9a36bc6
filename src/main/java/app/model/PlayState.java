package app.model;

/**
 * Playback state of a cast device (DLNA transport states, plus the states Roku reports).
 */
public enum PlayState {
    NO_MEDIA_PRESENT,
    TRANSITIONING,
    PLAYING,
    PAUSED_PLAYBACK,
    STOPPED,
    UNKNOWN,
    LOADING,
    PAUSED,
    COMPLETED,
    ERROR
}
