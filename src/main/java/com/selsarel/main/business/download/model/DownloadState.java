/*
 * Download lifecycle states, each holding an int code used for persistence.
 */
package com.selsarel.main.business.download.model;

/**
 * 下载状态
 */
public enum DownloadState {
    Init(0),
    InQueue(1),
    PreProcessing(10),
    Downloading(2),
    Resuming(12),
    Pausing(3),
    Paused(4),
    Stopping(5),
    Stopped(6),
    Error(7),
    WaitingForNetwork(8),
    PostProcessing(11),
    DownloadComplete(9)
    ;

    /**
     * The codes do not follow declaration order (PreProcessing is 10 while DownloadComplete is 9),
     * so stored values must go through getValue and valueOf(int), never ordinal().
     */
    private final int mValue;
    DownloadState(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Overloads the generated valueOf(String). It does a linear scan and falls back to Init for
     * unknown codes; for example, 13 returns Init and never throws.
     */
    public static DownloadState valueOf(int value) {
        DownloadState[] states = values();
        for (DownloadState state: states) {
            if (state.getValue() == value) {
                return state;
            }
        }

        return Init;
    }

    /**
     * Returns a new array on each call, so callers may change it. Unlike isActive it leaves out
     * InQueue.
     */
    public static DownloadState[] getDownloadingStates() {
        return new DownloadState[] {
                Downloading,
                PreProcessing,
                PostProcessing
        };
    }

    public boolean isDownloadCompleted() {
        return this == DownloadComplete;
    }

    /**
     * Adds InQueue to the three downloading states, so a queued task counts as active even before
     * it starts.
     */
    public boolean isActive() {
        return this == Downloading
                || this == InQueue
                || this == PreProcessing
                || this == PostProcessing;
    }
}
