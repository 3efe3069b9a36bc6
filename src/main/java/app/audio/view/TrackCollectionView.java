package app.audio.view;

import java.util.ArrayList;

import app.mvp.base.Presenter;
import cache.BaseItemRecord;
import cache.VideoRecord;

/**
 * Presenter of the music group pages: loads a group's tracks for an option, adds tracks to the
 * favorites, deletes tracks.
 */
public interface TrackCollectionView extends Presenter {
    void performOption(BaseItemRecord item, String option);

    void addToFavorites(ArrayList<VideoRecord> tracks);

    void deleteItems(ArrayList<VideoRecord> tracks);
}
