package com.selsarel.main.ui.presenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.welvelix.common.AsyncTaskHighPriority;
import com.selsarel.main.ui.contract.FileBrowserContract;
import contract.FileBrowserView;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.Directories;
import app.mvp.base.BasePresenter;
import scan.ScanDirectoriesTask;
import app.presenter.tasks.ListFilesTask;

public class FileBrowserPresenter extends BasePresenter<FileBrowserView> implements FileBrowserContract {

    /**
     * Every scan callback checks the view again because the scan keeps running after the view
     * detaches.
     */
    public final ScanDirectoriesTask.Callback listener = new ScanDirectoriesTask.Callback() {

        @Override
        public final void onProgress(int progress, int total) {
            FileBrowserView view = FileBrowserPresenter.this.view;
            if (view != null) {
                view.showProgress(progress, total);
            }
        }

        @Override
        public final void onStart() {
            FileBrowserView view = FileBrowserPresenter.this.view;
            if (view != null) {
                view.showLoading();
            }
        }

        @Override
        public final void onResult(int fileCount, int videoCount) {
            FileBrowserView view = FileBrowserPresenter.this.view;
            if (view != null) {
                // A scan that finds zero files shows the empty state even though hasMediaFiles
                // passed.
                if (fileCount > 0) {
                    view.showResult(fileCount, videoCount);
                } else {
                    view.showEmpty();
                }
            }
        }
    };

    /**
     * Depth-first search that stops at the first video file name. An empty list gives false, and
     * directories whose listFiles() returns null, such as unreadable ones, are skipped.
     */
    public static boolean hasMediaFiles(List<File> files) {

        // Check the entire directory structure and verify if any media files exist.

        for (File file : files) {
            if (file.isFile() && Directories.isVideoFileName(file.getAbsolutePath())) {
                return true;
            }

            if (file.isDirectory()) {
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
    public final void openFile(File file) {
        FileBrowserView view = this.view;

        if (view != null) {
            ListFilesTask task = new ListFilesTask(this, file, view);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void scanDirectories(ArrayList<File> directories) {
        FileBrowserView view = this.view;

        if (view != null) {
            // This quick check avoids starting a full scan over trees with no video file, which go
            // straight to the empty state.
            if (hasMediaFiles(directories)) {
                ScanDirectoriesTask task = new ScanDirectoriesTask(view.getContext(), directories);

                task.listener = this.listener;

                AsyncTaskHighPriority.executeParallel(task, new Void[0]);
            } else {
                view.showEmpty();
            }
        }
    }
}
