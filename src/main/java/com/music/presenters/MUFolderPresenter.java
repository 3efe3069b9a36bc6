/*
 * Loads every folder that holds audio from MediaStore on the background pool and posts the list to
 * the view through AppContext. Folders come in the order MediaStore returns, with no sort. reload
 * reruns the load; the base's deleteItems calls it after deleting tracks.
 */
package com.music.presenters;

import android.content.Context;

import java.util.ArrayList;

import app.audio.view.FavoritesView;
import app.audio.view.ItemDeleteView;
import app.audio2.MediaStoreQuery;
import app.logging.Logger2;
import cache.ItemRecordB;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;

/**
 * Presenter of the folders page: loads every folder that holds audio and hands the list to the view.
 */
public class MUFolderPresenter extends MUBasePresenter<FavoritesView> implements ItemDeleteView {

    public static final Logger2 LOG = new Logger2("MUFolderPresenter");

    /** Loads all folders. */
    @Override
    public void loadFolders() {
        FavoritesView view = this.view;
        // A missing view or context means nothing is loaded.
        if (view == null || view.getContext() == null) {
            return;
        }
        final Context context = view.getContext().getApplicationContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            ArrayList<ItemRecordB> folders = MediaStoreQuery.getAllFolders(context);
            AppContext.post(() -> {
                // Reads this.view again because the view may have been detached while the query
                // ran.
                FavoritesView v = this.view;
                if (v != null && v.getContext() != null) {
                    v.showFolders(folders);
                }
            });
        });
    }

    @Override
    public void reload() {
        loadFolders();
    }
}
