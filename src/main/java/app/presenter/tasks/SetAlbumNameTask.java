/*
 * Loads an album with its cover and sets the new name on it. It then writes the whole album row
 * back through AlbumDao.toContentValues, posts an AlbumChangedEvent on the EventBus, and posts the
 * new name to the view given at construction.
 */
package app.presenter.tasks;

import org.greenrobot.eventbus.EventBus;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.selsarel.main.ui.presenter.AlbumPresenter;

import app.view.callback.AlbumView;
import com.welvelix.common.AppContext;
import app.media.helper.DownloadDatabase;
import app.database.AlbumDao;

public final class SetAlbumNameTask implements Runnable {
    public final AlbumPresenter presenter;
    public final long albumId;
    public final String albumName;
    public final AlbumView view;

    public SetAlbumNameTask(AlbumPresenter presenter, long albumId, String albumName, AlbumView view) {
        this.presenter = presenter;
        this.albumId = albumId;
        this.albumName = albumName;
        this.view = view;
    }

    @Override
    public final void run() {
        // albumId is cast to int for the lookup. A null result, or a result with no album, ends
        // the task with no write, event or view call.
        AlbumWithCoverTask albumWithCoverTask = this.presenter.database.getAlbumWithCoverTask((int) this.albumId);
        if (albumWithCoverTask != null) {
            Album album = albumWithCoverTask.album;
            if (album != null) {
                String name = album.name = this.albumName;
                // Every column from toContentValues is written, and the row is matched by the id
                // of the album just loaded.
                this.presenter.database.albumDatabase.database.getWritableDatabase().update("album", AlbumDao.toContentValues(album), "_id = ? ", new String[]{String.valueOf(album.id)});
                EventBus.getDefault().post(new DownloadDatabase.AlbumChangedEvent());
                AlbumView albumView = this.view;
                // The view comes from the constructor rather than presenter.view, so a non-null
                // view must be supplied when the task is built.
                AppContext.post(() -> albumView.setAlbumName(name));
            }
        }
    }
}
