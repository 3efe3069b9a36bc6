package app.player.fullscreen;

/**
 * Carries the screen that owns a list of options, so a row's click can reach it.
 */
public final class DeleteResultListener {
    public final Object owner;

    public DeleteResultListener(Object owner) {
        this.owner = owner;
    }
}
