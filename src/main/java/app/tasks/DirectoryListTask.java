/*
 * Posted to the UI thread by RootBrowseTask with the storage-root list, and passes that list to
 * the binder's showPath with an empty path string.
 */
package app.tasks;

import java.util.ArrayList;

import floatingwindow.FileListViewBinder;

public final class DirectoryListTask implements Runnable {

    public final FileListViewBinder fileBrowser;
    public final ArrayList items;

    public DirectoryListTask(FileListViewBinder fb2, ArrayList fs) {
        this.fileBrowser = fb2;
        this.items = fs;
    }

    @Override
    public final void run() {
        FileListViewBinder fb2 = this.fileBrowser;
        ArrayList fs = this.items;
        fb2.showPath("", fs);
    }
}
