package app.view.callback;

import com.selsarel.main.model.Album;

import app.mvp.base.Presenter;

/**
 * Presenter of the downloaded album list (DownloadedAlbumListPresenter), as its fragment calls it.
 */
public interface AlbumListPresenter extends Presenter {
    /**
     * forceReload reloads even when a load is already running.
     */
    void loadData(boolean forceReload);

    void updateAlbumFlag(long albumId, boolean lock);

    void renameAlbum(long albumId, String newName);

    void removeAlbum(long albumId);

    void exportAlbum(Album album);
}
