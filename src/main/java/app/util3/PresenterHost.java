package app.util3;

/**
 * Holder of a presenter the player components hand around.
 */
public interface PresenterHost {
}
