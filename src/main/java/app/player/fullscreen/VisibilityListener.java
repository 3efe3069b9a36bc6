package app.player.fullscreen;

/**
 * Told when a player's view has gone away ({@code true}) after {@link LocalVideoPlayer#stop}.
 */
public interface VisibilityListener {
    void onVisibilityChanged(boolean visible);
}
