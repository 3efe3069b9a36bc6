package app.player.fullscreen;

/**
 * Marker interface that declares no methods.
 */
public interface PlaybackMarker {
}
