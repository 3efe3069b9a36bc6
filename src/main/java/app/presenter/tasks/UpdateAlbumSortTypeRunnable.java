/*
 * Stores a new sort type for the album the presenter last loaded, then refreshes that album's
 * cover from its first task and posts NotifyDownloadedItemChangedTask. The album id is read from
 * presenter.lastParams at run time. Nothing is written or posted when the album exists and already
 * has this sort type; a missing album still gets the update issued against its id.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.model.Album;
import com.selsarel.main.ui.presenter.DownloadedListPresenter;

import app.media.helper.DownloadDatabase;
import com.welvelix.common.AppContext;

public final class UpdateAlbumSortTypeRunnable implements Runnable {
    public final DownloadedListPresenter presenter;
    public final DownloadDatabase albumManager;
    public final int sortType;

    public UpdateAlbumSortTypeRunnable(DownloadedListPresenter presenter, DownloadDatabase albumManager, int sortType) {
        this.presenter = presenter;
        this.albumManager = albumManager;
        this.sortType = sortType;
    }

    @Override
    public final void run() {
        DownloadedListPresenter presenter = this.presenter;
        DownloadDatabase albumManager = this.albumManager;
        int sortType = this.sortType;

        long id = presenter.lastParams.albumId;
        Album album = albumManager.getAlbumById(id);
        // For example, an album with sortType 2 and a request for 2 skips everything, while a
        // request for 3 writes 3.
        if (album == null || sortType != album.sortType) {
            long albumId = presenter.lastParams.albumId;
            SQLiteDatabase writableDatabase = albumManager.albumDatabase.database.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("sort_type", Integer.valueOf(sortType));
            writableDatabase.update("album", values, "_id = ? ", new String[]{String.valueOf(albumId)});
            // The cover is recomputed after the sort type is written, from the first task the task
            // controller reports for the album.
            albumManager.updateCoverTask(albumId, albumManager.taskController.getFirstTaskInAlbum(albumId));
            AppContext.post(new NotifyDownloadedItemChangedTask(presenter, sortType));
        }
    }
}
