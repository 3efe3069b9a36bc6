/*
 * Extends the base browse contract with a folder list request and its callback, inheriting track
 * loading, favourites and deletion.
 */
package com.music.contracts;

import androidx.annotation.NonNull;

import com.music.models.MUFolder;

import java.util.List;

public interface MUFolderContract {

  interface V extends MUBaseContract.V {

    void onAllFoldersLoaded(@NonNull List<MUFolder> audioList);
  }

  interface P extends MUBaseContract.P {

    void loadAllFolders();
  }
}
