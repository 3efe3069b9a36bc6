package app.audio.view;

import androidx.annotation.Nullable;

import com.music.models.AudioListType;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter of the music tab: scan the device, act on a selection, add to a playlist, delete.
 */
public interface AudioPlayerView extends Presenter {
    void deleteItems(ArrayList items, AudioListType type);

    /**
     * The track list and the list type are nullable, so implementers must handle absent values.
     */
    void requestAction(@Nullable ArrayList items, @Nullable AudioListType type, int actionId);

    void loadMusic();

    void addToPlaylist(String playlistName, ArrayList paths);

    void deletePlaylists(ArrayList playlists, ArrayList tracks, boolean deleteFiles);
}
