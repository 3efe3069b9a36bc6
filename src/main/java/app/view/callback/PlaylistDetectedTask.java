/*
 * Presenter contract for playlists: adding or removing raw item lists, loading, updating a
 * playlist's name and cover by id, and deleting by id.
 */
package app.view.callback;

import java.util.ArrayList;

import app.mvp.base.Presenter;

public interface PlaylistDetectedTask extends Presenter {
    void addToPlaylist(ArrayList items);
    void removeFromPlaylist(ArrayList items);
    void loadPlaylists();
    void updatePlaylist(long id, String name, String cover);
    void deletePlaylist(long id);
}
