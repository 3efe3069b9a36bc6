/*
 * Builds the full playlist list for the detail view. Default playlists are created, every stored
 * playlist is read, and those whose count matches one of four kinds are lifted into four fixed
 * leading slots. The result is posted through IndexedTripleRunnable.
 */
package app.music.async;

import android.content.Context;

import app.audio.PlaylistManager;
import cache.ItemRecordC;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import handlers.IndexedTripleRunnable;
import app.audio2.MediaStoreQuery;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

import java.util.ArrayList;
import java.util.Arrays;

public final class LoadPlaylistsTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final MediaDetailView view;

    public LoadPlaylistsTask(MUPlaylistsPresenter mUPlaylistsPresenter, MediaDetailView mediaDetailView) {
        this.presenter = mUPlaylistsPresenter;
        this.view = mediaDetailView;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        // This sets the slot order: a playlist whose count is 1 goes first, then 3, then 4, then
        // 2.
        ArrayList order = new ArrayList(Arrays.asList(1, 3, 4, 2));
        // There are four null slots. Any kind with no matching playlist stays null in the posted
        // list.
        ArrayList placeholders = new ArrayList(Arrays.asList(new ItemRecordC[4]));
        MediaDetailView mediaDetailView = view;
        // The defaults are created before getPlaylists, so they are part of the list that is read.
        PlaylistManager.getInstance(mediaDetailView.getContext()).createDefaultPlaylists(mediaDetailView.getContext());
        Context context = mediaDetailView.getContext();
        Logger2 queryLogger = MediaStoreQuery.log;
        ArrayList playlists = PlaylistManager.getInstance(context).getPlaylists();
        // Playlists of the listed kinds move into the fixed slots at the top
        playlists.removeIf(new PlaylistReplaceFilter(order, placeholders));
        // For example, stored playlists [A with count 2, B with count 0] become [null, null, null,
        // A, B].
        playlists.addAll(0, placeholders);
        MUPlaylistsPresenter.LOG.debug("loadAllPlaylists, count: " + playlists.size());
        AppContext.post(new IndexedTripleRunnable(presenter, mediaDetailView, playlists, 1));
    }
}
