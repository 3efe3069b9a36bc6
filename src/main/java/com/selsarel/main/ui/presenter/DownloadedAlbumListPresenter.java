/*
 * Presenter for a list of downloaded albums. It loads albums with their covers from the download
 * database on an AsyncTask and hands them to the view, and it runs lock, rename, detail and export
 * work on background executors. While bound it is subscribed to EventBus: completed downloads and
 * license changes submit to reloadTrigger, a BounceReducer whose action calls rawLoadData.
 * onDetach undoes this setup by cancelling a running load, destroying the trigger and
 * unsubscribing. The forceReload field is shared by direct and triggered loads, so a triggered
 * reload repeats the flag of the most recent direct load.
 */
package com.selsarel.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.service.SyncToSystemAlbumWorker;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.welvelix.common.AsyncTaskHighPriority;

import java.util.ArrayList;

import app.view.callback.AlbumListPresenter;
import app.contract.AlbumListView;

import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.BounceReducer;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.media.helper.DownloadDatabase;

import app.task2.CopyFilesTask;
import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;

import app.presenter.tasks.AlbumDetailTask;
import app.presenter.tasks.AlbumLockTask;
import app.presenter.tasks.RenameAlbumTask;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.mvp.base.BasePresenter;

import app.mvp.MvpView;

import com.welvelix.license.business.model.LicenseChangedEvent;

public class DownloadedAlbumListPresenter extends BasePresenter<AlbumListView>
        implements AlbumListPresenter {

    public static final Logger2 logger = Logger2.forClass(DownloadedAlbumListPresenter.class);

    /**
     * Set in onViewBound. LoadAlbumsTask reads it on its worker thread, so a load needs a bound
     * view first, which rawLoadData checks.
     */
    public DownloadDatabase database;
    /**
     * The newest album load. onDetach cancels it only while its status is RUNNING.
     */
    public LoadAlbumsTask loadTask;

    /**
     * The last flag given to rawLoadData; it starts false. reloadTrigger reads it, so event-driven
     * reloads use the same flag as the last explicit load.
     */
    public boolean forceReload;
    /**
     * Both EventBus handlers submit null here, and the lambda ignores its argument and reloads.
     * onDetach destroys the trigger.
     */
    public final BounceReducer<Void> reloadTrigger = new BounceReducer<>(1000, true, t -> {
        rawLoadData(this.forceReload);
    });

    @Override
    public final void onViewBound(AlbumListView view) {
        database = DownloadDatabase.getInstance(view.getContext());
        // EventBus throws when the same subscriber registers twice, so this check keeps a second
        // bind from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onDetach() {
        // A task still PENDING or already FINISHED is left alone. One that finishes later is still
        // checked against the view in onPostExecute.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        reloadTrigger.destroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public final void loadData(boolean forceReload) {
        logger.debug("loadData");
        rawLoadData(forceReload);
    }

    public final void rawLoadData(boolean forceReload) {
        logger.debug("rawLoadData");
        AlbumListView view = this.view;
        if (view == null) {
            return;
        }

        this.forceReload = forceReload;
        // The flag reaches LoadAlbumsTask as includeHidden, so for this list forceReload decides
        // whether hidden albums are queried.
        loadTask = new LoadAlbumsTask(this.forceReload);
        // Each call replaces loadTask without cancelling an earlier one. Only the task still held
        // in loadTask delivers its list.
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void updateAlbumFlag(long albumId, boolean lock) {
        AlbumListView view = this.view;
        if (view == null) {
            return;
        }

        // The lock task gets this presenter, the view, the album id and the target lock state.
        AlbumLockTask task = new AlbumLockTask(this, view, albumId, lock);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void renameAlbum(long albumId, String newName) {
        AlbumListView view = this.view;
        if (view == null) {
            return;
        }

        // Fetches the database instance from the view's context instead of using the field set in
        // onViewBound.
        DownloadDatabase database = DownloadDatabase.getInstance(view.getContext());
        RenameAlbumTask task = new RenameAlbumTask(this, database, newName, albumId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void removeAlbum(long albumId) {
        AlbumListView view = this.view;
        if (view == null) {
            return;
        }

        DownloadDatabase database = DownloadDatabase.getInstance(view.getContext());
        // A removal request runs AlbumDetailTask, which is given the presenter, database, album id
        // and view.
        AlbumDetailTask task = new AlbumDetailTask(this, database, albumId, view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void exportAlbum(Album album) {
        AlbumListView view = this.view;
        if (view == null) {
            return;
        }

        // Export runs a DeleteDownloadedTaskAsyncTask for the album, and its progress is reported
        // through syncListener's delete callbacks.
        DeleteDownloadedTaskAsyncTask task = new DeleteDownloadedTaskAsyncTask(view.getContext(), album);
        task.setOnDeleteUpdateCallback(syncListener);
        AsyncTaskHighPriority.executeParallel(task);
    }


    /**
     * Delete callbacks also skip a view whose getContext() returns null, not only a missing view.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback syncListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {
        @Override
        public final void onDeleteStart(int totalCount) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }

            view.showDeleteProgressDialog();
        }

        @Override
        public final void onDeleteProgressUpdate(int count, int total) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }

            view.updateDeleteProgress(count, total);
        }

        @Override
        public final void onDeleteEnd(int count) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }

            view.onDeleteSuccess(count);
        }
    };

    /**
     * Maps copy progress to the sync dialog. Start shows the dialog, progress updates it, and
     * finish queues the system album sync before reporting the counts.
     */
    public final CopyFilesTask.CopyCallback albumTaskListener = new CopyFilesTask.CopyCallback() {
        @Override
        public final void onStart(int count) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null) {
                return;
            }

            view.showSyncProgressDialog();
        }

        @Override
        public final void onFinish(int success, int failure, int count) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null) {
                return;
            }

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncToSystemAlbumWorker.class).build();
            Context context = view.getContext();
            // REPLACE swaps any sync queued under this unique name for the new request, so
            // repeated finishes leave one queued sync.
            WorkManager.getInstance(context).enqueueUniqueWork("SyncToSystemAlbumWorker", ExistingWorkPolicy.REPLACE, request);

            view.onSyncFinished(success, failure);
        }

        @Override
        public final void onProgress(int success, int failure, long finished, long remaining) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            if (view == null) {
                return;
            }

            view.updateSyncProgress(success, failure, finished, remaining);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        long downloadId = event.taskId;
        DownloadTaskController.DownloadTaskUpdateType subType = event.updateType;
        logger.debug("onDownloadTaskUpdate, taskId: " + downloadId + ", type: " + subType);
        if (subType == DownloadTaskController.DownloadTaskUpdateType.onComplete) {
            reloadTrigger.submit(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // Every license change reloads, through the same trigger that completed downloads use.
        reloadTrigger.submit(null);
    }

    @SuppressLint("StaticFieldLeak")
    public final class LoadAlbumsTask extends AsyncTask<Void, Void, ArrayList<AlbumWithCoverTask>> {

        public final boolean includeHidden;

        public LoadAlbumsTask(boolean includeHidden) {
            this.includeHidden = includeHidden;
        }

        @Override
        public final ArrayList<AlbumWithCoverTask> doInBackground(Void... params) {
            // Runs on a pool thread, so database must already have been set by onViewBound.
            return database.getAlbumsWithCoverTask(this.includeHidden);
        }

        @Override
        public final void onPostExecute(ArrayList<AlbumWithCoverTask> albums) {
            AlbumListView view = DownloadedAlbumListPresenter.this.view;
            // Drops the list when the view is gone or when a newer rawLoadData call has replaced
            // this task.
            if (view == null || loadTask != this) {
                return;
            }

            view.updateAlbumList(albums);
        }
    }

}
