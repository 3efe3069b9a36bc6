package app.player2;

/**
 * Screen a cast request was started from.
 */
public enum PlayerConfig {
    PLAYER,
    CAST_LIST
}
