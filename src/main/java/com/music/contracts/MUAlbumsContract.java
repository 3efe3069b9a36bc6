/*
 * Extends the base browse contract with an album list request and its callback, inheriting track
 * loading, favourites and deletion.
 */
package com.music.contracts;

import androidx.annotation.NonNull;

import com.music.models.MUAlbum;

import java.util.List;

public interface MUAlbumsContract {

  interface V extends MUBaseContract.V {

    void onAllAlbumsLoaded(@NonNull List<MUAlbum> audioList);
  }

  interface P extends MUBaseContract.P {

    void loadAllAlbums();
  }
}
