/*
 * Drives the local video folder list: loading folders, scanning a folder, and batch actions on
 * selected items such as sharing, uploading, moving into the vault and adding to favorites. Long
 * work is queued on thread pools or run as parallel async tasks, and results go to whatever
 * FolderListView is bound when each callback fires. The delete-style tasks share one callback
 * object, actionListener. In vault mode it uses selectedPaths and folderId to remove vault
 * database rows when deletion ends. While a view is bound, the presenter is registered on the
 * default EventBus, so a completed download refreshes the list.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.main.model.BottomMenuDataModel;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.database.MyFavoritesDao;
import app.database.VaultFileDao;
import app.media.MediaItem;
import app.media3.MediaQuery;
import com.selsarel.main.model.MyFavoritesInfo;
import app.database.VaultFolderDao;

import com.selsarel.main.business.download.business.DownloadTaskController;

import app.media.Summary;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

import app.presenter.tasks.FolderListLoadTask;
import app.presenter.tasks.LoadVideoUrisTask;

import com.selsarel.main.business.asynctask.DeleteDownloadedTaskAsyncTask;
import com.selsarel.main.business.asynctask.DeleteLocalFileAsyncTask;

import app.util2.CollectionUtils;
import app.util2.FileUtils;
import com.selsarel.main.business.asynctask.MoveIntoVaultAsyncTask;

import app.view.callback.FolderListPresenter;
import app.view.callback.FolderListView;

import app.media3.StoragePermissionUtils;
import app.media3.StorageUtils;

import com.welvelix.common.AsyncTaskHighPriority;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.ThreadMode;

import scan.FolderScanTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the local video folder list.
 */
public class AllLocalVideoFolderListPresenter extends BasePresenter implements FolderListPresenter {
    public static final Logger2 logger = Logger2.forClass(AllLocalVideoFolderListPresenter.class);

    public AllLocalVideoFolderListPresenter() {
    }

    /**
     * Paths from the last upload. In vault mode, onDeleteEnd deletes the vault records for them.
     */
    public ArrayList selectedPaths = new ArrayList();
    /**
     * -1 means no vault folder; onDeleteEnd deletes a vault_folder row only for another value.
     */
    public long folderId = -1;
    /**
     * Selects the vault branch of onDeleteEnd and is passed to the folder load task.
     */
    public boolean isVaultMode = false;
    public boolean isCastPickMode;
    /**
     * Passed to the folder load task.
     */
    public boolean includeHidden;


   /**
    * A null title with a key gives the key's parent path, for example /sd/Movies/a.mp4 gives
    * /sd/Movies; a key with no slash gives the external storage root. A non-null title is returned
    * as is, and with both null the root is returned.
    */
   public static String getFolderDirectory(Summary summary) {
        if (summary.title == null && summary.key != null) {
            return -1 == summary.key.lastIndexOf('/') ? Environment.getExternalStorageDirectory().getAbsolutePath() : summary.key.substring(0, summary.key.lastIndexOf('/'));
        }
        else if (summary.title != null) {
            return summary.title;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void checkFolderPrefix(Summary summary) {
        if ((summary.title == null || !summary.title.equals("Camera"))
                && (summary.title == null || !summary.title.equals("Screenshots")) && summary.name != null) {
            String sdcardPath = StorageUtils.getSdcardPath();
            if (summary.name.startsWith(sdcardPath)) {
            }
        }
    }


    /**
     * Each callback looks up the current view and does nothing when no view is bound or the view
     * has no context.
     */
    public final DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback actionListener = new DeleteDownloadedTaskAsyncTask.OnDeleteUpdateCallback() {
        @Override
        public void onDeleteProgressUpdate(final int handleCount, final int total) {
            FolderListView mView = (FolderListView) AllLocalVideoFolderListPresenter.this.view;
            if (mView != null) {
                Context context = mView.getContext();
                if (context != null) {
                    mView.onDeleteProgress(handleCount, total);
                }
            }
        }

        @Override
        public void onDeleteEnd(final int successCount) {
            FolderListView library = (FolderListView) AllLocalVideoFolderListPresenter.this.view;
            if (library != null) {
                Context context = library.getContext();
                if (context != null) {

                    // Vault rows are removed only after deletion ends. First each path kept by
                    // uploadItems is removed from vault_file, then the vault_folder row for
                    // folderId when it is set. A folder delete that matches no row is only logged,
                    // and onDeleteSucceeded still runs.
                    if (isVaultMode) {
                        if (!CollectionUtils.isCollectionEmpty(selectedPaths)) {
                            VaultFileDao vaultFileDao = new VaultFileDao(context);
                            for (Object s : selectedPaths) {
                                vaultFileDao.deleteByPath((String) s);
                            }
                        }
                        if (folderId != -1) {
                            VaultFolderDao videoInfoDao = new VaultFolderDao(context);
                            SQLiteDatabase writableDatabase = videoInfoDao.database.getWritableDatabase();
                            if (writableDatabase.delete("vault_folder", "_id = ? ", new String[]{String.valueOf(folderId)}) == 0) {
                                logger.error("db delete vault folder failed", null);
                            }
                        }
                    }


                    library.onDeleteSucceeded(successCount);
                }
            }
        }

        @Override
        public void onDeleteStart(final int totalCount) {
            FolderListView library = (FolderListView) AllLocalVideoFolderListPresenter.this.view;
            if (library != null) {
                Context context = library.getContext();
                if (context != null) {
                    library.showDeleteDialog();
                }
            }
        }
    };

    @Override
    public void sharePaths(ArrayList paths) {
        // Nothing happens when no view is bound or the view has no context.
        FolderListView library = (FolderListView) this.view;
        if (library != null) {
            Context context = library.getContext();
            if (context != null) {
                // On API levels above Q (Android 10) without write permission, the selection goes
                // to LoadVideoUrisTask on the normal pool. In the other branch, items with an
                // empty path are not collected.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q && !StoragePermissionUtils.hasWriteStoragePermission(context)){
                    LoadVideoUrisTask loadVideoUrisTask = new LoadVideoUrisTask(this,  paths);
                    ThreadPoolExecutors.NORMAL_PRIORITY.execute(loadVideoUrisTask);
                }else {
                    ArrayList<String> filePaths = new ArrayList<>();
                    for (Object s : paths) {
                        BottomMenuDataModel dataModel = (BottomMenuDataModel) s;
                        String value = dataModel.path;
                        if (!TextUtils.isEmpty(value)) {
                            filePaths.add(value);
                        }
                    }
                    DeleteLocalFileAsyncTask shareActionTask = new DeleteLocalFileAsyncTask(context, filePaths);
                    shareActionTask.setOnDeleteUpdateCallback(actionListener);
                    AsyncTaskHighPriority.executeParallel(shareActionTask);
                }

            }
        }
    }

    /**
     * Moves the videos directly inside each folder path into the default vault folder; the folder
     * list is reloaded when the move ends.
     */
    @Override
    public void moveItems(ArrayList folderPaths) {
        FolderListView library = (FolderListView) this.view;
        if (library == null || library.getContext() == null) {
            return;
        }
        // Only the files directly inside each folder are collected, with no recursion. A path that
        // is not a readable directory makes listFiles return null and is skipped. This listing
        // runs on the calling thread.
        ArrayList<String> videoPaths = new ArrayList<>();
        for (Object folderPath : folderPaths) {
            File[] files = new File((String) folderPath).listFiles();
            if (files == null) {
                continue;
            }
            for (File file : files) {
                // Subfolders are left out, and so are files whose extension is not a video
                // extension.
                if (file.isFile() && FileUtils.isVideoExtension(FileUtils.getFileExtension(file.getName()))) {
                    videoPaths.add(file.getAbsolutePath());
                }
            }
        }
        MoveIntoVaultAsyncTask moveTask = new MoveIntoVaultAsyncTask(library.getContext(), videoPaths, null);
        moveTask.setOnMoveInUpdateCallback(new MoveIntoVaultAsyncTask.OnMoveInUpdateCallback() {
            @Override
            public void onMoveStart() {
                // Start and progress are only logged; the view hears nothing until the move ends.
                logger.debug("move into vault, files: " + videoPaths.size());
            }

            @Override
            public void onMoveProgressUpdate(int progress, int total) {
                logger.debug("move into vault: " + progress + "/" + total);
            }

            @Override
            public void onMoveEnd(int movedCount) {
                // The view is read again here because the one from the start may have been
                // detached; a detached presenter refreshes nothing.
                FolderListView view = (FolderListView) AllLocalVideoFolderListPresenter.this.view;
                if (view != null) {
                    view.refreshFolders();
                }
            }
        });
        AsyncTaskHighPriority.executeParallel(moveTask);
    }

    /**
     * Adds the given files (BottomMenuDataModel items) to My Favorites off the main thread; paths
     * already in favorites are skipped, as in the batch favorite task.
     */
    @Override
    public void addToFavorites(ArrayList items) {
        FolderListView library = (FolderListView) this.view;
        if (library == null || library.getContext() == null) {
            return;
        }
        // The worker keeps the application context, not the view's.
        Context context = library.getContext().getApplicationContext();
        // No view callback follows, on success or on failure.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            MyFavoritesDao dao = new MyFavoritesDao(context);
            SQLiteDatabase db = dao.database.getWritableDatabase();
            // All inserts share one transaction. If an exception occurs it is logged,
            // setTransactionSuccessful is never reached, and the whole batch is rolled back. The
            // isFavorite check reads the same connection, so a path listed twice is inserted only
            // once.
            db.beginTransaction();
            try {
                for (Object o : items) {
                    String path = ((BottomMenuDataModel) o).path;
                    if (TextUtils.isEmpty(path) || MyFavoritesDao.isFavorite(db, path)) {
                        continue;
                    }
                    File file = new File(path);
                    MediaItem.VideoItem video = MediaQuery.queryVideoInfoByPath(context, path);
                    MyFavoritesInfo info = new MyFavoritesInfo();
                    // Uses the MediaStore id when the path is found there, otherwise an id hashed
                    // from the path.
                    info.mediaStoreOrVaultId = video != null ? video.id : MediaQuery.hashToLong(path);
                    info.path = path;
                    info.name = file.getName();
                    info.size = file.length();
                    info.addTime = System.currentTimeMillis();
                    // Entries added from this list are recorded as outside the vault.
                    info.isInVault = 0;
                    db.insert("my_favorites", null, MyFavoritesDao.toContentValues(info));
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                logger.error(null, e);
            } finally {
                db.endTransaction();
            }
        });
    }

    @Override
    public void uploadItems(ArrayList paths) {
        FolderListView library = (FolderListView) this.view;
        if (library != null) {
            Context context = library.getContext();
            if (context != null) {
                // Items with an empty path are dropped before the task runs.
                ArrayList<String> filePaths = new ArrayList<>();
                for (Object s : paths) {
                    BottomMenuDataModel dataModel = (BottomMenuDataModel) s;
                    String value = dataModel.path;
                    if (!TextUtils.isEmpty(value)) {
                        filePaths.add(value);
                    }
                }
                // Stored so onDeleteEnd can delete these records in vault mode.
                selectedPaths = filePaths;

                DeleteLocalFileAsyncTask shareActionTask = new DeleteLocalFileAsyncTask(context, filePaths);
                // The delete task runs in vault mode and reports through actionListener.
                shareActionTask.setIsInVault(true);
                shareActionTask.setOnDeleteUpdateCallback(actionListener);
                AsyncTaskHighPriority.executeParallel(shareActionTask);
            }
        }
    }


    @Override
    public void onDetach() {
        EventBus mEventBus = EventBus.getDefault();
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onViewBound(MvpView view) {
        // Guarded because EventBus throws if the same subscriber is registered twice; onDetach
        // removes the registration.
        EventBus mEventBus = EventBus.getDefault();
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    @Override
    public void loadFolders(int sortType) {
        FolderListView myView = (FolderListView) this.view;
        if (myView != null && myView.getContext() != null) {
            // The application context goes to the task, and the vault flag, sort type and
            // includeHidden are passed through.
            ThreadPoolExecutors.HIGH_PRIORITY.execute(new FolderListLoadTask(this, isVaultMode, myView.getContext().getApplicationContext(), sortType, includeHidden));
        }
    }

    @Override
    public void scanFolder(String folderPath) {
        // Runs even without a bound view; the task gets this presenter and the path.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new FolderScanTask(this,folderPath, 1));
    }


    /**
     * Delivered on the main thread. Only onComplete updates refresh the folders; other update
     * types are only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        String message = "onDownloadTaskUpdate, taskId: " + event.taskId + ", type: " + event.updateType;
        logger.debug(message);

        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.onComplete) {
            FolderListView view = (FolderListView) this.view;
            if (view != null) {
                view.refreshFolders();
            }
        }
    }

    /**
     * Runs synchronously on the calling thread and returns a File for each vault_file row with
     * this folder_id, in cursor order. No matching row gives an empty list, and the files are not
     * checked for existence.
     */
    @Override
    public ArrayList getFilesInFolder(Context context, long folderId) {
        ArrayList<File> files = new ArrayList();
        VaultFileDao vaultFileDao = new VaultFileDao(context);
        ArrayList<String> paths = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = vaultFileDao.database.getReadableDatabase();
            cursor = db.query("vault_file", null, "folder_id = ? ", new String[]{String.valueOf(folderId)}, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                // The early return still closes the cursor through finally.
                return files;
            }
            do {
                // getColumnIndexOrThrow throws IllegalArgumentException if the result has no path
                // column.
                paths.add(cursor.getString(cursor.getColumnIndexOrThrow("path")));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        for (String path :paths){
            files.add(new File(path));
        }
        return files;
    }
}
