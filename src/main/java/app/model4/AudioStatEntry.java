/*
 * Mutable data holder with public fields and no behaviour; nothing here validates, copies or
 * persists the values.
 */
package app.model4;

public final class AudioStatEntry {
    public String url;
    public String filePath;
    public long totalSize;
    public int state;

    // Row of Music.db table audio_stats.
    public String path;
    public String artist;
    public long duration;
    public long addTime;
}
