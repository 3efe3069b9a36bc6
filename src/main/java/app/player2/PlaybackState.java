package app.player2;

/**
 * Progress of the item on the cast device: the last position and duration the device reported,
 * the file's own duration to fall back on, and when the position was last reported (-1 until the
 * device reports one for the loaded item); where the item started, whether that start is still to
 * be resumed, whether the device has loaded it and accepts seeks, and the retries made so far.
 */
public final class PlaybackState {
    public long position;
    public long startPosition;
    public int retryCount;
    public boolean resumable;
    public boolean seekable;
    public boolean loaded;
    public long duration;
    public long metadataDuration;
    public long lastUpdateTime = -1L;

    public final void setPosition(long position) {
        this.position = position;
        this.lastUpdateTime = System.currentTimeMillis();
    }
}
