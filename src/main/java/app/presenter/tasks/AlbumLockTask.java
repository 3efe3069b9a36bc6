/*
 * Moves an album and its finished download tasks to the requested locked or unlocked side. If an
 * album with the same name already exists on that side, the tasks are merged into it and the
 * source album is deleted. Otherwise the album's own locked column is rewritten and an
 * AlbumChangedEvent is posted. The finished tasks are then marked through markAsVaultOrNot, and
 * MarkVaultMovedTask reports the outcome to the presenter. The cursor over finished tasks is
 * closed on both the normal and the failing path.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;
import org.greenrobot.eventbus.EventBus;
import app.media.helper.DownloadDatabase;
import app.contract.AlbumListView;
import com.selsarel.main.model.Album;
import com.selsarel.main.ui.presenter.DownloadedAlbumListPresenter;

public final class AlbumLockTask implements Runnable {
    public final DownloadedAlbumListPresenter presenter;
    public final AlbumListView view;
    public final long albumId;
    public final boolean locked;

    public AlbumLockTask(DownloadedAlbumListPresenter presenter, AlbumListView view, long albumId, boolean locked) {
        this.presenter = presenter;
        this.view = view;
        this.albumId = albumId;
        this.locked = locked;
    }

    @Override
    public final void run() {
        DownloadedAlbumListPresenter presenter = this.presenter;
        Logger2 logger2 = DownloadedAlbumListPresenter.logger;
        AlbumListView view = this.view;
        DownloadTaskController accelerateStorage = DownloadTaskController.getInstance(view.getContext());
        DownloadDatabase downloadDatabase = DownloadDatabase.getInstance(view.getContext());
        long albumId = this.albumId;
        Album albumById = downloadDatabase.getAlbumById(albumId);
        boolean locked = this.locked;
        // -1 means no merge target. Any value above 0 switches the task to move-and-delete.
        long targetAlbumId = -1;
        // Nothing is renamed or merged when the album is missing or already in the requested
        // state. The finished tasks below are still processed.
        if (albumById != null && albumById.locked != locked) {
            // The name lookup is done on the target side: for locked=true it searches among locked
            // albums.
            Album albumByName = downloadDatabase.getAlbumByName(albumById.name, locked);
            if (albumByName != null) {
                targetAlbumId = albumByName.id;
            } else {
                // Only reached when no same-name album exists, so the album keeps its id and just
                // flips its locked flag.
                SQLiteDatabase writableDatabase = downloadDatabase.albumDatabase.database.getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("locked", Boolean.valueOf(locked));
                writableDatabase.update("album", values, "_id = ? ", new String[] {String.valueOf(albumId)});
                EventBus.getDefault().post(new DownloadDatabase.AlbumChangedEvent());
            }
        }
        // Runs for every call, whichever album branch was taken above.
        DownloadTaskDataCursorHolder cursor = accelerateStorage.getAllFinishedTask(albumId);
        try {
            // With no finished tasks, nothing is marked or moved and no result is posted, even if
            // the album row was updated.
            if (cursor.getCount() != 0) {
                int count = cursor.getCount();
                long[] taskIds = new long[count];
                // The ids are copied into an array before any update runs. If moveToFirst fails,
                // the array stays filled with zeros.
                boolean moveToFirst = cursor.moveToFirst();
                if (moveToFirst) {
                    for (int i = 0; i < count; i++) {
                        taskIds[i] = cursor.getId();
                        cursor.moveToNext();
                    }
                }
                // This result is posted unless a merge target exists.
                boolean updated = accelerateStorage.markAsVaultOrNot(taskIds, locked);
                // An album with the same name already exists on the other side: merge into it
                if (targetAlbumId > 0) {
                    // Both albums are refreshed after the move and before the source album is
                    // deleted; the delete result then replaces the setLocked result as the posted
                    // outcome.
                    accelerateStorage.updateAlbumId(taskIds, albumId, targetAlbumId);
                    // Runs only after updateAlbumId has moved the tasks, so the deleted album no
                    // longer owns them.
                    updated = downloadDatabase.deleteAlbum(albumId);
                }
                // For example, with 3 finished tasks and no same-name album, `updated` is the
                // markAsVaultOrNot result for those 3 ids.
                AppContext.post(new MarkVaultMovedTask(presenter, locked, updated));
            }
        } catch (Throwable e) {
            // The close error is added as suppressed so that the update failure is what
            // propagates.
            try { cursor.close(); } catch (Throwable e1) { e.addSuppressed(e1); }
            throw e;
        }
        cursor.close();
    }
}
