/*
 * Loads every album from MediaStore on the background pool, sorts the list by album name with a
 * collator for the default locale, and posts it back to the view through AppContext. reload reruns
 * that load; the base presenter calls it after deleting tracks.
 */
package com.music.presenters;

import android.content.Context;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Locale;

import app.audio.view.ItemListView;
import app.audio.view.RefreshView;
import app.audio2.MediaStoreQuery;
import app.logging.Logger2;
import app.music.async.AlbumNameComparator;
import cache.LongCacheKey;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

/**
 * Presenter of the albums page: loads every album from MediaStore, orders them by title for the
 * current locale and hands the list to the view.
 */
public class MUAlbumsPresenter extends MUBasePresenter<ItemListView> implements RefreshView {

    public static final Logger2 LOG = new Logger2("MUAlbumsPresenter");

    /** Loads all albums. */
    @Override
    public void loadAlbums() {
        ItemListView view = this.view;
        // A missing view or context means nothing is loaded.
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<LongCacheKey> albums = MediaStoreQuery.getAllAlbums(context);
            // Collator orders names by locale rules rather than by raw character codes.
            albums.sort(new AlbumNameComparator(Collator.getInstance(Locale.getDefault())));
            AppContext.post(() -> {
                // Reads this.view again because the view may have gone while loading.
                ItemListView v = this.view;
                if (v != null && v.getContext() != null) {
                    v.showAlbums(albums);
                }
            });
        });
    }

    @Override
    public void reload() {
        // Called by the base's deleteItems after files are removed.
        loadAlbums();
    }
}
