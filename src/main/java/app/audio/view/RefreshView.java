package app.audio.view;

/**
 * Track collection contract plus a callback once a refresh finishes.
 */
public interface RefreshView extends TrackCollectionView {
    void onRefreshed();
}
