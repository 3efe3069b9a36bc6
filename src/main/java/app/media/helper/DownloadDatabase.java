/*
 * Creates, reads, updates and deletes albums. It combines the album table behind AlbumDao, the
 * album_with_cover_task_view view behind LoggingDao, and the finished download tasks handled by
 * DownloadTaskController. deleteAlbum, updateCoverTask and setAlbumHighlight post an
 * AlbumChangedEvent on the default EventBus after writing, so subscribers can reload; insertAlbum
 * posts nothing. Each query closes its cursor on both the normal and the exception path, adding
 * any close failure as a suppressed exception. getInstance returns one shared instance built on
 * the application context.
 */
package app.media.helper;

import org.greenrobot.eventbus.EventBus;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.Nullable;

import com.welvelix.common.ThinkApplication;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database.AlbumCursor;
import app.database.AlbumDao;
import app.database.AlbumWithCoverTaskCursor;
import app.database.LoggingDao;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.db.DownloadTaskDataCursorHolder;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

import java.util.ArrayList;

public final class DownloadDatabase {
    public final DownloadTaskController taskController;
    public final AlbumDao albumDatabase;
    public final LoggingDao viewDatabase;
    public static final Logger2 logger = new Logger2("AlbumController");
    /**
     * volatile lets the unsynchronized first null check in getInstance see a fully built instance.
     */
    public static volatile DownloadDatabase instance;

    public DownloadDatabase(Context context) {
        AlbumDao albumDatabase = new AlbumDao(context);
        LoggingDao viewDatabase = new LoggingDao(context);
        // The controller's shared instance is used rather than a new one.
        DownloadTaskController taskController = DownloadTaskController.getInstance(context);
        this.taskController = taskController;
        this.albumDatabase = albumDatabase;
        this.viewDatabase = viewDatabase;
    }

    public static DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (DownloadDatabase.class) {
                if (instance == null) {
                    instance = new DownloadDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Carries no data, so subscribers must query again to learn what changed.
     */
    public final static class AlbumChangedEvent {
    }

    /**
     * Returns the new row id, or -1 when SQLite rejects the insert; the display mode is taken from
     * AnalyticsTracker at creation time.
     */
    public final long insertAlbum(String name, boolean locked) {
        Album album = new Album();
        album.name = name;
        album.locked = locked;
        album.displayMode = AnalyticsTracker.getDisplayMode(AppContext.AppContext);
        SQLiteDatabase db = this.albumDatabase.database.getWritableDatabase();
        ContentValues contentValues = AlbumDao.toContentValues(album);
        return db.insert("album", null, contentValues);
    }

    public final boolean deleteAlbum(long albumId) {
        // The album's finished tasks are deleted one by one before the album row. They are removed
        // even when no album row matches and the method returns false.
        DownloadTaskDataCursorHolder taskCursor = this.taskController.getAllFinishedTask(albumId);
        try {
            if (taskCursor.moveToFirst()) {
                do {
                    this.taskController.deleteTask(taskCursor.getId());
                } while (taskCursor.moveToNext());
            }
        } catch (Throwable err) {
            try {
                taskCursor.close();
            } catch (Throwable closeErr) {
                err.addSuppressed(closeErr);
            }
            throw err;
        }
        taskCursor.close();
        long deletedRows = albumDatabase.database.getWritableDatabase().delete("album", "_id = ? ", new String[]{String.valueOf(albumId)});
        // The event is posted only when a row was actually deleted.
        boolean flag3 = deletedRows > 0L;
        if (flag3) {
            EventBus.getDefault().post(new AlbumChangedEvent());
        }
        return flag3;
    }

    @Nullable
    public final Album getAlbumById(long albumId) {
        // Only the first row is read; null means no album has this id.
        AlbumCursor albumCursor = this.albumDatabase.queryById(albumId);
        Album album = null;
        try {
            if (albumCursor.moveToFirst()) {
                album = albumCursor.readAlbum();
            }
        } catch (Throwable err) {
            try {
                albumCursor.close();
            } catch (Throwable closeErr) {
                err.addSuppressed(closeErr);
            }
            throw err;
        }
        albumCursor.close();
        return album;
    }

    @Nullable
    public final Album getAlbumByName(String name, boolean locked) {
        SQLiteDatabase db = this.albumDatabase.database.getWritableDatabase();
        // The boolean is bound as 1 or 0. String.valueOf turns a null name into the text "null",
        // which then matches only an album with that literal name.
        String[] stringArgs = {String.valueOf(name), String.valueOf(locked ? 1 :
                0)};
        String whereClause = "name = ? AND locked = ? ";
        Cursor cursor = db.query("album", null, whereClause, stringArgs,
                null, null, "");
        try (AlbumCursor albumCursor = new AlbumCursor(cursor)) {
            // Returns the first matching album, or null when none matches; try-with-resources
            // closes the cursor either way.
            if (!albumCursor.moveToFirst()) {
                return null;
            }
            return albumCursor.readAlbum();
        }
    }

    public final boolean hasAlbumName(String name) {
        SQLiteDatabase db = albumDatabase.database.getWritableDatabase();
        try {
            // Only unlocked albums count. The lock flag is written into the clause rather than
            // bound, leaving the name as the single argument.
            String whereClause = "name = ? AND locked = 0 ";
            Cursor cursor = db.query("album", null, whereClause, new String[]{name},
                    null, null, null);
            boolean flag = false;
            if (cursor != null) {
                try {
                    int count = cursor.getCount();
                    if (count > 0) {
                        flag = true;
                    }
                } catch (Throwable closeErr) {
                    try {
                        cursor.close();
                    } catch (Throwable closeErr2) {
                        closeErr.addSuppressed(closeErr2);
                    }
                    throw closeErr;
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            return flag;
        } catch (SQLiteException e) {
            AlbumDao.logger.error(null, e);
            return false;
        }
    }

    @Nullable
    public final AlbumWithCoverTask getAlbumWithCoverTask(long albumId) {
        String tableName = "album_with_cover_task_view";
        String whereClause = "_id = ? ";
        String[] whereArgs = {String.valueOf(albumId)};
        // Reads the album_with_cover_task_view view by _id; the result is null when the cursor is
        // null or holds no row.
        Cursor cursor = viewDatabase.database.getWritableDatabase().query(
                tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor != null) {
            AlbumWithCoverTask task = null;
            try {
                if (cursor.moveToFirst()) {
                    task = new AlbumWithCoverTaskCursor(cursor).readAlbumWithCoverTask();
                }
            } catch (Throwable closeErr) {
                try {
                    cursor.close();
                } catch (Throwable closeErr2) {
                    closeErr.addSuppressed(closeErr2);
                }
                throw closeErr;
            }
            cursor.close();
            return task;
        }
        return null;
    }

    @Nullable
    public final ArrayList<AlbumWithCoverTask> getAlbumsWithCoverTask(boolean locked) {
        String viewName = "album_with_cover_task_view";
        SQLiteDatabase db = this.viewDatabase.database.getWritableDatabase();
        String[] stringArgs = {String.valueOf(locked ? 1 : 0)};
        String whereClause = "locked = ? ";
        // Albums are listed with the newest id first; with no matching rows the result is an empty
        // list, not null.
        String orderBy = "_id DESC";
        Cursor cursor = db.query(viewName, null, whereClause,
                stringArgs, null, null, orderBy);
        ArrayList<AlbumWithCoverTask> albums;
        try (AlbumWithCoverTaskCursor coverCursor = new AlbumWithCoverTaskCursor(cursor)) {
            albums = new ArrayList<>();
            if (coverCursor.moveToFirst()) {
                do {
                    albums.add(coverCursor.readAlbumWithCoverTask());
                } while (coverCursor.moveToNext());
            }
        }
        return albums;
    }

    public final void updateCoverTask(long albumId, long taskId) {
        SQLiteDatabase db = this.albumDatabase.database.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("cover_task_id", taskId);
        db.update("album", contentValues, "_id = ? ", new String[]{String.valueOf(albumId)});
        // The event is posted even when no album has this id and nothing was updated.
        EventBus.getDefault().post(new AlbumChangedEvent());
    }

    public final void setAlbumHighlight(long albumId, boolean highlight) {
        Album album = getAlbumById(albumId);
        if (album != null) {
            // A missing album or an unchanged flag returns at once, with no write and no event.
            if (album.highlight == highlight) {
                return;
            }
            Logger2 logger2 = logger;
            StringBuilder debugLogMessage = new StringBuilder("Update album highlight,");
            debugLogMessage.append(" albumId: ");
            debugLogMessage.append(album);
            debugLogMessage.append(", highlight:");
            debugLogMessage.append(highlight);
            logger2.debug(debugLogMessage.toString());
            SQLiteDatabase db = this.albumDatabase.database.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("highlight", highlight);
            db.update("album", contentValues, "_id = ? ", new String[]{String.valueOf(albumId)});
            // Clearing the highlight also drops the album from the stored new_highlist_album_list.
            if (!highlight) {
                ThinkApplication context = AppContext.AppContext;
                StringBuilder removeTaskLogMessage = new StringBuilder("removeAlbumIdFromNewHighlightAlbumListIfNeeded, albumId: ");
                removeTaskLogMessage.append(albumId);
                AnalyticsTracker.LOG.debug(removeTaskLogMessage.toString());
                ArrayList albumList = AnalyticsTracker.getTaskIdList(context, "new_highlist_album_list");
                // albumId is boxed to Long here, so remove calls remove(Object) and deletes the
                // matching element instead of treating the value as an index. A match needs the
                // stored list to hold Long values.
                if (albumList.contains(albumId)) {
                    albumList.remove(albumId);
                    AnalyticsTracker.saveTaskIdList(context, "new_highlist_album_list", albumList);
                }
            }
            EventBus.getDefault().post(new AlbumChangedEvent());
        }
    }
}
