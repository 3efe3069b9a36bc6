/*
 * Completion step for a browser download. It removes the task from the fragment's running-task map
 * and reports the finished file only if the task was still there and the fragment is attached;
 * otherwise the written file is deleted.
 */
package app.ui2;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;

public final class FileCompleteTask implements Runnable {
    public FileCompleteTask(BrowserFragment fragment, BrowserFragment.DownloadTask task, File file, byte[] data) {
        this.fragment = fragment;
        this.task = task;
        this.file = file;
        this.data = data;
    }

    @Override
    public final void run() {
        BrowserFragment owner = fragment;
        ConcurrentHashMap map = owner.runningTasks;
        BrowserFragment.DownloadTask task2 = task;
        // The removal doubles as the check. If the task id is no longer in the map, removed is
        // null and the file is deleted instead of reported.
        Object removed = map.remove(task2.id);
        File file2 = file;
        if (removed != null && owner.isAdded()) {
            // The size reported is the length of the data array, not the file's length on disk.
            owner.onDownloadComplete(task2, file2, data.length);
        } else {
            file2.delete();
        }
    }
    public final BrowserFragment fragment;
    public final BrowserFragment.DownloadTask task;
    public final File file;
    public final byte[] data;
}
