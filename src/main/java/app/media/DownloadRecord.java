/*
 * Mutable record of one download: its source, target file, status, byte counts and start time.
 */
package app.media;

public final class DownloadRecord {
    public long downloadedBytes;

    public String fileName;
    public String filePath;
    public String url;
    public int status;

    public long startTime;
    public long totalBytes;
}
