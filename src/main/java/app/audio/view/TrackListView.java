/*
 * View that receives a track list to show and, separately, a loaded card-info list, and that also
 * supplies a Context.
 */
package app.audio.view;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.mvp.MvpView;
import cache.VideoRecord;

public interface TrackListView extends MvpView{
    void showTracks(List<VideoRecord> tracks);
    void onTracksLoaded(ArrayList cardInfo);
    Context getContext();
}
