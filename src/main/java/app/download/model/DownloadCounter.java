/*
 * Holds a fixed key with total and completed counts, both starting at zero.
 */
package app.download.model;

public final class DownloadCounter {
    public final String key;
    public int total;
    public int completed;

    public DownloadCounter(String key) {
        this.key = key;
    }
}
