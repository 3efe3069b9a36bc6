package app.audio.view;

/**
 * Presenter of the folders page: loads every audio folder.
 */
public interface ItemDeleteView extends TrackCollectionView {
    void loadFolders();
}
