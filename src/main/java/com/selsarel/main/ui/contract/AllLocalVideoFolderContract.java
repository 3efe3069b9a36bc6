/*
 * Pairs a folder-list view with its presenter. The presenter loads folders by sort type, creates
 * folders, deletes files and vault files, moves, renames and requests write permissions. The view
 * shows the folder items, reports delete start, progress and result, receives `Uri` lists and
 * `PendingIntent` objects for permission steps, and is told when a name already exists.
 */
package com.selsarel.main.ui.contract;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.model.OutsideFolderItem;
import com.selsarel.main.model.SortType;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.io.File;
import java.util.List;

public interface AllLocalVideoFolderContract {

    interface V extends ViewWithPresenter {

        void showFolders(List<OutsideFolderItem> outsideFolderItems);

        Context getContext();

        void onCreateFolderFailed();

        void onDeleteStart(int deleteCount);

        /**
         * Takes the number finished so far first and the total second, matching the count passed
         * to `onDeleteStart`.
         */
        void onDeleteProgress(int finishedDeleteCount, int deleteCount);

        void onDeleteComplete(int result);

        void onDeleteFileOverQ(List<Uri> uris);

        void reloadData();

        /**
         * Receives a `PendingIntent` for the view to launch instead of a finished result.
         */
        void renameFileOverR(PendingIntent permissionIntent);

        void showFileNameExist();
    }

    interface P extends Presenter {
        /**
         * `sortType` is limited to the values of the `SortType` int annotation.
         */
        void loadLocalVideoFolders(@SortType int sortType);

        void createFolder(String baseFolderPath);

        void deleteFiles(List<BottomMenuDataModel> list);

        void deleteVaultFiles(List<BottomMenuDataModel> list);

        void moveIntoApp(List<String> destFolders);

        void rename(String destName, String oldName);

        void requestWritePermissions(String destName, String oldName);

        void requestWritePermissionsForMove(List<String> destFolders);

        /**
         * The only member here that returns data directly instead of through a view callback, so
         * the `Context` is passed in by the caller.
         */
        List<File> getVaultFilesByFolderId(Context context, long albumId);
    }
}
