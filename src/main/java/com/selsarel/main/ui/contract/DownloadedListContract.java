/*
 * Pairs the downloaded-task list view with its presenter and defines the list filter. The
 * presenter loads data by `FilterType` and folder id, sorts, shares, deletes, renames, marks
 * played, transfers between locations, syncs to the system album and can cancel these jobs. The
 * view gets a `DownloadedData` bundle, progress and end callbacks for delete, sync and transfer,
 * and requests to show dialogs for a task.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.DownloadLocation;
import com.welvelix.common.runtimepermissionguide.business.RuntimePermissionHelper;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface DownloadedListContract {
    interface V extends ViewWithPresenter {
        /**
         * All counts and the sort type arrive together in one `DownloadedData` object.
         */
        void onDataLoaded(DownloadedData taskData);

        void jumpToHomePage();

        void onTaskPlayedMarked();

        void onDeleteStart(int size);

        void onDeleteProgress(int finishedDelCount, int deleteCount);

        void onDeleteComplete(int deleteCount);

        void showFileNameExist();

        void openWebsite(DownloadTaskData task);

        Context getContext();

        void onLockStateUpdated(boolean lock, boolean fromFileItemFragment);

        void showChooseFileStorageLocationDialog(DownloadTaskData taskData);

        void showBottomMoreOptions(DownloadTaskData taskData);

        void onSortTypeUpdated(int sortType);

        void onSyncToSystemAlbumStart(int selectItemSize);

        /**
         * Argument order is completed tasks, total tasks, total size, then current size.
         */
        void onSyncToSystemAlbumProgressUpdate(int taskCompleteCount, int totalTaskCount, long totalFileSize, long currentFileDownloadSize);

        void onSyncToSystemAlbumEnd(int successCount, int failureCount, int shouldSuccessCount);

        void onTransferStart(long totalSize);

        void onTransferProgressUpdate(long finishedTaskCount, long totalSize, long currentFinishSize, long taskCount);

        void onTransferEnd(int success, int failed, long targetFileSize, @DownloadLocation int targetLocation);

    }

    interface P extends Presenter {

        /**
         * The flag tells the presenter whether the stored task sort type should be updated as part
         * of this load.
         */
        void loadData(FilterType filterType, boolean needUpdateTaskSortType, long folderId);

        void sort(int newSortType);

        void shareSelectedDownloadedTask(long[] contentHashes);

        void markTaskPlayed(long contentHashCode);

        void deleteSelectedDownloadedTask(long[] deleteItems);

        void cancelDeletingDownloadedTask();

        void openWebsite(long contentHash);

        void rename(long contentHashCode, String newDisplayName);

        /**
         * The only presenter method here that returns a value; it is called with the caller's
         * `RuntimePermissionHelper`.
         */
        boolean requestFilePermission(RuntimePermissionHelper runtimePermissionHelper);

        /**
         * Loads the task by hash, and the result reaches the view through
         * `showChooseFileStorageLocationDialog`.
         */
        void loadTaskDataAndShowChooseDownloadLocationDialog(long contentHashCode);

        void showDetailData(long contentHashCode);

        void resumeTask(long id);

        void startSyncToSystemAlbum(long[] contentHashCodeList);

        void cancelSyncingToSystemAlbum();

        void transferFilesTo(long[] contentHashes, @DownloadLocation int srcLocation, @DownloadLocation int destLocation);

        void cancelTransferFiles();

        void resetSortType(long contentHashCode);
    }


    /**
     * Picks which items a load returns; `DownloadedSelectContract` reuses it.
     */
    enum FilterType {
        All,
        Image,
        Video,
        Unread,
    }
}
