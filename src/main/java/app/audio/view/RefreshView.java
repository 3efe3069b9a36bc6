package app.audio.view;

/**
 * Presenter of the albums page: loads every album.
 */
public interface RefreshView extends TrackCollectionView {
    void loadAlbums();
}
