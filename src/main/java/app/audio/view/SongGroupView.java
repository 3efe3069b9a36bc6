package app.audio.view;

/**
 * Presenter of the artists page: loads every artist.
 */
public interface SongGroupView extends TrackCollectionView {
    void loadArtists();
}
