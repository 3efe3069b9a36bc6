/*
 * Renames a downloaded album. If the new name already exists, it only posts showAlbumNameExist to
 * the view. Otherwise it updates the album row's name, posts an AlbumChangedEvent on the default
 * EventBus, and posts AlbumRefreshTask with the new name.
 */
package app.presenter.tasks;

import org.greenrobot.eventbus.EventBus;

import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

import com.welvelix.common.AppContext;
import app.media.helper.DownloadDatabase;
import app.contract.AlbumListView;
import util.ContentValuesUtil;

public final class RenameAlbumTask implements Runnable {
    public final DownloadedAlbumListPresenter presenter;
    public final DownloadDatabase database;
    public final String albumName;
    public final long albumId;

    public RenameAlbumTask(DownloadedAlbumListPresenter presenter, DownloadDatabase database, String albumName, long albumId) {
        this.presenter = presenter;
        this.database = database;
        this.albumName = albumName;
        this.albumId = albumId;
    }

    @Override
    public final void run() {
        DownloadDatabase downloadDatabase = this.database;
        String name = this.albumName;
        // For a duplicate name nothing is written, and the view is told the name exists.
        if (downloadDatabase.hasAlbumName(name)) {
            DownloadedAlbumListPresenter presenter = this.presenter;
            // The view is read inside the posted lambda, so it reflects the presenter's view when
            // the runnable runs, not when the name was checked.
            AppContext.post(() -> {
                AlbumListView view = presenter.view;
                if (view != null) {
                    view.showAlbumNameExist();
                }
            });
            return;
        }
        // Only the name column changes, matched by _id. If no row has that id, nothing is updated,
        // but the event and the refresh are still posted.
        downloadDatabase.albumDatabase.database.getWritableDatabase().update("album", ContentValuesUtil.of("name", name), "_id = ? ", new String[]{String.valueOf(this.albumId)});
        // EventBus subscribers are notified before the refresh task is posted.
        EventBus.getDefault().post(new DownloadDatabase.AlbumChangedEvent());
        AppContext.post(new AlbumRefreshTask(this.presenter, name));
    }
}
