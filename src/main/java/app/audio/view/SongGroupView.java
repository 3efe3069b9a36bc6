package app.audio.view;

/**
 * Adds a data-binding callback to the track collection contract.
 */
public interface SongGroupView extends TrackCollectionView {
    void onBindData();
}
