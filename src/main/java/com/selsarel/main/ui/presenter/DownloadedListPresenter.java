/*
 * Presenter for the list of downloaded items. It counts and queries completed download tasks for
 * the current filter and album on an AsyncTask, then delivers a PlaybackItem with the counts, sort
 * type and items to the view. The active FilterParams is kept in lastParams: setFilter sets it
 * through reloadItems, and event-driven reloads, the license handler and sortItems reuse it.
 * Delete, export and move run as parallel async tasks that report through the three listener
 * fields, while show, remove, rename, share and album sort work goes to the normal-priority pool.
 * While bound it is subscribed to EventBus; onDetach cancels a running load, destroys
 * reloadTrigger and unsubscribes.
 */
package com.selsarel.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.NonNull;

import com.selsarel.main.model.Album;
import com.selsarel.main.service.SyncToSystemAlbumWorker;

import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;


import com.welvelix.common.AsyncTaskHighPriority;

import app.media.ViewCountConfig;

import app.permission.RuntimePermissionHelper;

import java.io.File;
import java.util.ArrayList;

import com.selsarel.main.ui.contract.DownloadedListContract;
import app.view.callback.DownloadListPresenter;
import contract.DownloadedListCallback;
import app.view.callback.PlaybackItem;

import app.ui2.ConfirmDialogListener;

import org.greenrobot.eventbus.ThreadMode;

import com.welvelix.common.BounceReducer;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;
import app.media.helper.DownloadDatabase;

import app.task2.CopyFilesTask;
import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import app.task2.MoveFilesTask;

import app.presenter.tasks.RemoveDownloadedItemTask;
import app.presenter.tasks.RenameDownloadTask;
import app.presenter.tasks.ShareDownloadedItemsTask;
import app.presenter.tasks.ShowDownloadTaskRunnable;
import app.presenter.tasks.ShowDownloadedTaskRunnable;
import app.presenter.tasks.UpdateAlbumSortTypeRunnable;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.download.db.DownloadTaskDao;

import app.download.db.TaskCursor;
import com.selsarel.main.business.download.model.QueryFileType;

import app.mvp.base.BasePresenter;

import app.mvp.MvpView;

import com.welvelix.license.business.model.LicenseChangedEvent;

public class DownloadedListPresenter extends BasePresenter<DownloadedListCallback>
        implements DownloadListPresenter {

    public static final Logger2 logger = Logger2.forClass(DownloadedListPresenter.class);

    /**
     * The newest item load. reloadItems cancels the previous one before replacing it, and onDetach
     * cancels it while it is RUNNING.
     */
    public LoadItemsTask loadTask;
    public DownloadDatabase database;
    /**
     * The filter of the newest reloadItems call. An albumId above 0 makes sortItems change the
     * album's sort instead of the global one.
     */
    public FilterParams lastParams;
    /**
     * Set in onViewBound. markOpened does nothing until then, and each load builds its DAO from
     * this controller's context.
     */
    public DownloadTaskController downloadManager;
    /**
     * The lambda reads lastParams when it fires, not when an event is submitted, so a setFilter
     * made in between is what gets reloaded.
     */
    public final BounceReducer<Void> reloadTrigger = new BounceReducer<>(1000, true, t -> reloadItems(lastParams));

    /**
     * Delete progress for deleteItems, forwarded unchanged to the view's onDeleteStart,
     * onDeleteProgress and onDeleteFinished.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback albumListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {
        @Override
        public final void onDeleteStart(int totalCount) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            // Delete callbacks skip a view with no context as well as a missing view.
            if (activity == null || activity.getContext() == null) {
                return;
            }

            activity.onDeleteStart();
        }

        @Override
        public final void onDeleteProgressUpdate(int count, int total) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null || activity.getContext() == null) {
                return;
            }

            activity.onDeleteProgress(count, total);
        }

        @Override
        public final void onDeleteEnd(int count) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null || activity.getContext() == null) {
                return;
            }

            activity.onDeleteFinished(count);
        }
    };


    /**
     * The newest move from moveItems, kept so cancelMove can stop it; onDetach does not cancel it.
     */
    public MoveFilesTask fileMoveTask;
    /**
     * onStart forwards to onTransferProgress and onCount to onTransferStart, so the view's method
     * names differ from the callback names; the values pass through unchanged.
     */
    public final MoveFilesTask.MoveCallback moveListener = new MoveFilesTask.MoveCallback() {
        @Override
        public final void onStart(int total, int success, int failure, long size) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            activity.onTransferProgress(total, success, failure, size);
        }

        @Override
        public final void onCount(long total) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            activity.onTransferStart(total);
        }

        @Override
        public final void onProgress(long success, long failure, long finished, long remaining) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            activity.onTransferBytesProgress(success, failure, finished, remaining);
        }
    };

    /**
     * exportItems passes this to its CopyFilesTask. On finish it queues the album sync, then tells
     * the view.
     */
    public final CopyFilesTask.CopyCallback deleteListener = new CopyFilesTask.CopyCallback() {
        @Override
        public final void onStart(int count) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            activity.onSyncStart();
        }

        @Override
        public final void onFinish(int success, int failure, int count) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(SyncToSystemAlbumWorker.class).build();
            Context context = activity.getContext();
            // With REPLACE, a sync still queued under this name is swapped for this request, so
            // consecutive exports leave one pending sync.
            WorkManager.getInstance(context).enqueueUniqueWork("SyncToSystemAlbumWorker", ExistingWorkPolicy.REPLACE, request);

            activity.onSyncFinished(success, failure);
        }

        @Override
        public final void onProgress(int success, int failure, long finished, long remaining) {
            DownloadedListCallback activity = DownloadedListPresenter.this.view;
            if (activity == null) {
                return;
            }

            activity.onSyncProgress(success, failure, finished, remaining);
        }
    };

    /**
     * Alternates between calls to requestStoragePermission, so the call right after a request
     * returns false without asking again.
     */
    public boolean permissionRequested = false;


    @Override
    public final void onViewBound(DownloadedListCallback view) {
        DownloadedListCallback taskView = view;
        this.downloadManager = DownloadTaskController.getInstance(taskView.getContext());
        this.database = DownloadDatabase.getInstance(taskView.getContext());
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public final void onDetach() {
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadTask.cancel(true);
        }

        reloadTrigger.destroy();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Returns true only when the permission dialog was started. Below API 30 with storage not
     * granted: the first call requests and returns true, setting the flag; the second clears the
     * flag and returns false; the third requests again. From API 30 (R) on it always returns
     * false.
     */
    @Override
    public final boolean requestStoragePermission(RuntimePermissionHelper requester) {
        DownloadedListCallback view = this.view;
        if (view == null) {
            return false;
        } else if (view == null || requester == null) {
            return false;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return false;
        } else if (this.permissionRequested) {
            this.permissionRequested = false;
            return false;
        } else {
            String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
            // When both permissions are already granted, the flag stays false and nothing is
            // requested.
            if (!requester.hasAllPermissions(permissions)) {
                this.permissionRequested = true;
                requester.request(permissions, new ConfirmDialogListener(this, requester), true, true);
                return true;
            } else {
                return false;
            }
        }
    }

    @Override
    public final void setFilter(DownloadedListContract.FilterType type, boolean includeHidden) {
        // A filter change always leaves album scope, because albumId -1 fails every albumId > 0
        // check in this class.
        FilterParams params = new FilterParams();
        params.filter = type;
        params.includeHidden = includeHidden;
        params.albumId = -1;
        reloadItems(params);
    }

    public final void reloadItems(FilterParams params) {
        DownloadedListCallback view = this.view;
        // Event-driven reloads pass lastParams, which is null until the first setFilter.
        if (view == null || params == null) {
            return;
        }

        // Stored before the load starts, so sortItems and event reloads see the new filter at
        // once.
        this.lastParams = params;
        // Each call cancels the earlier loadTask before replacing it, so only the latest load
        // delivers its result.
        if (loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the replaced
            // task's listener is never called.
            loadTask.cancel(true);
        }
        loadTask = new LoadItemsTask(params, downloadManager, database);
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        // The listener reads the presenter's view when the result arrives, not the view that was
        // bound when the load began.
        loadTask.resultListener = carrier -> {
            DownloadedListCallback view1 = this.view;
            // With no view bound when the load ends, the result is dropped.
            if (view1 != null) {
                view1.onDataLoaded(carrier);
            }
        };

    }

    /**
     * An albumId above 0 scopes the load to that album. includeHidden selects the hidden list
     * (locked 1) or the visible list (locked 0).
     */
    public static final class FilterParams {
        public DownloadedListContract.FilterType filter;
        public long albumId;
        public boolean includeHidden;
    }

    @SuppressLint("StaticFieldLeak")
    public static final class LoadItemsTask extends AsyncTask<Void, Void, PlaybackItem> {

        public final FilterParams params;
        public final DownloadTaskController downloadManager;
        public final DownloadDatabase database;
        public ResultListener resultListener;

        public LoadItemsTask(FilterParams params, DownloadTaskController downloadManager, DownloadDatabase database) {
            this.params = params;
            this.downloadManager = downloadManager;
            this.database = database;
        }

        @Override
        public final PlaybackItem doInBackground(Void... voids) {
            PlaybackItem carrier = new PlaybackItem();
            FilterParams params = this.params;
            DownloadTaskController downloadManager = this.downloadManager;
            // Each load creates a new DAO on the controller's context.
            DownloadTaskDao dao = new DownloadTaskDao(downloadManager.getContext());

            // Four counts share state 13 and the same album and hidden filters. Videos go into
            // startIndex, images into count, unread items (opened 0) into total, and all media
            // into position.
            carrier.startIndex = dao.countTasks(buildFilter(params, QueryFileType.Video, -1));
            carrier.count = dao.countTasks(buildFilter(params, QueryFileType.Image, -1));
            carrier.total = dao.countTasks(buildFilter(params, null, 0));
            carrier.position = dao.countTasks(buildFilter(params, null, -1));

            // The sort type the list is shown in: the album's own inside an album, the saved
            // global one otherwise.
            carrier.offset = AnalyticsTracker.getSortType(downloadManager.getContext());
            // An album id that matches no row keeps the global sort type.
            if (params.albumId > 0) {
                Album album = database.getAlbumById(params.albumId);
                if (album != null) {
                    carrier.offset = album.sortType;
                    ViewCountConfig config = new ViewCountConfig();
                    config.parseJson(album.displayMode);
                }
            }
            DownloadedListContract.FilterType displayType = params.filter;
            DownloadTaskDao.TaskFilter filter;
            // A null filter is treated like All; Unread ignores media type and covers all media.
            if (displayType == DownloadedListContract.FilterType.Image) {
                filter = buildFilter(params, QueryFileType.Image, -1);
            } else if (displayType == DownloadedListContract.FilterType.Video) {
                filter = buildFilter(params, QueryFileType.Video, -1);
            } else if (displayType == DownloadedListContract.FilterType.Unread) {
                filter = buildFilter(params, null, 0);
            } else {
                filter = buildFilter(params, null, -1);
            }
            // Inside an album the items are the album's, whatever their hidden flag.
            if (params.albumId > 0) {
                filter.locked = -1;
            }
            // Items are ordered by the same sort type that is returned in offset, so the view's
            // sort state matches the list it gets.
            filter.orderType = carrier.offset;
            // Worked case: with filter Video, includeHidden false and albumId -1, both the counts
            // and the item query use locked 0. With albumId 5, the counts keep locked 0 but the
            // item query uses locked -1.
            carrier.item = dao.queryTasks(filter);

            return carrier;
        }

        /**
         * Completed tasks (state 13) of the hidden or visible list and of the album when one is
         * set; fileType null means all media, opened -1 any read state.
         */
        private static DownloadTaskDao.TaskFilter buildFilter(FilterParams params, QueryFileType fileType, int opened) {
            DownloadTaskDao.TaskFilter filter = new DownloadTaskDao.TaskFilter();
            filter.arrayOfState = new int[]{13};
            filter.fileType = fileType;
            filter.opened = opened;
            filter.albumId = params.albumId;
            filter.locked = params.includeHidden ? 1 : 0;
            return filter;
        }

        @Override
        public final void onPostExecute(PlaybackItem carrier) {
            // With no listener set, the result is dropped.
            if (resultListener != null) {
                resultListener.onResult(carrier);
            }
        }

        public interface ResultListener {
            void onResult(@NonNull PlaybackItem carrier);
        }
    }

    @Override
    public final void showDownloadTask(long taskId) {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        ShowDownloadTaskRunnable task = new ShowDownloadTaskRunnable(this, taskId, activity);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void removeItem(long taskId) {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        RemoveDownloadedItemTask task = new RemoveDownloadedItemTask(activity, taskId);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void renameItem(long taskId, String newName) {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        RenameDownloadTask task = new RenameDownloadTask(this, activity, taskId, newName);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public final void exportItems(long[] taskIds) {
        DownloadedListCallback activity = this.view;
        // Export, like delete, also needs a context, since the task is built from it.
        if (activity == null || activity.getContext() == null) {
            return;
        }

        CopyFilesTask task = new CopyFilesTask(activity.getContext(), taskIds);
        task.callback = deleteListener;
        AsyncTaskHighPriority.executeParallel(task);
    }

    @Override
    public final void cancelMove() {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        if (fileMoveTask != null) {
            // Only the move held in fileMoveTask is cancelled; if none has been started, the call
            // does nothing.
            fileMoveTask.cancel(true);
        }
    }

    @Override
    public final void deleteItems(long[] taskIds) {
        DownloadedListCallback activity = this.view;
        if (activity == null || activity.getContext() == null) {
            return;
        }

        DeleteDownloadedTaskAsyncTask task = new DeleteDownloadedTaskAsyncTask(activity.getContext(), taskIds);
        task.setOnDeleteUpdateCallback(albumListener);
        AsyncTaskHighPriority.executeParallel(task);
    }

    @Override
    public final void moveItems(long[] taskIds, int from, int to) {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        Context context = activity.getContext();
        File srcDir = Directories.getDirectory(from);
        context = activity.getContext();
        File desDir = Directories.getDirectory(to);
        // Both folders must resolve and already exist on disk; otherwise nothing starts and no
        // callback fires.
        if (srcDir != null && desDir != null && srcDir.exists() && desDir.exists()) {
            // Overwrites fileMoveTask, so cancelMove then reaches only this newest move.
            fileMoveTask = new MoveFilesTask(activity.getContext(), taskIds, srcDir, desDir);
            fileMoveTask.callback = moveListener;
            AsyncTaskHighPriority.executeParallel(fileMoveTask);
        }
    }

    @Override
    public final void moveItemToFolder(long taskId) {
        DownloadedListCallback activity = this.view;
        if (activity != null && activity.getContext() != null) {
            // The runnable gets the presenter and the id, not the view.
            ShowDownloadedTaskRunnable task = new ShowDownloadedTaskRunnable(this, taskId);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
        }
    }

    @Override
    public final void sortItems(int type) {
        DownloadedListCallback activity = this.view;
        if (activity != null && activity.getContext() != null) {
            // With no filter yet or no album scope, the type is saved as the global sort_type
            // preference and the view is told at once. Inside an album, a background runnable
            // writes the change; it gets the presenter and database but no album id.
            if (this.lastParams == null || this.lastParams.albumId <= 0L) {
                Context context = activity.getContext();
                AnalyticsTracker.PREFS.putInt(context, type, "sort_type");
                activity.onAlbumPositionChanged(type);
            } else {
                DownloadDatabase database = DownloadDatabase.getInstance(activity.getContext());
                UpdateAlbumSortTypeRunnable task = new UpdateAlbumSortTypeRunnable(this, database, type);
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
            }
        }
    }

    @Override
    public final void resetSortType() {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        Context context = activity.getContext();
        // Writes 0 to the same sort_type key that sortItems uses, without notifying the view or
        // reloading.
        AnalyticsTracker.PREFS.putInt(context, 0, "sort_type");
    }

    @Override
    public final void shareItems(long[] taskIds) {
        DownloadedListCallback activity = this.view;
        if (activity == null) {
            return;
        }

        // Boxes the primitive ids into a List of Long for the share task. An empty array still
        // submits a task, with an empty list.
        ArrayList<Long> idList = new ArrayList<>();
        long[] ids = taskIds;
        int count = taskIds.length;

        for (int index = 0; index < count; ++index) {
            long id = ids[index];
            idList.add(id);
        }

        ShareDownloadedItemsTask task = new ShareDownloadedItemsTask(this, idList, activity);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }


    @Override
    public final void markOpened(long taskId) {
        DownloadTaskController downloadManager = this.downloadManager;
        // Guarded by downloadManager, which onViewBound sets, rather than by the view.
        if (downloadManager == null) {
            return;
        }

        // The write runs off the main thread; the Opened update it broadcasts reloads the list.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> downloadManager.updateAlreadyOpened(taskId));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        long downloadId = event.taskId;
        DownloadTaskController.DownloadTaskUpdateType subType = event.updateType;
        logger.debug("onDownloadTaskUpdate, taskId: " + downloadId + ", type: " + subType);
        // Only completion and Opened updates reach reloadTrigger; other types are only logged.
        if (subType != DownloadTaskController.DownloadTaskUpdateType.onComplete && subType != DownloadTaskController.DownloadTaskUpdateType.Opened) {
            return;
        }
        reloadTrigger.submit(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLicenseStatusChangedEvent(LicenseChangedEvent event) {
        // Before the first setFilter there is no filter to reload with.
        if (this.lastParams == null) {
            return;
        }
        // Reloads at once with the current filter instead of going through reloadTrigger.
        reloadItems(this.lastParams);
    }

}
