/*
 * Data access for the album table. It inserts albums, looks them up into AlbumDataCursorHolder
 * wrappers, updates single columns or whole rows keyed by _ID, and deletes rows, always through
 * the helper's writable database on a worker thread. createContentValues maps an Album onto every
 * column except _ID and is shared by insertAlbum and updateAlbum. The lookup methods return a
 * wrapper over an open cursor they do not close, while getAlbumNameIfExistsWithUnlockState closes
 * its own cursor.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.Album;
import com.selsarel.main.model.SortType;
import com.welvelix.common.ThLog;

public class AlbumDao extends BaseDao {
    private static final ThLog gDebug = ThLog.fromClass(AlbumDao.class);

    public AlbumDao(Context context) {
        super(context);
    }

    @WorkerThread
    public long insertAlbum(Album album) {
        // _ID is omitted, so AUTOINCREMENT assigns it. insert returns the new row id, or -1 on
        // failure.
        ContentValues contentValues = createContentValues(album);
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        return database.insert(AlbumTable.TABLE_NAME, null, contentValues);
    }

    private ContentValues createContentValues(Album album) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.NAME, album.getName());
        // Booleans are stored as 1 or 0, which the cursor holders read back by comparing with 1.
        contentValues.put(AlbumTable.Columns.LOCKED, album.isLocked() ? 1 : 0);
        contentValues.put(AlbumTable.Columns.HIGHLIGHT, album.isHighlight() ? 1 : 0);
        contentValues.put(AlbumTable.Columns.SORT_TYPE, album.getSortType());
        contentValues.put(AlbumTable.Columns.CHILD_FILE_COUNT, album.getChildFileCount());
        contentValues.put(AlbumTable.Columns.COVER_TASK_ID, album.getCoverTaskId());
        contentValues.put(AlbumTable.Columns.DISPLAY_MODE, album.getDisplayModeGroupJson());
        return contentValues;
    }

    @WorkerThread
    public AlbumDataCursorHolder getAlbum(long id) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        // _ID is the primary key, so the cursor holds at most one row.
        Cursor cursor = database.query(AlbumTable.TABLE_NAME, null, AlbumTable.Columns._ID + " = ? ", new  String []{String.valueOf(id)},
                null, null, AlbumTable.Columns._ID);
        return new AlbumDataCursorHolder(cursor);
    }

    @WorkerThread
    public AlbumDataCursorHolder getAlbumByName(String name, boolean isHidden) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        // Matches the name exactly and treats LOCKED as the hidden flag. String.valueOf turns a
        // null name into the text "null".
        Cursor cursor = database.query(AlbumTable.TABLE_NAME, null, AlbumTable.Columns.NAME + " = ? AND " + AlbumTable.Columns.LOCKED + " = ? ", new  String []{String.valueOf(name), String.valueOf(isHidden ? 1 : 0)},
                null, null, AlbumTable.Columns._ID);
        return new AlbumDataCursorHolder(cursor);
    }

    @WorkerThread
    public boolean getAlbumNameIfExistsWithUnlockState(String name) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        boolean isExist = false;
        // Only unlocked albums count; a locked album with the same name gives false. A query error
        // is logged and also gives false.
        try (Cursor cursor = database.query(AlbumTable.TABLE_NAME, null, AlbumTable.Columns.NAME + " = ? AND " + AlbumTable.Columns.LOCKED + " = 0 ", new  String []{name}, null, null, null)) {
            if (cursor != null) {
                isExist = cursor.getCount() > 0;
            }
        } catch (SQLiteException e) {
            gDebug.e(e);
            isExist = false;
        }
        return isExist;
    }

    @WorkerThread
    public void updateAlbumName(long albumId, String name) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.NAME, name);
        // Returns nothing. An unknown id updates zero rows without any error.
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateAlbumLocked(long albumId, boolean locked) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // The Boolean value is stored by SQLite as integer 1 or 0, the same as in
        // createContentValues.
        contentValues.put(AlbumTable.Columns.LOCKED, locked);
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateAlbumHighlight(long albumId, boolean highlight) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.HIGHLIGHT, highlight);
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateAlbumSortType(long albumId, @SortType int sortType) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.SORT_TYPE, sortType);
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateAlbumCoverTaskId(long albumId, long fileId) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.COVER_TASK_ID, fileId);
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateChildFileCount(long albumId, int fileCount) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(AlbumTable.Columns.CHILD_FILE_COUNT, fileCount);
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
    }

    @WorkerThread
    public void updateAlbum(Album album) {
        ContentValues contentValues = createContentValues(album);
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        // Overwrites every mapped column of the row whose id is album.getId().
        database.update(AlbumTable.TABLE_NAME, contentValues, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(album.getId())});
    }

    @WorkerThread
    public boolean deleteAlbum(long albumId) {
        SQLiteDatabase database = getDbHelper().getWritableDatabase();
        int count = database.delete(AlbumTable.TABLE_NAME, AlbumTable.Columns._ID + " = ? ", new String[]{String.valueOf(albumId)});
        // True only when at least one row was actually deleted.
        return count > 0;
    }
}
