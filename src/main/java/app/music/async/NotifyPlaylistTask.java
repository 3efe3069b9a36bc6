/*
 * Tells the playlists presenter's view that a delete finished, passing on the flag the task was
 * built with. Nothing happens if the view or its Context is gone when the task runs.
 */
package app.music.async;

import app.logging.Logger2;
import app.audio.view.MediaDetailView;

import com.music.presenters.MUPlaylistsPresenter;

public final class NotifyPlaylistTask implements Runnable {

    public final MUPlaylistsPresenter presenter;
    public final boolean changed;

    public NotifyPlaylistTask(MUPlaylistsPresenter mUPlaylistsPresenter, boolean changed) {
        this.presenter = mUPlaylistsPresenter;
        this.changed = changed;
    }

    @Override
    public final void run() {
        Logger2 logger2 = MUPlaylistsPresenter.LOG;
        MediaDetailView mediaDetailView = presenter.view;
        if (mediaDetailView != null && mediaDetailView.getContext() != null) {
            mediaDetailView.onDeleted(changed);
        }
    }
}
