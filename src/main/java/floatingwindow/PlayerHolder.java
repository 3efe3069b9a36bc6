package floatingwindow;

/**
 * Holds a single PlayerListenerHolder reference, set once at construction.
 */
public final class PlayerHolder {
    public final PlayerListenerHolder player;

    public PlayerHolder(PlayerListenerHolder player) {
        this.player = player;
    }
}
