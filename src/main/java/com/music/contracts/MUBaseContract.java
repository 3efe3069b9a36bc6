/*
 * Holds the operations shared by the album, artist and folder contracts: loading the tracks of an
 * item with a sort key, and favouriting or deleting lists of tracks, each with a callback on V.
 */
package com.music.contracts;

import android.content.Context;

import com.music.models.MUItem;
import com.music.models.MUTrack;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.ArrayList;

public interface MUBaseContract {

  interface V extends ViewWithPresenter {

    void onTracksLoaded(ArrayList<MUTrack> tracks, String sortBy);

    Context getContext();

    void onAudiosDeleted();

    void onAddedToFav();
  }

  interface P extends Presenter {

    void loadTracks(MUItem param, String sortBy);

    void addToFav(ArrayList<MUTrack> audios);

    void deleteAudios(ArrayList<MUTrack> audios);

  }
}
