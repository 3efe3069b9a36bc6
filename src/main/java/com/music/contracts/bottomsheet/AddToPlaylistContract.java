/*
 * Declares a bottom-sheet view and presenter for choosing playlists: P lists playlists, creates
 * one and adds track ids to several named playlists in one call, while V gets the list and the
 * create or add outcomes.
 */
package com.music.contracts.bottomsheet;

import android.content.Context;

import com.music.models.MUPlaylist;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.ArrayList;
import java.util.List;

public interface AddToPlaylistContract {

  interface V extends ViewWithPresenter {

    Context getContext();

    void onAllPlaylistsLoaded(List<MUPlaylist> playlistList);

    void onNewPlaylistCreated();

    void onPlaylistExists();

    void onAdded();
  }


  interface P extends Presenter {

    void loadAllPlaylists();

    void createNewPlaylist(String playlistName);

    void addToPlaylists(ArrayList<String> playlistNames, List<String> audioIds);

  }
}
