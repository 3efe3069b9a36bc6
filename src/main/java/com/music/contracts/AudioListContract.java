/*
 * Pairs a view and a presenter for a list of tracks, both built on the shared audio operation
 * contract; P's methods return void, so loaded lists and add counts arrive as arguments to V's
 * callbacks.
 */
package com.music.contracts;

import android.content.Context;

import androidx.annotation.NonNull;

import com.music.models.AudioListType;
import com.music.models.MUTrack;

import java.util.List;

public interface AudioListContract {

  interface V extends AudioOperationBaseContract.V {

    void onAudiosLoaded(@NonNull List<MUTrack> audioList);

    void onAudiosInPlaylistLoaded(@NonNull List<MUTrack> audios);

    @Override
    Context getContext();

    /**
     * Receives the count of tracks added, the count requested and the playlist's resulting size,
     * all as plain ints.
     */
    public void onAddComplete(int successNum, int totalNum, int playlistSize);
  }

  interface P extends AudioOperationBaseContract.P {
    void loadAudios(AudioListType audiosType, long id);

    void loadAudiosInPlaylist(String playlistName);

    void addToPlaylist(List<String> audioIds, String playlistName, boolean isNewPlaylist);
  }
}
