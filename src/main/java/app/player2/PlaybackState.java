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
    // Play-state tracking read by PlayerStateCallback: whether the device has started or ended the
    // item, and the pause check (the position seen at the last check, -1 for none, and how many
    // checks in a row saw it hold still). A fresh position report arms the next pause check.
    public boolean started;
    public boolean ended;
    public long lastPosition = -1L;
    public int stableCount;
    public boolean pendingCheck;

    /** What a status report turns into for the listener. */
    public enum Status {
        NONE, PLAYING, PAUSED, ENDED
    }

    public final void setPosition(long position) {
        this.position = position;
        this.lastUpdateTime = System.currentTimeMillis();
        this.pendingCheck = true;
    }
}
