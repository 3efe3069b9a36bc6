package app.audio.view;

import java.util.ArrayList;

import app.mvp.base.Presenter;
import cache.BaseItemRecord;
import cache.VideoRecord;

/**
 * Presenter callbacks for track actions, track list updates and selections.
 */
public interface TrackCollectionView extends Presenter {
    void onTrackAction(BaseItemRecord tracks, String tag);

    void onTracksUpdated(ArrayList<VideoRecord> newTracks);

    void onTracksSelected(ArrayList<VideoRecord> selectedMedia);
}
