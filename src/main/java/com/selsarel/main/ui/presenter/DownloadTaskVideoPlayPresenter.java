/*
 * Presenter for a video play screen that turns view requests into background work and sends task
 * results back to the bound view. Copy and move jobs run as parallel high-priority async tasks and
 * report progress through the two listener fields. Record cancellation, web URL resolution and
 * floating-window requests go to the normal-priority thread pool. onViewBound must run before
 * showFloatingWindow, because it builds the dispatcher that the floating-window runnable receives.
 * Every callback re-reads the view and does nothing once it is null, so tasks that outlive the
 * screen end without touching it.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import com.selsarel.main.service.SyncToSystemAlbumWorker;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welvelix.common.AsyncTaskHighPriority;

import floatingwindow.FloatingWindowArgs;

import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import app.news.TaskRunnable;

import java.io.File;

import app.download.player.BundleDispatcher;

import app.view.callback.VideoPlayPresenter;
import app.view.callback.VideoPlayView;

import com.welvelix.common.ThreadPoolExecutors;

import app.media.helper.Directories;

import roku.LongOrDownloadTask;

import app.task2.CopyFilesTask;
import app.task2.MoveFilesTask;

import app.presenter.tasks.CancelDownloadRecordTask;
import app.presenter.tasks.VideoPlayCallback;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.mvp.base.BasePresenter;

import app.mvp.MvpView;

public class DownloadTaskVideoPlayPresenter extends BasePresenter<VideoPlayView> implements VideoPlayPresenter {

    /**
     * The latest copy task started by downloadFiles, which onDetach cancels. A second
     * downloadFiles call overwrites this field, so only the newest copy can be cancelled from
     * here.
     */
    public CopyFilesTask downloadTask;
    /**
     * Built in onViewBound and handed to each floating-window runnable; it stays null until a view
     * has been bound.
     */
    public BundleDispatcher dispatcher;

    @Override
    public final void onViewBound(VideoPlayView view) {

        DownloadTaskController.getInstance(view.getContext());
        dispatcher = new BundleDispatcher(new VideoPlayCallback(this));
    }

    @Override
    public final void cancelDownloadRecord(long recordId) {
        VideoPlayView view = this.view;
        if (view == null) {
            return;
        }

        // The task is given the view as it is at this moment, not the presenter.
        CancelDownloadRecordTask task = new CancelDownloadRecordTask(view, recordId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void downloadFiles(long[] taskIds) {
        VideoPlayView view = this.view;
        if (view != null) {
            downloadTask = new CopyFilesTask(view.getContext(), taskIds);
            downloadTask.callback = taskListener;
            AsyncTaskHighPriority.executeParallel(downloadTask);
        }
    }


    @Override
    public final void resolveWebUrl(long downloadId) {
        VideoPlayView view = this.view;
        if (view != null) {
            Context context = view.getContext();
            AppRemoteConfigController config = AppRemoteConfigController.getInstance();
            // The remote flag defaults to false, so without that config value no lookup task runs
            // and the call does nothing.
            boolean enabled = config.getBoolean("app", "WebUrlToContentUrlEnabled", false);
            if (enabled) {
                LongOrDownloadTask task = new LongOrDownloadTask(context, downloadId, 1);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
            }
        }
    }

    @Override
    public final void showFloatingWindow(FloatingWindowArgs args) {
        VideoPlayView view = this.view;
        if (view == null) {
            return;
        }

        TaskRunnable task = new TaskRunnable(1, dispatcher, args);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    /**
     * Only the copy task is cancelled. Move tasks from moveFiles are not kept in a field, so they
     * run on, and their callbacks still check the view for null.
     */
    @Override
    public final void onDetach() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    @Override
    public final void moveFiles(long[] taskIds, int srcType, int desType) {
        VideoPlayView view = this.view;
        if (view != null) {
            File srcDir = Directories.getDirectory(srcType);
            File desDir = Directories.getDirectory(desType);
            // If Directories resolves either type to no folder, the whole move is skipped and the
            // view gets no callback.
            if (srcDir != null && desDir != null) {
                MoveFilesTask task = new MoveFilesTask(view.getContext(), taskIds, srcDir, desDir);
                task.callback = progressListener;
                AsyncTaskHighPriority.executeParallel(task);
            }
        }
    }
    /**
     * Move progress for moveFiles: onStart goes to showTaskStatus, onCount to showSpeed and
     * onProgress to showStorageInfo, each with its arguments unchanged.
     */
    public final MoveFilesTask.MoveCallback progressListener = new MoveFilesTask.MoveCallback() {
        @Override
        public final void onStart(int total, int success, int failure, long size) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showTaskStatus(total, success, failure, size);
        }

        @Override
        public final void onCount(long total) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showSpeed(total);
        }

        @Override
        public final void onProgress(long success, long failure, long finished, long remaining) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showStorageInfo(success, failure, finished, remaining);
        }
    };


    /**
     * Copy progress for downloadFiles: start hides the loading indicator, and progress passes only
     * the finished and remaining values on to showPlayProgress.
     */
    public final CopyFilesTask.CopyCallback taskListener = new CopyFilesTask.CopyCallback() {
        @Override
        public final void onStart(int count) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            view.hideLoading();
        }

        @Override
        public final void onFinish(int success, int failure, int count) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncToSystemAlbumWorker.class).build();
            Context context = view.getContext();
            // REPLACE cancels a sync still queued or running under the same unique name and
            // enqueues this one, so back-to-back copies leave a single pending sync.
            WorkManager.getInstance(context).enqueueUniqueWork("SyncToSystemAlbumWorker", ExistingWorkPolicy.REPLACE, request);

            // The view is told after the sync is queued, with the success and failure counts; the
            // count argument is not used.
            view.notifyItemMoved(success, failure);
        }

        @Override
        public final void onProgress(int success, int failure, long finished, long remaining) {
            VideoPlayView view = DownloadTaskVideoPlayPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showPlayProgress(finished, remaining);
        }
    };


}
