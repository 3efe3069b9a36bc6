/*
 * Handles the local video player's file actions by handing each one to a background worker and
 * reporting results back to the attached view. Every public action first reads view and does
 * nothing when it is null. Deleting and manually adding files run as async tasks whose callbacks,
 * playerListener and scanListener, forward only their end events to the view. Rename, details,
 * write-access requests and permission collection run as runnables on the normal-priority pool.
 * The most recent delete task is held in scanTask so that onDetach can cancel it.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.os.Build;

import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import async.AsyncTaskRunner;

import app.view.callback.ContextProviderView;
import app.view.callback.LocalVideoPlayerPresenterContract;
import app.view.callback.LocalVideoPlayerView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media3.StoragePermissionUtils;

import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;
import com.selsarel.main.business.asynctask.ManuallyAddFileAsyncTask;

import app.presenter.tasks.CollectVideoPermissionsTask;
import app.presenter.tasks.LoadVideoDetailsTask;
import app.presenter.tasks.RenameLocalVideoRunnable;
import app.presenter.tasks.RequestMediaWritePermissionTask;

public class LocalVideoPlayerPresenter extends BaseVideoPlayerPresenter<LocalVideoPlayerView> implements LocalVideoPlayerPresenterContract {
    public static final Logger2 LOG = new Logger2("LocalVideoPlayerPresenter");
    /**
     * Holds only the latest delete task started by deleteVideos. A second delete replaces the
     * reference, so onDetach cancels just that one, and the add task from scanFiles is never
     * stored here.
     */
    public DeleteLocalFileAsyncTask scanTask;

    /**
     * Created once per presenter and reused for every delete task. It re-reads view on each
     * callback, so a view that detached mid-delete gets no onItemRemoved.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback playerListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {
        @Override
        public final void onDeleteProgressUpdate(int count, int total) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        }

        @Override
        public final void onDeleteStart(int totalCount) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        }

        // Only the end reaches the view. Start and progress callbacks do not forward anything.
        @Override
        public final void onDeleteEnd(int eventCode) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
            if (v != null) {
                v.onItemRemoved(eventCode);
            }
        }
    };

    /**
     * Shared by every add task started from scanFiles, and every callback except the end is empty.
     */
    public final ManuallyAddFileAsyncTask.OnAddFilesUpdateCallback scanListener = new ManuallyAddFileAsyncTask.OnAddFilesUpdateCallback() {
        @Override
        public final void onAddStart() {
        }

        @Override
        public final void onAddProgressUpdate(int progress, int max) {
        }

        @Override
        public final void onAddEnd(int successCount, int newCount) {
            LocalVideoPlayerView v = (LocalVideoPlayerView) view;
            if (v != null) {
                // Counts are ignored. The view reports the files as added once a scan finishes.
                v.onAddSuccess();
            }
        }
    };

    /**
     * Each element of result must be a UriData, because the first branch casts it and the second
     * hands it on as such. An empty list still starts a task on either branch.
     */
    @Override
    public final void deleteVideos(ArrayList result) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            // On API 29 and below, or when write-storage permission is held, paths go straight to
            // DeleteLocalFileAsyncTask. Otherwise the full UriData list goes to CollectVideoPermissionsTask
            // first.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q || StoragePermissionUtils.hasWriteStoragePermission(v.getContext())) {
                ArrayList arrayList = new ArrayList();
                Iterator it = result.iterator();
                while (it.hasNext()) {
                    // Each entry contributes its uri's path component, so two selected videos give
                    // a two-element path list in the same order.
                    arrayList.add(((UriData) it.next()).uri.getPath());
                }
                Context context = v.getContext();
                this.scanTask = new DeleteLocalFileAsyncTask(context, arrayList);
                this.scanTask.setOnDeleteUpdateCallback(this.playerListener);
                // Runs asynchronously, and the outcome arrives only through
                // playerListener.onDeleteEnd.
                AsyncTaskRunner.execute(this.scanTask, new Void[0]);
                return;
            }
            // The fresh empty list is handed to the task along with the presenter, the selection
            // and the view.
            CollectVideoPermissionsTask task = new CollectVideoPermissionsTask(this, result, v, new ArrayList());
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    /**
     * Asks for write access to a single video on the pool, passing the presenter, the view and an
     * empty list along with it.
     */
    @Override
    public final void requestWriteAccess(UriData data) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            RequestMediaWritePermissionTask task = new RequestMediaWritePermissionTask(this, v, data, new ArrayList());
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void renameVideo(String filePath, String newName) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            RenameLocalVideoRunnable r = new RenameLocalVideoRunnable(this, filePath, newName, v);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(r);
        }
    }

    @Override
    public final void showVideoDetails(UriData data) {
        LocalVideoPlayerView v = (LocalVideoPlayerView) view;
        if (v != null) {
            LoadVideoDetailsTask task = new LoadVideoDetailsTask(this, v, data);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void onDetach() {
        // Cancels the held delete task, if any, with true so it may be interrupted. Add tasks from
        // scanFiles keep running.
        if (this.scanTask != null) {
            this.scanTask.cancel(true);
        }
    }

    @Override
    public final void scanFiles(List<File> files) {
        // The view is used only for its context, and the file list goes to the task unchanged.
        ContextProviderView v = (LocalVideoPlayerView) view;
        if (v != null) {
            ManuallyAddFileAsyncTask task = new ManuallyAddFileAsyncTask(v.getContext(), files);
            task.setOnMoveInUpdateCallback(this.scanListener);
            AsyncTaskRunner.execute(task, new Void[0]);
        }
    }
}
