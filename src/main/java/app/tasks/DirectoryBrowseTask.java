/*
 * Lists a directory's entries away from the UI thread and hands them to a FileListViewBinder on
 * the UI thread. On success it posts showPath with the directory's absolute path and the list. On
 * any exception it logs the directory and posts showLoadFailed instead, so the binder gets exactly
 * one of the two calls.
 */
package app.tasks;

import java.io.File;
import java.util.ArrayList;


import com.welvelix.common.AppContext;
import floatingwindow.FileListViewBinder;

public final class DirectoryBrowseTask implements Runnable {

    public final SubtitleManager fileBrowser;
    public final File dir;
    public final FileListViewBinder listener;

    public DirectoryBrowseTask(SubtitleManager fb2, File directory, FileListViewBinder fl) {
        this.fileBrowser = fb2;
        this.dir = directory;
        this.listener = fl;
    }

    @Override
    public final void run() {
        File directory = this.dir;
        FileListViewBinder fl = this.listener;
        SubtitleManager fb2 = this.fileBrowser;
        try {
            ArrayList fs = fb2.fileSearcher.listBrowseEntries(directory);
            String finalPath = directory.getAbsolutePath();
            AppContext.runOnUiThread(() -> fl.showPath(finalPath, fs));

        } catch (Exception e) {
            SubtitleManager.LOG.error("Failed to browse directory: " + directory, e);
            AppContext.runOnUiThread(fl::showLoadFailed);
        }
    }
}
