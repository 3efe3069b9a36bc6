/*
 * Lists one directory for the file browser and posts the sorted result to the presenter's view
 * through AppContext.post. Each child is kept unless it is the external storage's Android/data
 * folder, a file whose name fails Directories.isVideoFileName, or a path for which
 * MediaQuery.queryVideoInfoByPath returns info. FileNameComparator then puts directories first and
 * sorts names ignoring case.
 */
package app.presenter.tasks;

import android.os.Environment;

import com.welvelix.common.AppContext;
import app.media.FileSelection;
import app.media.helper.Directories;
import app.view.callback.DialogHost;
import com.selsarel.main.ui.presenter.FileBrowserPresenter;
import app.media3.MediaQuery;

import java.io.File;
import java.util.ArrayList;

public final class ListFilesTask implements Runnable {
    public final FileBrowserPresenter presenter;
    public final File directory;
    public final DialogHost view;

    public ListFilesTask(FileBrowserPresenter presenter, File directory, DialogHost view) {
        this.presenter = presenter;
        this.directory = directory;
        this.view = view;
    }

    @Override
    public void run() {
        ArrayList<FileSelection> files = new ArrayList<>();
        // listFiles gives null when directory cannot be listed as a directory; the list then stays
        // empty and is still posted.
        File[] childFiles = directory.listFiles();
        if (childFiles != null) {
            for (File file : childFiles) {
                String filePath = file.getAbsolutePath();
                if (filePath.equals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data")) {
                    continue;
                }

                // Only files face the name check; directories go on to the media lookup.
                if (file.isFile()) {
                    if (!Directories.isVideoFileName(file.getAbsolutePath())) {
                        continue;
                    }
                }

                if (MediaQuery.queryVideoInfoByPath(view.getContext(), filePath) != null) {
                    continue;
                }


                FileSelection item = new FileSelection(file);
                files.add(item);
            }
        }

        files.sort(new FileNameComparator());

        // Shown only while the presenter still has a view when the list reaches the main thread.
        Runnable message = () -> {
            DialogHost host = presenter.view;
            if (host != null) {
                host.showFiles(files);
            }
        };
        AppContext.post(message);
    }
}
