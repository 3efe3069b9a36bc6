/*
 * Pairs a single-item viewer for downloaded tasks with its presenter, where items are identified
 * by `long` content hash codes. The presenter loads an item from a cursor holder and position, and
 * can share, delete, rename, change album, lock, mark as played and sync to the system album. The
 * view gets the loaded task, album choices and the results of those operations.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.fragment.dialogfragment.ChangeAlbumDialogFragment;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;
import com.welvelix.thvideoplayer.model.TvData;

import java.util.ArrayList;

public interface DownloadTaskPhotoViewContract {
    interface V extends ViewWithPresenter {
        Context getContext();

        void showDetailView(DownloadTaskData task);

        void onDeleteComplete();

        void showFileNameExist();

        /**
         * Returns the same hash array the request used, with every album and the
         * `ChangeAlbumType`, so the view can build its choice for those items.
         */
        void onGetAlbumList(long[] contentHashCodeList, ArrayList<AlbumWithCoverTask> allAlbumList, ChangeAlbumDialogFragment.ChangeAlbumType changeAlbumType);

        void onChangeAlbumSuccess(long contentHashCode);

        /**
         * The second flag tells the view whether the change came from the file-item fragment.
         */
        void onLockStateUpdated(boolean lock, boolean fromFileItemFragment);

        void onSyncToSystemAlbumStart(int totalCount);

        void onSyncToSystemAlbumEnd(int successCount, int failureCount, int totalCount);
    }

    interface P extends Presenter {
        void loadFileInfo(DownloadTaskDataCursorHolder dataHolder, int position);

        /**
         * Same inputs as `loadFileInfo` plus a `TvData` value.
         */
        void loadFileInfoForDLNA(DownloadTaskDataCursorHolder dataList, int position, TvData tvData);

        void shareDownloadedTask(long contentHash);

        void deleteDownloadedTask(long contentHashCode);

        void rename(long contentHashCode, String newFileName);

        void showDetailData(long contentHashCode);

        /**
         * Takes the current album id, the item hashes, a cancel flag and the change type, and the
         * reply comes through `onGetAlbumList`.
         */
        void getAlbumWithTaskViewList(long rightAlbumId, long[] contentHashCodes, boolean isCancel, ChangeAlbumDialogFragment.ChangeAlbumType changeAlbumType);

        /**
         * Moves the given hashes from `currentAlbumId` to `newAlbumId`; success is reported per
         * hash through `onChangeAlbumSuccess`.
         */
        void startChangeAlbum(long[] contentHashCodes, long currentAlbumId, long newAlbumId);

        void updateLockState(long[] contentHashCodes, boolean isLock);

        void markTaskPlayed(long contentHashCode);

        /**
         * The result comes back as separate success, failure and total counts.
         */
        void startSyncToSystemAlbum(long[] contentHashCodeList);
    }
}
