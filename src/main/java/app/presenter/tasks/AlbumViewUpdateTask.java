package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AlbumPresenter;

import app.view.callback.AlbumView;

/**
 * Hands the album's stored sort_type value to the album view as its display mode.
 */
public final class AlbumViewUpdateTask implements Runnable {
    public final AlbumPresenter presenter;
    public final int position;

    public AlbumViewUpdateTask(AlbumPresenter presenter, int position) {
        this.presenter = presenter;
        this.position = position;
    }

    @Override
    public final void run() {
        AlbumView view = (AlbumView) presenter.view;
        // Dropped when no view is attached.
        if (view == null) return;
        view.setDisplayMode(position);
    }
}
