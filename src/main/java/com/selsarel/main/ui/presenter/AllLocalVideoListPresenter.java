/*
 * Drives the list of all local videos and of vault videos. It loads them after a storage
 * permission check, moves files into or out of the vault, creates vault folders, builds file info,
 * looks up vault names and sets favorites. Database and file work runs on thread pools or parallel
 * async tasks, and each public action first checks that a LocalVideoView with a context is bound.
 * loadAllVideos sets folderId, which addToFolder uses later. While a view is bound, the presenter
 * is on the default EventBus, so a finished download refreshes the files.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.VaultFileInfo;
import com.selsarel.main.model.VaultFolderInfo;
import com.selsarel.main.business.download.business.MyFavoritesController;
import com.welvelix.common.AppContext;
import app.media3.MediaQuery;
import app.media.MediaItem;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.database.VaultFileDao;
import app.database.VaultFolderDao;

import com.selsarel.main.business.asynctask.MoveIntoVaultAsyncTask;
import com.selsarel.main.business.asynctask.MoveOutOfVaultAsyncTask;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.welvelix.common.AsyncTaskHighPriority;
import app.download.callback.VaultFileShareHelper;

import app.media.helper.Directories;

import app.mvp.MvpView;

import app.presenter.tasks.BuildFileInfoListTask;
import app.presenter.tasks.LoadAllLocalVideosRunnable;

import app.tasks.SubtitleController;

import app.view.callback.LocalVideoPresenter;
import contract.LocalVideoView;

import app.media3.StoragePermissionUtils;

import java.util.ArrayList;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Presenter for the list of all local videos.
 */
public class AllLocalVideoListPresenter extends BaseLocalBottomMenuPresenter implements LocalVideoPresenter {
    public static final Logger2 logger2 = Logger2.forClass(AllLocalVideoListPresenter.class);
    /**
     * Passed to the video load task.
     */
    public boolean isInVault = false;
    /**
     * -1 means no folder; loadAllVideos overwrites it on each call.
     */
    public long folderId = -1;
    public boolean isCastPickMode;
    /**
     * When true, read permission alone lets loadAllVideos run; the flag is also passed to the load
     * task.
     */
    public boolean storagePermissionGranted;

    public AllLocalVideoListPresenter() {
    }

    /**
     * Returns false for a null context or an empty path; otherwise it is true only when a vault
     * row exists for the path.
     */
    public static boolean isFileInVault(Context context, String path) {
        if (context == null) {
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return new VaultFileDao(context).getByPath(path) != null;
    }

    /**
     * Unregisters only if onViewBound registered it.
     */
    @Override
    public void onDetach() {
        EventBus mEventBus = EventBus.getDefault();
        if (mEventBus.isRegistered(this)) {
            mEventBus.unregister(this);
        }
    }

    @Override
    public void onViewBound(MvpView view) {
        // Guarded because EventBus throws if the same subscriber is registered twice.
        EventBus mEventBus = EventBus.getDefault();
        if (!mEventBus.isRegistered(this)) {
            mEventBus.register(this);
        }
    }

    /**
     * Uses folderId when set, otherwise the folder named new_added_folder_name. It returns
     * whatever updateCoverFileId returns for that folder and index.
     */
    public int addToFolder(Context context, long index) {
        String defaultDownloadDirectory = Directories.DEFAULT_DOWNLOAD_DIR;
        VaultFolderDao videoInfoDao = new VaultFolderDao(context);
        // The local folderId shadows the field, which is left unchanged; the fallback looks the
        // folder up by its localized name.
        long folderId = this.folderId != -1 ? this.folderId : videoInfoDao.getIdByName(context.getString(R.string.new_added_folder_name));

        return videoInfoDao.updateCoverFileId(folderId, index);
    }

    @Override
    public String getVaultFilePath(String key) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return null;
        }

        VaultFileShareHelper.getInstance();
        // Returns the stored path of the vault row found by key, or null when there is no such
        // row.
        VaultFileInfo item = new VaultFileDao(view.getContext()).getByPath(key);
        return item != null ? item.path : null;
    }


    @Override
    public void loadAllVideos(int sortType, long folderId) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view != null && view.getContext() != null) {
            Context context = view.getContext();
            // Read permission is always needed, and write permission is needed too unless
            // storagePermissionGranted is set. For example, with the flag false, read granted and
            // write missing, the view is asked for permission and nothing loads.
            if (!StoragePermissionUtils.hasReadStoragePermission(context)){
                view.showPermissionRequired();
                return;
            }
            if (!storagePermissionGranted){
                if (!StoragePermissionUtils.hasWriteStoragePermission(context)){
                    view.showPermissionRequired();
                    return;
                }
            }
            // Stored before loading so addToFolder uses the folder being shown.
            this.folderId = folderId;
            LoadAllLocalVideosRunnable task = new LoadAllLocalVideosRunnable(this, isInVault, folderId, context.getApplicationContext(), sortType,storagePermissionGranted);
            ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
        }
    }

    /**
     * A vault folder made from the folder picker: a name in use is reported; otherwise the folder is stored and the
     * picker opens again on the same files.
     */
    @Override
    public void createFolder(String folderName, List folders) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        Context context = view.getContext();
        // The name check and insert run on the normal pool. View callbacks go to the main thread
        // through AppContext.post and use the view captured at the call.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            VaultFolderDao vaultFolderDao = new VaultFolderDao(context);
            if (vaultFolderDao.existsByName(folderName)) {
                AppContext.post(view::showFolderNameExists);
                return;
            }
            VaultFolderInfo folder = new VaultFolderInfo();
            folder.name = folderName;
            folder.folderCoverFileId = -1;
            folder.addTime = System.currentTimeMillis();
            // A failed insert returns -1 and posts nothing, so the view hears nothing in that
            // case.
            if (vaultFolderDao.insertVaultFolder(folder) != -1) {
                AppContext.post(() -> view.showSelectFoldersDialog(folders));
            }
        });
    }

    /**
     * The list's own view (LocalVideoView, not the bottom menu's) hears the move's start, progress and end.
     */
    @Override
    public void moveVideosIntoVault(List paths, String folder) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The folder argument goes to the task unchanged.
        MoveIntoVaultAsyncTask task = new MoveIntoVaultAsyncTask(view.getContext(), paths, folder);
        task.setOnMoveInUpdateCallback(new MoveIntoVaultAsyncTask.OnMoveInUpdateCallback() {
            @Override
            public void onMoveStart() {
                view.onMoveStart();
            }

            @Override
            public void onMoveProgressUpdate(int progress, int total) {
                view.onMoveProgress(progress, total);
            }

            @Override
            public void onMoveEnd(int movedCount) {
                view.onMoveSuccess(movedCount);
            }
        });
        AsyncTaskHighPriority.executeParallel(task);
    }

    @Override
    public void moveVideosOutOfVault(List paths) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // Follows the same flow as moving in and reports through the same view callbacks, with no
        // target folder.
        MoveOutOfVaultAsyncTask task = new MoveOutOfVaultAsyncTask(view.getContext(), paths);
        task.setOnMoveOutUpdateCallback(new MoveOutOfVaultAsyncTask.OnMoveOutUpdateCallback() {
            @Override
            public void onMoveStart() {
                view.onMoveStart();
            }

            @Override
            public void onMoveProgressUpdate(int progress, int total) {
                view.onMoveProgress(progress, total);
            }

            @Override
            public void onMoveEnd(int movedCount) {
                view.onMoveSuccess(movedCount);
            }
        });
        AsyncTaskHighPriority.executeParallel(task);
    }

    /**
     * Delivered on the main thread; only onComplete updates refresh the file list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDownloadTaskUpdate(@NonNull DownloadTaskController.DownloadTaskUpdateEvent event) {
        String message = "onDownloadTaskUpdate, taskId: " + event.taskId + ", type: " + event.updateType;
        logger2.debug(message);

        if (event.updateType == DownloadTaskController.DownloadTaskUpdateType.onComplete) {
            LocalVideoView view = (LocalVideoView) this.view;
            if (view != null) {
                view.refreshFiles();
            }
        }
    }

    @Override
    public void buildFileInfoList(ArrayList files, boolean calculateMd5, boolean encrypt) {
        LocalVideoView videoView = (LocalVideoView) this.view;
        if (videoView != null && videoView.getContext() != null) {
            // The task gets the view itself and both flags; nothing runs when no view with a
            // context is bound.
            BuildFileInfoListTask buildFileInfoListTask = new BuildFileInfoListTask(files, encrypt, videoView, calculateMd5);
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(buildFileInfoListTask);
        }
    }

    @Override
    public String getDisplayName(String path) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return null;
        }
        // A vault file keeps its original name in its vault row; null when there is none.
        VaultFileInfo item = new VaultFileDao(view.getContext()).getByPath(path);
        return item != null ? item.name : null;
    }

    @Override
    public void toggleFavorite(ArrayList items) {
        // Outside the vault, ids come from MediaStore or a path hash.
        toggleFavorites(items, false);
    }

    @Override
    public void toggleVaultFavorite(ArrayList items) {
        // Inside the vault, ids come from the vault file rows.
        toggleFavorites(items, true);
    }

    /**
     * The first item decides the direction: a favorite is removed, anything else is added.
     */
    private void toggleFavorites(ArrayList items, boolean isInVault) {
        LocalVideoView view = (LocalVideoView) this.view;
        // An empty list returns here, which keeps paths.get(0) below in range.
        if (view == null || view.getContext() == null || items.isEmpty()) {
            return;
        }
        ArrayList<String> paths = new ArrayList<>();
        for (Object item : items) {
            paths.add(((BottomMenuDataModel) item).path);
        }
        // isFavorite holds the target state. For example, if the first item is already a favorite
        // and the second is not, the target is false: the first is removed and the second, already
        // not a favorite, is skipped.
        boolean isFavorite = !MyFavoritesController.getInstance().isFavorite(view.getContext(), paths.get(0));
        addToFavorites(paths, isFavorite, isInVault);
    }

    /**
     * Sets every path's favorite state to isFavorite, then tells the view on the main thread.
     */
    @Override
    public void addToFavorites(ArrayList items, boolean isFavorite, boolean isInVault) {
        LocalVideoView view = (LocalVideoView) this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        // The worker keeps the application context, not the view's.
        Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            MyFavoritesController controller = MyFavoritesController.getInstance();
            for (Object item : items) {
                // Items must be path strings here, unlike the list models taken by
                // toggleFavorites.
                String path = (String) item;
                // Empty paths and paths already in the target state are skipped, so repeating the
                // call changes nothing.
                if (TextUtils.isEmpty(path) || controller.isFavorite(context, path) == isFavorite) {
                    continue;
                }
                if (isFavorite) {
                    long id;
                    if (isInVault) {
                        id = new VaultFileDao(context).getIdByPath(path);
                    } else {
                        MediaItem.VideoItem video = MediaQuery.queryVideoInfoByPath(context, path);
                        // Uses the MediaStore id when the path is found there, otherwise an id
                        // hashed from the path.
                        id = video != null ? video.id : MediaQuery.hashToLong(path);
                    }
                    controller.addToFavorites(context, id, path, isInVault);
                } else {
                    controller.deleteFromFavorites(context, path);
                }
            }
            // Posted once after the loop, even when every path was skipped. The view is read again
            // here, so a detached presenter notifies nobody.
            AppContext.post(() -> {
                LocalVideoView current = (LocalVideoView) this.view;
                if (current != null) {
                    current.onFavoriteToggled(isFavorite);
                }
            });
        });
    }
}
