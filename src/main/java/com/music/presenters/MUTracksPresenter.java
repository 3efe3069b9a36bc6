package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;

import app.audio.view.AudioDismissView;
import app.audio.view.FolderListView;
import app.audio2.MediaStoreQuery;
import app.audio2.MusicUtils;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.TrackBatchInserter;
import cache.VideoRecord;
import com.welvelix.common.AppContext;

/**
 * Presenter of the tracks page: loads every audio track from MediaStore, hands the list to the
 * view and then records play statistics entries for tracks seen for the first time.
 */
public class MUTracksPresenter extends AudioOperationBasePresenter<FolderListView> implements AudioDismissView {

    public static final Logger2 LOG = new Logger2("MUTracksPresenter");

    /** Loads all tracks, sorted by the saved sort type. */
    @Override
    public void loadTracks() {
        FolderListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<VideoRecord> tracks = MediaStoreQuery.getAllAudios(context);
            // In the order picked in the Music tab's sort sheet, as the other track lists are.
            MusicUtils.sortList(context, null, tracks);
            AppContext.runOnMainUiThread(() -> {
                FolderListView v = MUTracksPresenter.this.view;
                if (v != null && v.getContext() != null) {
                    v.onFoldersLoaded(tracks);
                }
            });
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new TrackBatchInserter(context, tracks));
        });
    }
}
