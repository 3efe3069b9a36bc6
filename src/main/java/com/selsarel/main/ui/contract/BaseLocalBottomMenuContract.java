/*
 * Declares the shared view and presenter for bottom-menu actions on local video files, extended by
 * other contracts. The presenter takes path lists or `BottomMenuDataModel` lists to delete, move
 * into or out of the vault, rename, share and clear favorites or play history. The view gets
 * matching start, progress and complete callbacks, plus `PendingIntent` and `Uri` values when a
 * permission step has to be shown.
 */
package com.selsarel.main.ui.contract;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.ArrayList;
import java.util.List;

public interface BaseLocalBottomMenuContract {

    interface V extends ViewWithPresenter {
        Context getContext();

        void onCreateFolderFailed();

        void onDeleteStart(int deleteCount);

        /**
         * The finished count comes first and the total second, the same order used by
         * `onMoveProgress`.
         */
        void onDeleteProgress(int finishedDeleteCount, int deleteCount);

        void onDeleteComplete(int result);

        void onDeleteFileOverQ(List<Uri> uris);

        void reloadData();

        void renameFileOverR(PendingIntent permissionIntent);

        void showFileNameExist();

        void onFolderCreated(List<String> newFolderNames);

        void moveIntoVault(PendingIntent permissionIntent);

        void onMoveStart();

        void onMoveProgress(int finishedMovedCount, int totalMoveCount);

        void onMoveComplete(int result);

        void onMyFavoriteDeleted();

        void onPlayHistoryDeleted();

        /**
         * Takes a concrete `ArrayList` of `Uri` values together with a title.
         */
        void onShareStart(String title, ArrayList<Uri> uriList);
    }


    interface P extends Presenter {
        void deleteFiles(List<BottomMenuDataModel> list);

        void deleteVaultFiles(List<BottomMenuDataModel> list);

        void rename(String destName, String oldName);

        void requestWritePermissions(String destName, String oldName);

        /**
         * Unlike the folder contract's single-argument version, this also takes the list of paths.
         */
        void createFolder(String baseFolderPath, List<String> pathList);

        void requestWritePermissionsForMoveIn(List<String> pathList);

        void moveVideosIntoVault(List<String> pathList, String destVaultFolderName);

        void moveVideosOutOfVault(List<String> pathList);

        void renameVaultFile(String destName, String oldName);

        /**
         * `preShare` takes a single path, while `postShare` takes only a title.
         */
        void postShare(String title);

        void preShare(String path);

        void deleteFilesByPathList(List<String> pathList);

        void deleteFromFavorites(List<String> pathList);

        void deleteFromPlayHistory(List<String> pathList);

        /**
         * Vault deletion is offered both by path list here and by `BottomMenuDataModel` list in
         * `deleteVaultFiles`.
         */
        void deleteVaultFilesByPathList(List<String> pathList);
    }
}
