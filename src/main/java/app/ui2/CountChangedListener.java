package app.ui2;

/**
 * Told the current download counts (tasks downloading, and the count shown on the download badge)
 * after they are read off the main thread.
 */
public interface CountChangedListener {
    void onCountChanged(int count, int badgeCount);
}
