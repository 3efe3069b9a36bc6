/*
 * Adds an argument-free load request and a track list callback to the shared audio operation
 * contract.
 */
package com.music.contracts;

import com.music.models.MUTrack;

import java.util.List;

public interface MUTracksContract {

  interface V extends AudioOperationBaseContract.V {

    void onAllAudiosLoaded(List<MUTrack> result);

  }


  interface P extends AudioOperationBaseContract.P {

    void loadAllAudios();

  }
}
