/*
 * Keeps one browser_history row per URL, with its host, title and last visit time in milliseconds.
 * addOrUpdateHistory first checks whether the URL exists, then either inserts a row or refreshes
 * the title and time of the existing one. Listing methods return open cursors, newest visit first,
 * which the caller must close. Lookups by id or host close their own cursors.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.common.db.BaseDao;

import java.net.URL;

public class BrowserHistoryDao extends BaseDao {
    public BrowserHistoryDao(Context context) {
        super(context);
    }

    /**
     * Checks for the URL and then writes, as two separate statements. Both the check and the
     * update match on url.toString(), so the same string form must be used throughout.
     */
    public void addOrUpdateHistory(URL url, String title) {
        boolean exists = existsUrl(url.toString());
        if (exists) {
            updateHistory(url, title);
        } else {
            addHistory(url, title);
        }
    }

    private void addHistory(URL url, String title) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BrowserHistoryTable.Columns.URL, url.toString());
        // The host is stored separately so that getUrlHostCount can count visits per site. The
        // time is taken from the device clock in UTC milliseconds.
        contentValues.put(BrowserHistoryTable.Columns.HOST, url.getHost());
        contentValues.put(BrowserHistoryTable.Columns.TITLE, title);
        contentValues.put(BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC, System.currentTimeMillis());
        getDbHelper().getWritableDatabase().insert(BrowserHistoryTable.TABLE_NAME, null, contentValues);
    }

    private void updateHistory(URL url, String title) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put(BrowserHistoryTable.Columns.TITLE, title);
        contentValues.put(BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC, System.currentTimeMillis());
        db.update(BrowserHistoryTable.TABLE_NAME, contentValues, BrowserHistoryTable.Columns.URL + " = ?",
                new String[]{url.toString()});
    }

    /**
     * Counts matching rows through a one-column _id projection. Any count above zero means the URL
     * is already recorded.
     */
    private boolean existsUrl(String url) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db.query(BrowserHistoryTable.TABLE_NAME, new String[]{BrowserHistoryTable.Columns._ID},
                BrowserHistoryTable.Columns.URL + " = ?", new String[]{url}, null, null, null);
        try {
            return cursor.getCount() > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns true only when a row was actually removed.
     */
    public boolean deleteHistoryById(long historyId) {
        return getDbHelper().getWritableDatabase().delete(BrowserHistoryTable.TABLE_NAME,
                BrowserHistoryTable.Columns._ID + "=?", new String[]{String.valueOf(historyId)}) > 0;
    }

    public void deleteAllHistory() {
        getDbHelper().getWritableDatabase().delete(BrowserHistoryTable.TABLE_NAME, null, null);
    }

    /**
     * Returns null when no row has this id.
     */
    public String getUrlHostById(long historyId) {
        String host = null;
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = db.query(BrowserHistoryTable.TABLE_NAME, new String[]{BrowserHistoryTable.Columns.HOST},
                BrowserHistoryTable.Columns._ID + " = ?", new String[]{String.valueOf(historyId)}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    host = cursor.getString(cursor.getColumnIndex(BrowserHistoryTable.Columns.HOST));
                }
            } finally {
                cursor.close();
            }
        }
        return host;
    }

    /**
     * Lists at most 2000 entries, most recent first. The projection matches what
     * BrowserHistoryUICacheCursorHolder reads.
     */
    public Cursor getBrowserHistories() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db.query(BrowserHistoryTable.TABLE_NAME,
                new String[]{BrowserHistoryTable.Columns._ID,
                        BrowserHistoryTable.Columns.URL,
                        BrowserHistoryTable.Columns.HOST,
                        BrowserHistoryTable.Columns.TITLE},
                null, null, null, null,
                BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC + " DESC", String.valueOf(2000));
    }

    /**
     * A null filter becomes "", giving the pattern "%%", which matches every row because url is
     * NOT NULL. A filter of "news" binds "%news%". % and _ typed in the filter act as LIKE
     * wildcards, and SQLite LIKE ignores ASCII case.
     */
    public Cursor getBrowserHistoriesWithFilter(String filterValue) {
        String filterConditionValue = filterValue == null ? "" : filterValue;
        return getDbHelper().getReadableDatabase().query(BrowserHistoryTable.TABLE_NAME
                , new String[]{BrowserHistoryTable.Columns._ID
                        , BrowserHistoryTable.Columns.URL
                        , BrowserHistoryTable.Columns.HOST
                        , BrowserHistoryTable.Columns.TITLE},
                BrowserHistoryTable.Columns.URL + " LIKE ?"
                , new String[]{"%" + filterConditionValue + "%"}
                , null
                , null
                , BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC + " DESC"
                , String.valueOf(2000));
    }

    /**
     * COUNT(*) always yields exactly one row, so the result is 0 for an unknown host. The alias
     * host_count lets the value be read by name.
     */
    public int getUrlHostCount(String host) {
        int hostCount = 0;

        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        String countName = "host_count";
        Cursor cursor = db.query(BrowserHistoryTable.TABLE_NAME,
                new String[]{"COUNT(*) AS " + countName},
                BrowserHistoryTable.Columns.HOST + " = ?", new String[]{host}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    hostCount = cursor.getInt(cursor.
                            getColumnIndex(countName));
                }
            } finally {
                cursor.close();
            }
        }
        return hostCount;
    }

    /**
     * Deletes every row and returns how many were removed.
     */
    public int clear() {
        return getDbHelper().getWritableDatabase().delete(BrowserHistoryTable.TABLE_NAME, null, null);
    }

    /**
     * The cutoff is strict: with deleteDeadline 1000, a visit at 999 is returned but one at 1000
     * is not. The caller chooses the columns, and passing null returns all of them.
     */
    public Cursor getBrowserHistoriesEarlierThan(String[] columns, long deleteDeadline) {
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db.query(BrowserHistoryTable.TABLE_NAME,
                columns,
                BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC + " < ?",
                new String[]{String.valueOf(deleteDeadline)},
                null,
                null,
                BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC + " DESC");
    }

    /**
     * Returns the limit newest rows. For example, limit 500 on 800 rows returns the 500 most
     * recent.
     */
    public Cursor getBrowserHistoriesLimit(String[] columns, long limit) {
        final SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db.query(BrowserHistoryTable.TABLE_NAME,
                columns, null, null, null, null, BrowserHistoryTable.Columns.LAST_VISIT_TIME_UTC + " DESC",
                String.valueOf(limit));
    }
}
