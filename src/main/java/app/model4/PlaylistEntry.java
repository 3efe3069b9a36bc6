/*
 * Mutable data holder with public fields and no behaviour. The fields above the playlist row are
 * set and read elsewhere, with no checks here.
 */
package app.model4;

public final class PlaylistEntry {
    public long size;
    public long taskId;
    public String fileName;
    public String errorMessage;
    public int retryCount;
    public int errorCode;

    // Playlist row of Music.db (table playlist).
    public long id;
    public String name;
    public int audioCount;
    public long createTime;
    public int type;
    public String thumbnail;
}
