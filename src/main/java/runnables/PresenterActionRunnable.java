package runnables;

import app.audio.view.MediaDetailView;
import com.music.presenters.MUPlaylistsPresenter;

/**
 * Tells the playlists view, on the main thread, that a playlist was renamed (posted by
 * RenamePlaylistTask with kind 1).
 */
public final class PresenterActionRunnable implements Runnable {
    public final MUPlaylistsPresenter presenter;
    public final int kind;

    public PresenterActionRunnable(MUPlaylistsPresenter presenter, int kind) {
        this.presenter = presenter;
        this.kind = kind;
    }

    @Override
    public final void run() {
        MediaDetailView view = presenter.view;
        // Dropped when there is no view or it has lost its context.
        if (view != null && view.getContext() != null) {
            view.onRenameSuccess();
        }
    }
}
