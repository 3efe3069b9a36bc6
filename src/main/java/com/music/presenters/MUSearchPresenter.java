package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;
import java.util.Locale;

import app.audio.view.AudioFilterView;
import app.audio.view.FolderListView;
import app.audio2.MediaStoreQuery;
import com.welvelix.common.ThreadPoolExecutors;
import app.logging.Logger2;
import app.music.async.SearchResultsUpdater;
import cache.VideoRecord;
import com.welvelix.common.AppContext;

/**
 * Presenter of the music search screen: finds the tracks whose title or artist contains the search
 * text, besides the single-track operations of its base.
 */
public class MUSearchPresenter extends AudioOperationBasePresenter<FolderListView> implements AudioFilterView {

    public static final Logger2 LOG = new Logger2("MUSearchPresenter");

    @Override
    public void search(String query) {
        FolderListView view = this.view;
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        final String keyword = query == null ? "" : query.trim().toLowerCase(Locale.ROOT);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<VideoRecord> results = new ArrayList<>();
            // An empty text finds nothing rather than every track.
            if (!keyword.isEmpty()) {
                for (VideoRecord track : MediaStoreQuery.getAllAudios(context)) {
                    // For audio the artist is kept in mimeType; "<unknown>" is no artist.
                    String artist = track.mimeType;
                    if ((track.title != null && track.title.toLowerCase(Locale.ROOT).contains(keyword))
                            || (artist != null && !"<unknown>".equals(artist) && artist.toLowerCase(Locale.ROOT).contains(keyword))) {
                        results.add(track);
                    }
                }
            }
            AppContext.runOnMainUiThread(new SearchResultsUpdater(this, results));
        });
    }
}
