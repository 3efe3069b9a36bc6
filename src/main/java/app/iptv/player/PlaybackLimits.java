package app.iptv.player;

/**
 * Fixed playback limits: three retries and a 1000 ms timeout.
 */
public final class PlaybackLimits {
    public final int maxRetries = Math.max(0, 3);
    public final long timeoutMillis = Math.max(0L, 1000L);
}
