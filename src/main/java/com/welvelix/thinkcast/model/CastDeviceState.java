package com.welvelix.thinkcast.model;

/**
 * Cast device playback state
 */
public enum CastDeviceState {
    /**
     * Order of constants matters if anything relies on ordinal().
     */
    NO_MEDIA_PRESENT,   // No media present
    TRANSITIONING,
    PLAYING,
    PAUSED_PLAYBACK,
    STOPPED,
    UNKNOWN,
    LOADING,
    PAUSED,
    ERROR
}
