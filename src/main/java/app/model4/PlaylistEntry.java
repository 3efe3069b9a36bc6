package app.model4;

/**
 * Plain mutable holder; fields start as null or zero until set.
 */
public final class PlaylistEntry {
    public long size;
    public long taskId;
    public String fileName;
    public String errorMessage;
    public int retryCount;
    public int errorCode;
}
