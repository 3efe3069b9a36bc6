package app.model4;

/**
 * Plain mutable holder; fields start at zero until set.
 */
public final class PlaylistAudioEntry {
    public long timestamp;
    public long elapsed;
    public long bytes;

    // Row of Music.db table playlist_audio.
    public long playlistId;
    public long mediaStoreId;
    public long modifyTime;
}
