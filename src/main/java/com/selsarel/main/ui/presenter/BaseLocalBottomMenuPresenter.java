/*
 * Turns bottom-menu actions on local and vault media into background work for an attached view.
 * The actions are share, delete, rename, moving in or out of the vault, removal from favorites or
 * play history, and folder creation. Each entry point first reads the current view and returns
 * silently when it or its context is null. It then queues a runnable on the normal-priority pool
 * or starts an async task with executeParallel. Progress from those tasks comes back through three
 * shared callback fields, which check the view again before forwarding start, progress and end
 * events.
 */
package com.selsarel.main.ui.presenter;

import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import android.net.Uri;

import com.selsarel.main.business.download.business.MyFavoritesController;
import com.selsarel.main.db.PlayHistoryDao;
import com.welvelix.common.AppContext;
import com.welvelix.common.util.AndroidUtils;
import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thcommon_newsui.ui.activity.MultiTaskRunnable2;

import tasks2.MediaUriTask;

import app.media2.MediaTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.selsarel.main.ui.contract.BaseLocalBottomMenuContract;
import app.view.callback.HostView;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media3.StoragePermissionUtils;

import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;
import com.selsarel.main.business.asynctask.MoveIntoVaultAsyncTask;
import com.selsarel.main.business.asynctask.MoveOutOfVaultAsyncTask;

import app.presenter.tasks.RenameVaultFileTask;
import app.presenter.tasks.RenameMediaFileTask;
import app.presenter.tasks.MediaWriteRequestTask;
import app.presenter.tasks.VaultAddTask;

import app.download.callback.VaultFileShareHelper;

import com.welvelix.common.AsyncTaskHighPriority;
import app.ui2.BackgroundTaskRunnable;
import app.callbacks2.IndexedPresenterRunnable;
import app.mvp.base.BasePresenter;

/**
 * V must be both a HostView and the contract view, so one object can supply a context and also
 * receive every menu result.
 */
public class BaseLocalBottomMenuPresenter<V extends HostView & BaseLocalBottomMenuContract.V> extends BasePresenter<V> implements BaseLocalBottomMenuContract.P {
    /**
     * The shared VaultFileShareHelper instance, looked up once in the constructor and kept for the
     * presenter's lifetime.
     */
    public final VaultFileShareHelper dataManager;

    public static final Logger2 logger = new Logger2("BaseLocalBottomMenuPresenter");

    public BaseLocalBottomMenuPresenter() {
        dataManager = VaultFileShareHelper.getInstance();
    }

    @Override
    public final void preShare(String path) {
        // Reading the field into a local once means the null check and every later use, including
        // the posted lambda, see the same view even if the presenter's field changes meanwhile.
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }

        // The file renamed to its public name is handed to the view to share; postShare restores it.
        VaultFileShareHelper.ShareCallback callback = newPath -> AppContext.post(() -> {
            ArrayList<Uri> uriList = new ArrayList<>();
            // Runs after AppContext.post has moved the work to the main thread; the new path
            // becomes one URI from AndroidUtils.getFileUri, so the list handed to onShareStart
            // always has exactly one entry.
            uriList.add(AndroidUtils.getFileUri(view.getContext(), new File(newPath)));
            view.onShareStart(newPath, uriList);
        });

        // The task receives the presenter, the view, the original path and the callback;
        // onShareStart happens only if the task invokes the callback.
        VaultAddTask runnable = new VaultAddTask(this, view, path, callback);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteFromFavorites(List<String> subPlayList) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // Removes each path one call at a time on a pool thread, then posts onMyFavoriteDeleted
        // once; an empty list still posts it.
        Runnable runnable = () -> {
            MyFavoritesController favoritesController = MyFavoritesController.getInstance();
            for (String path : subPlayList) {
                favoritesController.deleteFromFavorites(view.getContext(), path);
            }
            AppContext.post(view::onMyFavoriteDeleted);
        };
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteFiles(List<BottomMenuDataModel> itemTypes) {

        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }

        // Above API level Q without write permission, the unfiltered items go to
        // MultiTaskRunnable2 with code 3 and the direct delete below is skipped.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                && !StoragePermissionUtils.hasWriteStoragePermission(view.getContext())) {
            Runnable runnable = new MultiTaskRunnable2(3,this, itemTypes);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
            return;
        }

        // Null and empty paths are dropped: items with paths "a", "" and null give the one-entry
        // list ["a"].
        ArrayList<String> pathList = new ArrayList<>();
        for (BottomMenuDataModel itemType : itemTypes) {
            if (!TextUtils.isEmpty(itemType.path)) {
                pathList.add(itemType.path);
            }
        }
        // The task takes the view's context as it is at this moment, together with only the
        // filtered paths.
        DeleteLocalFileAsyncTask asyncTask = new DeleteLocalFileAsyncTask(view.getContext(), pathList);
        // Start, progress and end events reach the view through menuTaskListener.
        asyncTask.setOnDeleteUpdateCallback(menuTaskListener);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public final void deleteFromPlayHistory(List<String> itemTypes) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The DAO is built on the pool thread, and onPlayHistoryDeleted is posted once, after
        // every path has been passed to deletePlayHistory.
        Runnable runnable = () -> {
            PlayHistoryDao playHistoryDao = new PlayHistoryDao(view.getContext());
            for (String path : itemTypes) {
                playHistoryDao.deletePlayHistory(path);
            }
            AppContext.post(view::onPlayHistoryDeleted);
        };
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void requestWritePermissionsForMoveIn(List<String> itemTypes) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The task gets its own ArrayList copy, so later edits to the caller's list do not reach
        // it.
        Runnable runnable = new MediaWriteRequestTask(this, new ArrayList<>(itemTypes), view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    /**
     * Receives events from the MoveIntoVaultAsyncTask runs started by moveVideosIntoVault; each
     * event is dropped when the view or its context is gone.
     */
    public final MoveIntoVaultAsyncTask.OnMoveInUpdateCallback selectCallback = new MoveIntoVaultAsyncTask.OnMoveInUpdateCallback() {
        @Override
        public void onMoveStart() {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }
            view.onMoveStart();
        }

        @Override
        public void onMoveProgressUpdate(int progress, int total) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }
            view.onMoveProgress(progress, total);
        }

        @Override
        public void onMoveEnd(final int count) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            // The view is checked only here; the delayed runnable calls the captured view 300 ms
            // later without checking it again.
            if (view == null) {
                return;
            }

            if (view.getContext() == null) {
                return;
            }

            // A Handler built without a Looper binds to the calling thread's looper, so onMoveEnd
            // must be called on a thread that has one.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onMoveComplete(count);
                }
            },300L);
        }
    };

    @Override
    public final void rename(String path, String newName) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The task gets the presenter, the old path, the new name and the view.
        Runnable runnable = new RenameMediaFileTask(this,path, newName, view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    /**
     * Shared by every DeleteLocalFileAsyncTask this class starts, in the vault or not; events
     * carry only counts, so the view cannot tell which delete list they belong to.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback menuTaskListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {

        @Override
        public void onDeleteProgressUpdate(int count, int total) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null) {
                return;
            }

            if (view.getContext() == null) {
                return;
            }

            view.onDeleteProgress(count, total);
        }
        
        @Override
        public void onDeleteEnd(int count) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null) {
                return;
            }

            if (view.getContext() == null) {
                return;
            }
            // Unlike the two move callbacks, completion reaches the view at once, with no delay.
            view.onDeleteComplete(count);
        }

        @Override
        public void onDeleteStart(int totalCount) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null) {
                return;
            }

            if (view.getContext() == null) {
                return;
            }
            view.onDeleteStart(totalCount);
        }
    };

    @Override
    public void moveVideosIntoVault(List<String> itemTypes, String folder) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The target folder goes to the task together with the paths, and selectCallback carries
        // its events.
        MoveIntoVaultAsyncTask asyncTask = new MoveIntoVaultAsyncTask(view.getContext(),itemTypes,folder);
        asyncTask.setOnMoveInUpdateCallback(selectCallback);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public void createFolder(String targetPath, List<String> paths) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // BackgroundTaskRunnable is given code 1 along with the presenter, the view, the target
        // path and the source paths.
        Runnable runnable = new BackgroundTaskRunnable(this,view,targetPath, paths,1);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void deleteVaultFiles(List<BottomMenuDataModel> itemTypes) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }

        // Same filtering as deleteFiles: null or empty paths are left out.
        ArrayList<String> pathList = new ArrayList<>();
        for (BottomMenuDataModel itemType : itemTypes) {
            if (!TextUtils.isEmpty(itemType.path)) {
                pathList.add(itemType.path);
            }
        }


        DeleteLocalFileAsyncTask asyncTask = new DeleteLocalFileAsyncTask(view.getContext(), pathList);
        // Unlike the deleteFiles run, this one deletes inside the vault.
        asyncTask.setIsInVault(true);
        asyncTask.setOnDeleteUpdateCallback(menuTaskListener);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public final void requestWritePermissions(String path, String newName) {

        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // Only the path and code 1 reach MediaTask; newName is not passed on by this method.
        Runnable runnable = new MediaTask(this,path, view,1);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public final void renameVaultFile(String path, String newName) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        Runnable runnable = new RenameVaultFileTask(this,path, newName,view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    /**
     * Same 300 ms delayed refresh as selectCallback, for the task started in moveVideosOutOfVault.
     */
    public final MoveOutOfVaultAsyncTask.OnMoveOutUpdateCallback deleteCallback = new MoveOutOfVaultAsyncTask.OnMoveOutUpdateCallback() {
        @Override
        public void onMoveStart() {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }
            view.onMoveStart();
        }

        @Override
        public void onMoveProgressUpdate(int progress, int total) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null || view.getContext() == null) {
                return;
            }
            view.onMoveProgress(progress, total);
        }

        @Override
        public void onMoveEnd(final int count) {
            V view = BaseLocalBottomMenuPresenter.this.view;
            if (view == null) {
                return;
            }

            if (view.getContext() == null) {
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.onMoveComplete(count);
                }
            },300L);
        }
    };

    @Override
    public void moveVideosOutOfVault(List<String> deleteList) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }

        // Unlike moveVideosIntoVault, no target folder is given; deleteCallback carries the
        // events.
        MoveOutOfVaultAsyncTask asyncTask = new MoveOutOfVaultAsyncTask(view.getContext(), deleteList);
        asyncTask.setOnMoveOutUpdateCallback(deleteCallback);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public final void deleteVaultFilesByPathList(List<String> deleteList) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }


        // The paths are passed on unfiltered here, and the run deletes inside the vault.
        DeleteLocalFileAsyncTask asyncTask = new DeleteLocalFileAsyncTask(view.getContext(), deleteList);
        asyncTask.setIsInVault(true);
        asyncTask.setOnDeleteUpdateCallback(menuTaskListener);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public final void deleteFilesByPathList(List<String> deleteList) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }


        // Same version and permission branch as deleteFiles, but the list is passed on as given,
        // with no empty-path filtering.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                && !StoragePermissionUtils.hasWriteStoragePermission(view.getContext())) {
            // Here the strings go to MediaUriTask with code 3, where deleteFiles passes its item
            // list to MultiTaskRunnable2 instead.
            Runnable runnable = new MediaUriTask(3,this, deleteList);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
            return;
        }

        DeleteLocalFileAsyncTask asyncTask = new DeleteLocalFileAsyncTask(view.getContext(), deleteList);
        asyncTask.setOnDeleteUpdateCallback(menuTaskListener);
        AsyncTaskHighPriority.executeParallel(asyncTask);
    }

    @Override
    public final void postShare(String path) {
        V view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // IndexedPresenterRunnable with code 1 receives the presenter, the view and the shared
        // path.
        Runnable runnable = new IndexedPresenterRunnable(this,view, path,1);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }
}
