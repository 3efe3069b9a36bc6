package handlers;

import java.util.ArrayList;

import app.audio.view.MediaDetailView;
import app.logging.Logger2;
import com.music.presenters.MUPlaylistsPresenter;

/**
 * Hands the loaded playlists to the playlists view on the main thread (posted by
 * LoadPlaylistsTask with kind 1).
 */
public final class IndexedTripleRunnable implements Runnable {
    public final MUPlaylistsPresenter presenter;
    public final MediaDetailView view;
    public final ArrayList playlists;
    public final int kind;

    public IndexedTripleRunnable(MUPlaylistsPresenter presenter, MediaDetailView view, ArrayList playlists, int kind) {
        this.presenter = presenter;
        this.view = view;
        this.playlists = playlists;
        this.kind = kind;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        // Dropped when the view has lost its context meanwhile.
        if (view.getContext() != null) {
            view.onAllPlaylistsLoaded(playlists);
        }
    }
}
