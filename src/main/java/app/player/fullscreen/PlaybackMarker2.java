package app.player.fullscreen;

/**
 * Marker interface.
 */
public interface PlaybackMarker2 {
}
