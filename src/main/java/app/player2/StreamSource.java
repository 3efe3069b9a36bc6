package app.player2;

/**
 * Where a cast request plays: the local cast web page opened in a browser, or a cast device.
 */
public enum StreamSource {
    BROWSER,
    THINK_CAST_DEVICE
}
