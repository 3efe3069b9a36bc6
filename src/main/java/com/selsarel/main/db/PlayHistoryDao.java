/*
 * Stores and reads play history rows in the play_history table, looked up by file path. Each
 * method gets the database from the shared helper, runs one insert, query, update or delete, and
 * returns a row id, a row count, a model or a list. Reads close their cursor in a finally block.
 * createContentValues and getModel convert between PlayHistoryInfo and the columns declared in
 * PlayHistoryTable, so a column added there must be handled in both. Inserts never check for an
 * existing path, so several rows may share one.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.WorkerThread;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.PlayHistoryInfo;
import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryDao extends BaseDao {

    private final static ThLog gDebug = ThLog.createCommonLogger(PlayHistoryDao.class.getSimpleName());

    public PlayHistoryDao(Context context) {
        super(context);
    }

    /**
     * The _id column is left out of the values, so SQLite assigns the next autoincrement id and
     * insert returns it. SQLiteDatabase.insert returns -1 instead of throwing when the row is
     * rejected, for example when a null path or name breaks a NOT NULL column.
     */
    @WorkerThread
    public long insertPlayHistory(PlayHistoryInfo playHistoryInfo) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        return db.insert(PlayHistoryTable.TABLE_NAME, null, createContentValues(playHistoryInfo));
    }

    /**
     * Copies every stored field except the id. The vault flag is written exactly as given, and
     * getAllPlayHistory later matches rows only against that same integer.
     */
    private ContentValues createContentValues(PlayHistoryInfo playHistoryInfo) {
        ContentValues values = new ContentValues();
        values.put(PlayHistoryTable.Columns.PATH, playHistoryInfo.getPath());
        values.put(PlayHistoryTable.Columns.NAME, playHistoryInfo.getName());
        values.put(PlayHistoryTable.Columns.MEDIA_STORE_ID, playHistoryInfo.getMediaStoreId());
        values.put(PlayHistoryTable.Columns.DURATION, playHistoryInfo.getDuration());
        values.put(PlayHistoryTable.Columns.LAST_VISIT_TIME, playHistoryInfo.getLastVisitTime());
        values.put(PlayHistoryTable.Columns.IS_IN_VAULT, playHistoryInfo.getIsInVault());
        return values;
    }

    /**
     * When several rows share the path, this returns the one the cursor reaches last. The query
     * has no ORDER BY, so that row follows SQLite's scan order. Returns null when no row matches.
     */
    @WorkerThread
    public PlayHistoryInfo getPlayHistoryByPath(String path) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(PlayHistoryTable.TABLE_NAME,
                    null,
                    PlayHistoryTable.Columns.PATH + " = ? ",
                    new String[]{path},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToLast()) {
                return getModel(cursor);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * True as soon as the cursor has a first row. All columns are fetched, but none of them are
     * read.
     */
    @WorkerThread
    public boolean isPlayHistoryExists(String path) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(PlayHistoryTable.TABLE_NAME,
                    null,
                    PlayHistoryTable.Columns.PATH + " = ? ",
                    new String[]{path},
                    null,
                    null,
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return true;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return false;
    }

    @WorkerThread
    public int updateLastVisitTime(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        // Stamps the current wall-clock time in milliseconds on every row with this path, which
        // moves those rows to the top of getAllPlayHistory's newest-first order. Returns the
        // number of rows changed, or 0 for an unknown path.
        values.put(PlayHistoryTable.Columns.LAST_VISIT_TIME, System.currentTimeMillis());
        return db.update(PlayHistoryTable.TABLE_NAME,
                values,
                PlayHistoryTable.Columns.PATH + " = ? ",
                new String[]{path});
    }

    @WorkerThread
    public int deletePlayHistory(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // Removes every row stored under the path, not just one, and returns how many were
        // deleted.
        return db.delete(PlayHistoryTable.TABLE_NAME,
                PlayHistoryTable.Columns.PATH + " = ? ",
                new String[]{path});
    }

    @WorkerThread
    public int deleteAllPlayHistory() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // A null where clause deletes every row, vault and non-vault alike, and returns the count.
        return db.delete(PlayHistoryTable.TABLE_NAME,
                null,
                null);
    }

    /**
     * Rewrites the path of every row under oldPath and leaves the name alone. If rows already
     * exist under newPath, both sets share that path afterwards.
     */
    @WorkerThread
    public int updatePath(String oldPath, String newPath) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PlayHistoryTable.Columns.PATH, newPath);
        return db.update(PlayHistoryTable.TABLE_NAME,
                values,
                PlayHistoryTable.Columns.PATH + " = ? ",
                new String[]{oldPath});
    }

    @WorkerThread
    public int updateName(String path, String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PlayHistoryTable.Columns.NAME, newName);
        return db.update(PlayHistoryTable.TABLE_NAME,
                values,
                PlayHistoryTable.Columns.PATH + " = ? ",
                new String[]{path});
    }

    /**
     * Lists only rows whose vault flag equals isInVault, newest visit first. The int is bound as a
     * string argument. Returns an empty list, never null, when nothing matches.
     */
    @WorkerThread
    public List<PlayHistoryInfo> getAllPlayHistory(int isInVault) {
        List<PlayHistoryInfo> allPlayHistory = new ArrayList<>();

        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(PlayHistoryTable.TABLE_NAME,
                    null,
                    PlayHistoryTable.Columns.IS_IN_VAULT + " = ? ",
                    new String[]{String.valueOf(isInVault)},
                    null,
                    null,
                    PlayHistoryTable.Columns.LAST_VISIT_TIME + " DESC");
            // moveToFirst guards the do-while, so an empty cursor adds nothing.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    allPlayHistory.add(getModel(cursor));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return allPlayHistory;
    }
    /**
     * Reads the row the cursor currently points at. getColumnIndexOrThrow throws
     * IllegalArgumentException for an absent column; every caller here queries with a null
     * projection, which returns all columns.
     */
    private PlayHistoryInfo getModel(Cursor cursor) {
        PlayHistoryInfo playHistoryInfo = new PlayHistoryInfo();
        playHistoryInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns._ID)));
        playHistoryInfo.setPath(cursor.getString(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.PATH)));
        playHistoryInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.NAME)));
        playHistoryInfo.setMediaStoreId(cursor.getLong(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.MEDIA_STORE_ID)));
        playHistoryInfo.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.DURATION)));
        playHistoryInfo.setLastVisitTime(cursor.getLong(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.LAST_VISIT_TIME)));
        playHistoryInfo.setIsInVault(cursor.getInt(cursor.getColumnIndexOrThrow(PlayHistoryTable.Columns.IS_IN_VAULT)));
        return playHistoryInfo;
    }
}
