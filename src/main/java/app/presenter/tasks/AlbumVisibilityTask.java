/*
 * Clears the highlight flag of one album by calling setAlbumHighlight(albumId, false) on the
 * presenter's database, where run() is called.
 */
package app.presenter.tasks;

import com.selsarel.main.ui.presenter.AlbumPresenter;

public final class AlbumVisibilityTask implements Runnable {
    public final AlbumPresenter presenter;
    public final long albumId;

    public AlbumVisibilityTask(AlbumPresenter presenter, long albumId) {
        this.presenter = presenter;
        this.albumId = albumId;
    }

    @Override
    public final void run() {
        presenter.database.setAlbumHighlight(albumId, false);
    }
}
