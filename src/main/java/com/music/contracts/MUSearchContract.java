/*
 * Adds a text query and its result callback to the shared audio operation contract, inheriting
 * favourites, deletion and renaming.
 */
package com.music.contracts;

import com.music.models.MUTrack;

import java.util.List;

public interface MUSearchContract {

  interface V extends AudioOperationBaseContract.V {

    void onSearchComplete(List<MUTrack> audios);

  }


  interface P extends AudioOperationBaseContract.P {

    void search(String query);

  }
}
