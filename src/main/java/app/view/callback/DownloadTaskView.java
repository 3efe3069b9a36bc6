/*
 * View contract for the download task screen. It receives task additions and removals, overall and
 * per-task status, speed, storage figures, adapter range and move notifications, a playback item
 * and the sort type. It also tracks the progress of export, move and copy jobs.
 */
package app.view.callback;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.MvpView;

public interface DownloadTaskView extends MvpView {
    void showDownloadProgress(int finishedCount, int totalCount, long downloadedSize, long totalSize);
    void onTaskRemoved(DownloadTaskData task);
    void onTaskAdded(DownloadTaskData task);
    void showLoading();
    void hideLoading();
    void showTaskStatus(int state, int progress, int count, long speed);
    void showTaskCount(int count);
    void onStateChanged(int state);
    void notifyItemsChanged(int start, int count);
    void refreshList();
    void showSpeed(long speed);
    void showEmptyView();
    /**
     * Used, free, total and required sizes arrive together in one call, so all four figures come
     * from the same moment.
     */
    void showStorageInfo(long usedSize, long freeSize, long totalSize, long requiredSize);
    void notifyItemMoved(int from, int to);
    void showPlaybackItem(PlaybackItem item);
    Context getContext();

    void onTasksCleared();

    void onExportProgress(int exportedFiles, int totalFiles);

    void onExportFinish(int exportedFiles);

    void onExportError();

    /**
     * onMoveStart takes int counts, while onMoveCount and onMoveProgress take longs, so these
     * values must be widened before they are combined.
     */
    void onMoveStart(int total, int success, int failure, long size);

    void onMoveCount(long total);

    void onMoveProgress(long success, long failure, long finished, long remaining);

    void onCopyStart();

    void onCopyFinish(int success, int failure);

    /**
     * Copy progress mixes int success and failure counts with long finished and remaining amounts.
     */
    void onCopyProgress(int success, int failure, long finished, long remaining);

    void updateSortType(int type);

    void refreshAfterTaskDone();

    void showTaskResult(int status, int totalTasks);
}
