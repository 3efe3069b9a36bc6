/*
 * Presenter for the download-task photo viewer. It extends a raw BasePresenter and casts its view
 * to DownloadTaskPhotoView at each use. Most task actions become runnables on the high-priority
 * pool, while deleteTasks runs a CopyFilesTask whose taskListener refreshes the view on start and,
 * on finish, schedules the album sync worker before showing the result. startSync relies on
 * taskManager, which onViewBound sets.
 */
package com.selsarel.main.ui.presenter;

import com.selsarel.main.service.SyncToSystemAlbumWorker;
import com.welvelix.thvideoplayer.model.TvData;

import androidx.work.WorkManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.ExistingWorkPolicy;

import app.view.callback.DownloadTaskContract;
import app.view.DownloadTaskPhotoView;

import com.welvelix.common.ThreadPoolExecutors;

import org.greenrobot.eventbus.EventBus;

import app.task2.CopyFilesTask;

import app.presenter.tasks.LoadTaskThumbnailTask;
import app.presenter.tasks.RenameTaskTask;
import app.presenter.tasks.ShowTaskDetailTask;
import app.presenter.tasks.RemoveDownloadTask;
import app.presenter.tasks.PlayPhotoListTask;
import app.presenter.tasks.CollectPhotoListTask;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

import app.download.db.TaskCursor;

import com.welvelix.common.AsyncTaskHighPriority;

public class DownloadTaskPhotoViewPresenter extends BasePresenter implements DownloadTaskContract {
    public DownloadTaskController taskManager;

    /**
     * Progress events are ignored; only start and finish reach the view.
     */
    public final CopyFilesTask.CopyCallback taskListener = new CopyFilesTask.CopyCallback() {
        @Override
        public void onStart(int taskId) {
            DownloadTaskPhotoView view = (DownloadTaskPhotoView) DownloadTaskPhotoViewPresenter.this.view;
            if (view == null) {
                return;
            }
            view.refreshAfterTaskDone();
        }

        @Override
        public void onProgress(int taskId, int progress, long fileCount, long processedCount) {
        }

        @Override
        public void onFinish(int status, int totalTasks, int processedTasks) {
            DownloadTaskPhotoView view = (DownloadTaskPhotoView) DownloadTaskPhotoViewPresenter.this.view;
            if (view == null) {
                return;
            }
            OneTimeWorkRequest workRequest =
                    new OneTimeWorkRequest.Builder(SyncToSystemAlbumWorker.class)
                            .build();
            // Unique work named "SyncToSystemAlbumWorker" with REPLACE cancels any existing work
            // of that name and enqueues the new request, so repeated finishes leave one sync
            // request.
            WorkManager.getInstance(view.getContext()).enqueueUniqueWork(
                    "SyncToSystemAlbumWorker", ExistingWorkPolicy.REPLACE, workRequest);
            view.showTaskResult(status, totalTasks);
        }
    };


    @Override
    public final void onViewBound(MvpView view) {
        DownloadTaskPhotoView viewWrapper = (DownloadTaskPhotoView) view;
        // The cast assumes the bound view is a DownloadTaskPhotoView; any other MvpView throws
        // ClassCastException here.
        taskManager = DownloadTaskController.getInstance(viewWrapper.getContext());
    }



    @Override
    public final void startSync(long i) {
        // Once deleted (called back on the main thread), the viewer reads its photos again.
        DownloadTaskController.CompleteCallback listener = () -> {
            DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
            if (view != null) {
                view.refreshAfterTaskDone();
            }
        };
        // No view check here: the call needs only taskManager, which stays null until onViewBound
        // has run.
        DownloadTaskController manager = taskManager;
        long[] tasks = new long[1];
        // The slot starts at 0, so adding i leaves exactly i; for example, i = 42 gives the array
        // {42}.
        tasks[0] += i;
        manager.deleteTaskAsync(tasks, listener);
    }

    @Override
    public final void retryTask(long i) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }

        Runnable runnable = new ShowTaskDetailTask(this,i);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void onDetach() {
        // Unregisters only when registered, so repeated detach calls are harmless.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void addTaskWithData(TaskCursor taskOptionCursor, int i, TvData webPlayerData) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }
        // Missing player data ends the call before any task is queued.
        if (webPlayerData == null) {
            return;
        }
        Runnable runnable = new PlayPhotoListTask(this,taskOptionCursor, i, webPlayerData);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteTask(long taskId) {

        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }
        Runnable runnable = new RemoveDownloadTask(view, taskId);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteTasks(long[] taskIds) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }
        CopyFilesTask asyncTask = new CopyFilesTask(view.getContext(), taskIds);
        asyncTask.callback = taskListener;
        // The empty Void array is the execute parameter list; taskListener must be set before this
        // line so that the start event is not missed.
        AsyncTaskHighPriority.executeParallel(asyncTask, new Void[0]);
    }

    @Override
    public final void renameTask(long taskId, String newName) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }

        Runnable runnable = new RenameTaskTask(this,view, taskId, newName);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void pauseTask(long taskId) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }
        Runnable runnable = new LoadTaskThumbnailTask(this,taskId, view);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

    @Override
    public final void resumeTask(TaskCursor taskOptionCursor, int position) {
        DownloadTaskPhotoView view = (DownloadTaskPhotoView) this.view;
        if (view == null) {
            return;
        }
        Runnable runnable = new CollectPhotoListTask(this,taskOptionCursor, position);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(runnable);
    }

}
