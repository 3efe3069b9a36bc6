/*
 * Looks up one downloaded album by id and, if it exists, posts AlbumLoadTask with the presenter,
 * the view, the album's childFileCount and the id. The lookup runs where run() is called. The
 * follow-up goes through AppContext.post. A missing album ends the task without posting anything.
 */
package app.presenter.tasks;

import com.selsarel.main.model.Album;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.media.helper.DownloadDatabase;
import app.contract.AlbumListView;

public final class AlbumDetailTask implements Runnable {
    public final DownloadedAlbumListPresenter presenter;
    public final DownloadDatabase repository;
    public final long albumId;
    public final AlbumListView view;

    public AlbumDetailTask(DownloadedAlbumListPresenter presenter, DownloadDatabase repository, long albumId, AlbumListView view) {
        this.presenter = presenter;
        this.repository = repository;
        this.albumId = albumId;
        this.view = view;
    }

    @Override
    public final void run() {
        DownloadedAlbumListPresenter presenter = this.presenter;
        Logger2 logger2 = DownloadedAlbumListPresenter.logger;
        DownloadDatabase repository = this.repository;
        long albumId = this.albumId;
        Album albumById = repository.getAlbumById(albumId);
        // A null album stops the chain, so the view gets no AlbumLoadTask for an id that no longer
        // exists.
        if (albumById == null) {
            return;
        }
        // Only childFileCount is taken from the album; the id passed on is the requested one, not
        // a field read from the album.
        AppContext.post(new AlbumLoadTask(presenter, view, albumById.childFileCount, albumId));
    }
}
