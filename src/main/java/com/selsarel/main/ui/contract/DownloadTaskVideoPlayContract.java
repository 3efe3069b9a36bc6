/*
 * Pairs a video-playback view for downloaded tasks with its presenter. The presenter loads data
 * from a `LoadDataParam`, transfers files between `DownloadLocation` values, syncs to the system
 * album, renames, deletes, locks and marks tasks played. The view receives the loaded cursor
 * holder with its position, saved state and has-next flag, plus start, progress and end callbacks
 * for transfer and sync.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;
import android.os.Bundle;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.model.DownloadLocation;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.thvideoplayer.model.LoadDataParam;

public interface DownloadTaskVideoPlayContract {

    interface V extends ViewWithPresenter {

        Context getContext();

        void showLoadDataResult(DownloadTaskDataCursorHolder dataCursorHolder, Bundle oldState, int position, boolean hasNext);

        void showFileNameExist();

        void onDeleteComplete();

        void onTransferStart(long totalSize);

        /**
         * Mixes task counts and byte sizes in one call: finished and total tasks are
         * `finishedTaskCount` and `taskCount`, and bytes are `currentFinishSize` out of
         * `totalSize`.
         */
        void onTransferProgressUpdate(long finishedTaskCount, long totalSize, long currentFinishSize, long taskCount);

        /**
         * The target location is limited to the `DownloadLocation` int annotation values used by
         * `transferFilesTo`.
         */
        void onTransferEnd(int success, int failed, long targetFileSize, @DownloadLocation int targetLocation);

        void onSyncToSystemAlbumStart(int totalCount);

        void onSyncToSystemAlbumProgressUpdate(long progress, long max);

        void onSyncToSystemAlbumEnd(int successCount, int failureCount, int totalCount);

        void onLockStateUpdated(boolean lock, boolean fromPlayActivity);

        void dismissPlayer();

        void refreshFile(String currentFilePath);
    }

    interface P extends Presenter {

        void reportContentUrl(long taskId);

        void markTaskPlayed(long taskId);

        /**
         * Both the source and destination are `DownloadLocation` values.
         */
        void transferFilesTo(long[] taskIds, @DownloadLocation int srcLocation, @DownloadLocation int destLocation);

        void cancelTransferFiles();

        void startSyncToSystemAlbum(long[] taskIds);

        void rename(long taskId, String displayName);

        void deleteDownloadedTask(long taskId);

        void updateLockState(long[] contentHashCodes, boolean isLock);

        void loadData(LoadDataParam loadDataParam);
    }
}
