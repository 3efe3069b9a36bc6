/*
 * Declares a standalone view and presenter pair for playlists, not built on the base browse
 * contract, covering listing, opening with a sort key, creating, renaming, deleting and
 * favouriting.
 */
package com.music.contracts;

import android.content.Context;

import androidx.annotation.NonNull;

import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.ArrayList;
import java.util.List;

public interface MUPlaylistsContract {


    interface V extends ViewWithPresenter{

        Context getContext();

        void onAllPlaylistsLoaded(@NonNull List<MUPlaylist> playlistList);

        /**
         * Carries the sort key and a playlist next to the tracks, matching the two arguments of
         * loadTracksInPlaylist.
         */
        void onTracksInPlaylistLoaded(@NonNull ArrayList<MUTrack> trackList, String sortBy, MUPlaylist currentPlaylist);

        void onNewPlaylistCreated();

        /**
         * A second outcome for playlist creation, separate from onNewPlaylistCreated.
         */
        void onPlaylistExists();

        void onRenamed();

        void onAddedToFav();

        void onAudiosDeleted(boolean isDeleteFromSdcard);
    }

    interface P extends Presenter {

        void loadAllPlaylists();

        void loadTracksInPlaylist(MUPlaylist param, String sortBy);

        void createNewPlaylist(String playlistName);

        void renamePlaylist(String old, String new_val);

        /**
         * Takes playlists and tracks together with an sdcard flag; the view's onAudiosDeleted
         * takes a boolean of the same name.
         */
        void deletePlaylist(List<MUPlaylist> param_playlists, ArrayList<MUTrack> paramTracks, boolean isDeleteFromSdcard);

        void addToFav(ArrayList<MUTrack> audios);

    }
}
