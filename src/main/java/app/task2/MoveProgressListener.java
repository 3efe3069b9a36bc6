/*
 * Turns one file's copy progress into progress over the whole move, logging each step and never
 * reporting itself as cancelled.
 */
package app.task2;

import java.io.File;
import java.util.ArrayList;

import app.core2.ProgressListener;

/**
 * Progress listener to notify the task progress
 */
public final class MoveProgressListener implements ProgressListener {

    public final MoveFilesTask task;
    public final float index;
    public final ArrayList<File> files;
    /**
     * Holds the bytes already moved before this file, not a file index.
     */
    public final long curIndex;
    public final long totalSize;

    public MoveProgressListener(MoveFilesTask task, float index, ArrayList<File> files, long curIndex, long totalSize) {
        this.task = task;
        this.index = index;
        this.files = files;
        this.curIndex = curIndex;
        this.totalSize = totalSize;
    }

    @Override
    public void onProgress(long progress, long fileSize) {
        MoveFilesTask.LOG.info("currentIndex = " + index + " allFileCount = " + files.size() + " progress = " + String.valueOf(curIndex + progress) + " totalSize = " + String.valueOf(totalSize));
        // Adds this file's bytes to the earlier total: with 100 bytes moved before and 150 bytes
        // of the current file done, it reports 250 of totalSize.
        task.publishProgressThrottled((long) index, curIndex + progress, totalSize);
    }

    @Override
    public boolean isCancelled() {
        return false;
    }
}
