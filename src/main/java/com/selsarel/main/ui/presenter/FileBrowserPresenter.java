/*
 * Backs a file-picker dialog for adding local video files. Picking one entry lists it through
 * ListFilesTask. Picking several first checks, off the main thread, whether the trees hold any
 * video file, then runs ManuallyAddFileAsyncTask. listener relays that task's start, progress and
 * end to the dialog, which closes when nothing was added. Each step checks that a view is still
 * attached.
 */
package com.selsarel.main.ui.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.welvelix.common.AppContext;
import com.welvelix.common.AsyncTaskHighPriority;
import app.view.callback.DialogHost;
import app.view.callback.SeekCallback;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.Directories;
import app.mvp.base.BasePresenter;
import com.selsarel.main.business.asynctask.ManuallyAddFileAsyncTask;
import app.presenter.tasks.ListFilesTask;

public class FileBrowserPresenter extends BasePresenter<DialogHost> implements SeekCallback {

    /**
     * Relays the ManuallyAddFileAsyncTask callbacks to the dialog. Each callback reads view again,
     * so updates that arrive after detach are dropped.
     */
    public final ManuallyAddFileAsyncTask.OnAddFilesUpdateCallback listener = new ManuallyAddFileAsyncTask.OnAddFilesUpdateCallback() {

        @Override
        public final void onAddProgressUpdate(int progress, int total) {
            DialogHost view = FileBrowserPresenter.this.view;
            if (view != null) {
                view.showProgress(progress, total);
            }
        }

        @Override
        public final void onAddStart() {
            DialogHost view = FileBrowserPresenter.this.view;
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public final void onAddEnd(int fileCount, int videoCount) {
            DialogHost view = FileBrowserPresenter.this.view;
            if (view != null) {
                // E.g. 5 files added with 2 videos shows the result; 0 files closes the dialog
                // without showing a result.
                if (fileCount > 0) {
                    view.showResult(fileCount, videoCount);
                } else {
                    view.dismissDialog();
                }
            }
        }
    };

    /**
     * Searches depth-first and stops at the first match. Only names that
     * Directories.isVideoFileName accepts count, so a tree of images alone returns false, and so
     * does an empty list.
     */
    public static boolean hasMediaFiles(List<File> files) {

        // Check the entire directory structure and verify if any media files exist.

        for (File file : files) {
            if (file.isFile() && Directories.isVideoFileName(file.getAbsolutePath())) {
                return true;
            }

            if (file.isDirectory()) {
                // listFiles returns null for a directory it cannot read, and such a directory is
                // skipped like an empty one.
                File[] tempFiles = file.listFiles();

                if (tempFiles != null && tempFiles.length > 0) {
                    if (hasMediaFiles(Arrays.asList(tempFiles))) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public final void onFileSelected(File file) {
        DialogHost view = this.view;

        if (view != null) {
            // ListFilesTask gets this presenter, the file and the view, and runs on the
            // normal-priority pool.
            ListFilesTask task = new ListFilesTask(this, file, view);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void onFilesSelected(ArrayList directories) {
        DialogHost view = this.view;

        if (view != null) {
            // This quick check avoids starting a full scan over trees with no video file, which go
            // straight to the empty state. It walks the tree off the main thread, and the result
            // is used on the main thread only while the presenter still has a view.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                boolean found = hasMediaFiles(directories);
                AppContext.post(() -> {
                    DialogHost host = this.view;
                    if (host == null) {
                        return;
                    }
                    if (found) {
                        // The task uses the context of the host read on the main thread after the
                        // scan, not the view seen when the call began.
                        ManuallyAddFileAsyncTask task = new ManuallyAddFileAsyncTask(host.getContext(), directories);

                        task.setOnMoveInUpdateCallback(this.listener);

                        AsyncTaskHighPriority.executeParallel(task, new Void[0]);
                    } else {
                        host.dismissDialog();
                    }
                });
            });
        }
    }
}
