package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;

import app.audio.view.SelectionView;
import app.audio.view.TrackListView;
import app.audio2.MediaStoreQuery;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.SearchAudioTask;
import app.mvp.base.BasePresenter;
import cache.VideoRecord;
import com.welvelix.common.AppContext;

/**
 * Presenter of the import-audio screen: loads all audio on the device to pick from, and filters
 * the shown list by a search text.
 */
public class ImportAudioPresenter extends BasePresenter<TrackListView> implements SelectionView {

    public static final Logger2 LOG = new Logger2("ImportAudioPresenter");

    @Override
    public void loadAllAudios() {
        TrackListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<VideoRecord> tracks = MediaStoreQuery.getAllAudios(context);
            AppContext.runOnMainUiThread(() -> {
                TrackListView v = ImportAudioPresenter.this.view;
                if (v != null && v.getContext() != null) {
                    v.onTracksLoaded(tracks);
                }
            });
        });
    }

    /** Keeps the tracks whose title or artist contains the query. */
    @Override
    public void filterAudios(String query, ArrayList tracks) {
        TrackListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new SearchAudioTask(this, new ArrayList(tracks), query));
    }
}
