package contracts;

import java.util.ArrayList;

import app.mvp.base.Presenter;

/**
 * Presenter side of the add-to-playlist sheet.
 */
public interface AddToPlaylistPresenterContract extends Presenter {

    void loadPlaylists();

    void createPlaylist(String name);

    /**
     * Adds every track path in tracks to each named playlist.
     */
    void addTracksToPlaylists(ArrayList tracks, ArrayList playlists);
}
