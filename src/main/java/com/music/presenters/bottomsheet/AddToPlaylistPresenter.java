/*
 * Runs a bottom sheet's playlist work on the normal-priority background pool, and only while the
 * attached view exists and has a context. Loading playlists and adding tracks are handed to task
 * objects. Creating a playlist is done inline: it looks up the shared playlist manager, refuses a
 * name that already exists, and otherwise inserts a new empty entry through the manager's DAO.
 * Results go back to the view on the UI thread.
 */
package com.music.presenters.bottomsheet;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.util2.PendingTask;

import java.util.ArrayList;

import app.audio.PlaylistManager;
import app.background.BackgroundTask;
import app.model4.PlaylistEntry;
import com.welvelix.common.AppContext;
import contracts.AddToPlaylistPresenterContract;
import contracts.BottomSheetHost;

public class AddToPlaylistPresenter extends BasePresenter<BottomSheetHost> implements AddToPlaylistPresenterContract {
    public static final int DEFAULT_FLAG;

    static {
        DEFAULT_FLAG = 0;
        String tag = Logger2.tag;
    }

    @Override
    public final void loadPlaylists() {
        // The view is copied into a local so the background work keeps its own reference, even if
        // the presenter's view field changes later.
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new BackgroundTask(1, this, view));
        }
    }

    @Override
    public final void createPlaylist(String name) {
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                // The manager is fetched on the worker thread, so the existence check and the
                // insert below both run off the UI thread.
                PlaylistManager manager = PlaylistManager.getInstance(view.getContext());
                if (manager.playlistExists(name)) {
                    AppContext.runOnUiThread(view::showAlreadyExists);
                    return;
                }
                PlaylistEntry entry = new PlaylistEntry();
                entry.name = name;
                entry.thumbnail = null;
                entry.audioCount = 0;
                // A new playlist starts with no thumbnail, zero tracks and the current wall-clock
                // time in milliseconds.
                entry.createTime = System.currentTimeMillis();
                // Type 0: a playlist the user made.
                entry.type = 0;
                manager.playlistDao.insertPlaylist(entry);
                AppContext.runOnUiThread(view::dismissCreateDialog);
            });
        }
    }

    @Override
    public final void addTracksToPlaylists(ArrayList tracks, ArrayList playlists) {
        BottomSheetHost view = this.view;
        if (view != null && view.getContext() != null) {
            // The task receives the playlists before the tracks, the reverse of this method's
            // parameter order.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PendingTask(this, view, playlists, tracks, 1));
        }
    }
}
