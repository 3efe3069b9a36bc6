/*
 * Loads every artist from MediaStore on the background pool and posts an ArtistsLoadedTask with
 * this presenter and the list through AppContext, which delivers it. reload reruns that load, so
 * the base's deleteItems refreshes the artist list this way.
 */
package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;

import app.audio.view.ItemAddView;
import app.audio.view.SongGroupView;
import app.audio2.MediaStoreQuery;
import app.logging.Logger2;
import app.music.async.ArtistsLoadedTask;
import cache.ItemRecordA;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

/**
 * Presenter of the artists page: loads every artist from MediaStore and hands the list to the view.
 */
public class MUArtistsPresenter extends MUBasePresenter<ItemAddView> implements SongGroupView {

    public static final Logger2 LOG = new Logger2("MUArtistsPresenter");

    /** Loads all artists. */
    @Override
    public void loadArtists() {
        ItemAddView view = this.view;
        // A missing view or context means nothing is loaded.
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<ItemRecordA> artists = MediaStoreQuery.getAllArtists(context);
            // The task gets this presenter rather than the view.
            AppContext.post(new ArtistsLoadedTask(this, artists));
        });
    }

    @Override
    public void reload() {
        loadArtists();
    }
}
