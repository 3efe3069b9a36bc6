package app.view.callback;

import com.selsarel.main.model.Album;

import app.mvp.base.Presenter;

/**
 * Loads the downloaded albums and locks, renames, removes or exports one album.
 */
public interface AlbumListPresenter extends Presenter {
    void loadData(boolean forceReload);
    void updateAlbumFlag(long albumId, boolean lock);
    void renameAlbum(long albumId, String newName);
    void removeAlbum(long albumId);
    void exportAlbum(Album album);
}
