package app.audio.view;

import java.util.ArrayList;
import java.util.List;

import app.mvp.base.Presenter;
import cache.ItemRecordC;
import cache.VideoRecord;

/**
 * Presenter of the playlists page: load, create, rename and delete playlists, act on one playlist
 * and add tracks to the favorites.
 */
public interface AlbumDetailView extends Presenter {
    void deletePlaylists(List<ItemRecordC> playlists, ArrayList<VideoRecord> tracks, boolean deleteFiles);

    void createPlaylist(String playlistName);

    void performOption(ItemRecordC playlist, String option);

    void addToFavorites(ArrayList<VideoRecord> tracks);

    void renamePlaylist(String oldName, String newName);

    void loadPlaylists();
}
