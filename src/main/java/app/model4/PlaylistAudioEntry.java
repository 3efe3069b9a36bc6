package app.model4;

/**
 * Plain mutable holder; fields start at zero until set.
 */
public final class PlaylistAudioEntry {
    public long timestamp;
    public long elapsed;
    public long bytes;
}
