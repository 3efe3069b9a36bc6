/*
 * Presenter contract for albums by id: delete, lock or unlock, rename, open an Album, and load
 * with a refresh flag.
 */
package app.view.callback;

import com.selsarel.main.model.Album;

import app.mvp.base.Presenter;

public interface PlaylistAdapter extends Presenter {
    void deleteAlbum(long albumId);
    void setAlbumLocked(long albumId, boolean locked);
    void renameAlbum(long albumId, String name);
    void openAlbum(Album album);
    void loadAlbums(boolean refresh);
}
