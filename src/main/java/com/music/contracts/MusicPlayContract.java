/*
 * Declares a view and presenter pair in which P checks or removes a favourite by a where string,
 * turns Uris into tracks and adds track ids to a playlist, and V has callbacks named for those
 * results.
 */
package com.music.contracts;

import android.content.Context;
import android.net.Uri;

import com.music.models.MUTrack;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface MusicPlayContract {

  interface V extends ViewWithPresenter {

    void onCheckFavCompleted(boolean isFav);

    void onAddedToPlaylist(String playlistName);

    void onSharedAudiosLoaded(List<MUTrack> audios);

    Context getContext();

    void onRemovedFromFav();
  }


  interface P extends Presenter {

    void checkFav(String where);

    void removeFromFav(String where);

    void loadTrackListByUriList(List<Uri> audioUris);

    void addToPlaylist(List<String> audioIds, String playlistName, boolean isNewPlaylist);

  }
}
