/*
 * Reads the album-with-cover view, where each album row carries details of the download task used
 * as its cover. The two list queries return the open cursor wrapped in
 * AlbumWithCoverTaskCursorHolder, so the caller walks the rows and closes the cursor. The
 * single-album lookup builds one model from the first row and closes its own cursor. Every query
 * filters on the view's locked flag or its _id.
 */
package com.selsarel.main.db;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.welvelix.common.ThLog;

/**
 * DAO for {@link AlbumWithCoverTaskView}
 */
public class AlbumWithCoverTaskDao extends BaseDao {
    private static final ThLog gDebug = ThLog.fromClass(AlbumWithCoverTaskDao.class);

    public AlbumWithCoverTaskDao(Context context) {
        super(context);
    }

    /**
     * The locked flag is stored as an integer, so true binds as "1" and false as "0". Rows come
     * back newest album id first.
     */
    public AlbumWithCoverTaskCursorHolder getAllAlbumWithCoverTask(boolean isLocked) {
        Cursor cursor = getDbHelper().getWritableDatabase().query(AlbumWithCoverTaskView.VIEW_NAME,
                null,
                "locked = ? ",
                new String[]{String.valueOf(isLocked ? 1 : 0)},
                null,
                null,
                "_id DESC");
        return new AlbumWithCoverTaskCursorHolder(cursor);
    }

    /**
     * Same listing with one album left out. For example, isLocked=false and albumId=7 bind "0" and
     * "7", returning every unlocked album except album 7.
     */
    public AlbumWithCoverTaskCursorHolder getAllAlbumWithCoverTaskExclude(boolean isLocked, long albumId) {
        Cursor cursor = getDbHelper().getWritableDatabase().query(AlbumWithCoverTaskView.VIEW_NAME,
                null,
                "locked = ? AND _id != ? ",
                new String[]{String.valueOf(isLocked ? 1 : 0), String.valueOf(albumId)},
                null,
                null,
                "_id DESC");
        return new AlbumWithCoverTaskCursorHolder(cursor);
    }

    @Nullable
    @WorkerThread
    public AlbumWithCoverTask getAlbumWithCoverTaskByAlbumId(long albumId) {
        Cursor cursor = getDbHelper().getWritableDatabase().query(AlbumWithCoverTaskView.VIEW_NAME,
                null,
                "_id = ? ",
                new String[]{String.valueOf(albumId)},
                null,
                null,
                null);
        // An unknown id leaves the cursor empty and null is returned. The return value is computed
        // before the finally block closes the cursor, so getModel must copy all values out of the
        // row.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    return new AlbumWithCoverTaskCursorHolder(cursor).getModel();
                }
            } finally {
                cursor.close();
            }
        }
        return null;
    }
}
