/*
 * Declares the top-level music pair: P scans, adds track ids to a named playlist, deletes
 * playlists or items and loads a selection of tracks, while V gets a scan result code, the
 * playlist name added to and a deletion's sdcard flag.
 */
package com.music.contracts;

import android.content.Context;

import androidx.annotation.Nullable;

import com.music.models.AudioListType;
import com.music.models.MUItem;
import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface MusicContract {

  interface V extends ViewWithPresenter {

    void onScanCompleted(int result);

    Context getContext();

    void onAddedToPlaylist(String playlistName);

    void onAudiosDeleted(boolean isDeleteFromSdcard);

    /**
     * The list may be null, as may both inputs of loadSelectedTracks, and it comes with an index
     * as that method takes.
     */
    void onSelectedTracksLoaded(@Nullable List<MUTrack> result, int index);
  }


  interface P extends Presenter {

    void scanMusic(boolean checkIsLoaded);

    void addToPlaylist(List<String> audioIds, String playlistName);

    void deletePlaylists(List<MUPlaylist> playlists, List<MUTrack> audios,  boolean isDeleteFromSdcard);

    void deleteAudios(List<MUItem> items, AudioListType audiosType);

    void loadSelectedTracks(@Nullable List<MUItem> audiosItems, @Nullable AudioListType audioType, int index);
  }
}
