/*
 * Extends the base browse contract with an artist list request and its callback, inheriting track
 * loading, favourites and deletion.
 */
package com.music.contracts;

import androidx.annotation.NonNull;

import com.music.models.MUArtist;

import java.util.List;

public interface MUArtistsContract {

  interface V extends MUBaseContract.V {

    void onAllArtistsLoaded(@NonNull List<MUArtist> audioList);
  }

  interface P extends MUBaseContract.P {

    void loadAllArtists();
  }
}
