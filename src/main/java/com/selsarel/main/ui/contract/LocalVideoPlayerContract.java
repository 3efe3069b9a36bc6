/*
 * Extends the base video player contract with local-file actions: deleting, renaming, adding files
 * to a player and building a bottom menu model for a UriData. Deletion has separate start,
 * progress and completion callbacks on the view, plus onDeleteFileOverQ, which hands the view a
 * list of Uri values. Renaming can end in onRenameSuccess with a new path and Uri, in
 * showFileNameExist, or in renameFileOverR with a PendingIntent.
 */
package com.selsarel.main.ui.contract;

import android.app.PendingIntent;
import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;
import java.util.List;

public interface LocalVideoPlayerContract {

    interface V extends BaseVideoPlayerContract.V {
        void onDeleteProgress(int now, int max);

        void showFileNameExist();

        void onDeleteComplete(int size);

        void onRenameSuccess(String newPath, Uri newUri);

        void onDeleteFileOverQ(List<Uri> uris);

        void renameFileOverR(PendingIntent hsPendingIntent);

        void onBottomMenuDataModelCreated(BottomMenuDataModel model);

        void onDeleteStart(int size);

        void onAddedToOnePlayer();
    }

    interface P extends BaseVideoPlayerContract.P {

        void deleteVideos(List<UriData> uriData);

        void rename(String newPath, String oldPath);

        void addToOnePlayer(List<File> fileList);

        void createDataModel(UriData uriData);

        void requestWritePermissions(UriData uriData, String newPath, String newName);
    }
}
