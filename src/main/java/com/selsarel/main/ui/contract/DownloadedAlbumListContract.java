/*
 * Pairs an album-list view with its presenter. The presenter loads albums, deletes, renames, locks
 * and syncs albums by id and can cancel deletion or syncing. The view gets the album list, delete
 * and sync progress counts, a name-exists notice and lock changes.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import androidx.annotation.Nullable;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.ArrayList;

public interface DownloadedAlbumListContract {
    interface V extends ViewWithPresenter {
        /**
         * The list may be null, so the view must handle that case separately from an empty list.
         */
        void onDataLoaded(@Nullable ArrayList<AlbumWithCoverTask> albumList);

        void onDeleteStart(int size);

        void onDeleteProgress(int finishedDelCount, int deleteCount);

        void onDeleteComplete(int deleteCount);

        void nameExists(String newName);

        void afterRename();

        void onLockStateUpdated(boolean lock, boolean fromFileItemFragment);

        Context getContext();

        void onSyncToSystemAlbumStart(int selectedItem);

        /**
         * Reports item counts and byte sizes together: `updatedTaskCount` of `selectedItem`, and
         * `finishedSize` of `selectedItemSize`.
         */
        void onSyncToSystemAlbumProgressUpdate(int updatedTaskCount, int selectedItem, long finishedSize, long selectedItemSize);

        void onSyncToSystemAlbumEnd(int successCount, int failureCount, int selectedItemCount);
    }

    interface P extends Presenter {
        void loadData(boolean syncToSysDataBase);

        /**
         * Takes a whole `Album`, while the other album operations here take only an id.
         */
        void delete(Album album);

        void rename(long id, String newName);

        void updateLockState(long albumId, boolean lock);

        void startSyncToSystemAlbum(long albumId);

        void cancelDeletingDownloadedTask();

        void cancelSyncingToSystemAlbum();
    }
}
