package com.welvelix.common;

/**
 * Progress of a byte copy, with a way for the caller to cancel it.
 */
public interface ProgressListener {
    void updateProgress(long progress, long total);

    boolean isCancelled();
}
