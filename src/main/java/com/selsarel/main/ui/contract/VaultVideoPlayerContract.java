/*
 * Extends the base video player contract with vault-file actions on a single path: delete, rename
 * and share. Sharing is split into preShare and postShare, and the view gets onShareStart with a
 * title and an ArrayList of Uri values. rename takes the new name without its extension, and
 * onRenameSuccess hands back only the new name.
 */
package com.selsarel.main.ui.contract;

import android.net.Uri;

import com.selsarel.main.model.BottomMenuDataModel;
import com.welvelix.thvideoplayer.model.UriData;

import java.util.ArrayList;

public interface VaultVideoPlayerContract {

    interface V extends BaseVideoPlayerContract.V {

        void onDeleteComplete(int size);

        void onDeleteStart(int size);

        void onDeleteProgress(int current, int size);

        void showFileNameExist();

        void onRenameSuccess(String newName);

        void onShareStart(String title, ArrayList<Uri> uris);

        void onBottomMenuDataModelCreated(BottomMenuDataModel dataModel);
    }

    interface P extends BaseVideoPlayerContract.P {

        void deleteVideo(String path);

        void postShare(String path);

        void rename(String path, String newNameWithoutExt);

        void preShare(final String path);

        void createDataModel(final UriData uriData);

    }
}
