package app.audio.view;

/**
 * Track collection contract plus a callback for when syncing completes.
 */
public interface ItemDeleteView extends TrackCollectionView {
    void onSyncComplete();
}
