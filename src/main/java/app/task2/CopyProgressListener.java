/*
 * Relays copy progress for one file to CopyFilesTask, tagged with that file's index, and lets the
 * copier poll the task's cancellation.
 */
package app.task2;

import app.core2.ProgressListener;

/**
 * Progress listener to notify the task progress
 */
public final class CopyProgressListener implements ProgressListener {

    public final CopyFilesTask task;
    public final long index;
    public final long totalSize;

    public CopyProgressListener(CopyFilesTask task, long index, long totalSize) {
        this.task = task;
        this.index = index;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(long progress, long fileSize) {
        // Rescales progress to the source length: progress 250 of fileSize 1000 with totalSize
        // 1000 publishes 250.
        task.publishProgressThrottled(index, (long) ((progress * totalSize) * 1.0 / fileSize), totalSize);
    }

    @Override
    public boolean isCancelled() {
        return task.isCancelled();
    }
}
