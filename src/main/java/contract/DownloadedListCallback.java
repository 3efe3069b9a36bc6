package contract;

import android.content.Context;

import com.selsarel.main.business.download.model.DownloadTaskData;

import app.mvp.MvpView;
import app.view.callback.PlaybackItem;

/**
 * The downloaded list as its presenter sees it: the loaded page, per-task prompts, and the
 * progress of a delete, a transfer between storage locations and a sync to the system album.
 */
public interface DownloadedListCallback extends MvpView {
    Context getContext();

    void onDataLoaded(PlaybackItem data);

    void onAlbumPositionChanged(int albumPosition);

    void onChooseLocation(DownloadTaskData task);

    void onBottomMoreClicked(DownloadTaskData task);

    void onJumpToMainPage();

    void onRenameConflict();

    void onFileReadRequested();

    void onStoragePermissionDenied();

    void onDeleteStart();

    void onDeleteProgress(int completedCount, int totalCount);

    void onDeleteFinished(int successCount);

    void onTransferStart(long totalTransferCount);

    void onTransferProgress(int successCount, int failedCount, int completedCount, long totalCount);

    void onTransferBytesProgress(long transferredCount, long transferCount, long transferredBytes, long totalBytes);

    void onSyncStart();

    void onSyncProgress(int processedCount, int totalCount, long processedBytes, long totalBytes);

    void onSyncFinished(int successCount, int failedCount);
}
