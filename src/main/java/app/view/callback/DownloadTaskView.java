package app.view.callback;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.MvpView;

/**
 * View side of the download task list; a presenter pushes progress, speed, storage figures and row
 * changes through these calls.
 */
public interface DownloadTaskView extends MvpView {
    void showDownloadProgress(int finishedCount, int totalCount, long downloadedSize, long totalSize);
    void onTaskRemoved(DownloadTaskData task);
    void onTaskAdded(DownloadTaskData task);
    void showLoading();
    void hideLoading();
    void showTaskStatus(int state, int progress, int count, long speed);
    void showTaskCount(int count);
    void onStateChanged(int state);
    /**
     * Updates count rows beginning at start instead of reloading the whole list.
     */
    void notifyItemsChanged(int start, int count);
    void refreshList();
    void showSpeed(long speed);
    void showEmptyView();
    void showStorageInfo(long usedSize, long freeSize, long totalSize, long requiredSize);
    void notifyItemMoved(int from, int to);
    void showPlaybackItem(PlaybackItem item);
    Context getContext();

    void onTasksCleared();
}
