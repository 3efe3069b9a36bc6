/*
 * Keeps the browser_history table in step with page visits and counts stored URLs per host.
 * recordVisit first looks the URL up. It then either refreshes the existing row's title and visit
 * time or inserts a new row that includes the URL's host. countByHost reads back how many stored
 * URLs share a host.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import util.ContentValuesUtil;
import app.downloader.db.DownloadDbCounter;

import java.net.URL;

public final class BrowserHistoryDao extends DownloadDbCounter {
    public BrowserHistoryDao(Context context) {
        super(context);
    }

    // Updates title and visit time of a known URL, otherwise inserts a new entry.
    public final void recordVisit(URL url, String title) {
        boolean exists;
        // Only the row count matters, so just _id is selected; the cursor is closed before any
        // write starts.
        try (Cursor cursor = this.database.getReadableDatabase().query("browser_history", new String[]{"_id"}, "url = ?", new String[]{url.toString()}, null, null, null)) {
            exists = cursor.getCount() > 0;
        }
        if (exists) {
            SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
            ContentValues values = ContentValuesUtil.of("title", title);
            values.put("last_visit_time_utc", Long.valueOf(System.currentTimeMillis()));
            // host is not rewritten on update, since the same URL always yields the same host.
            writableDatabase.update("browser_history", values, "url = ?", new String[]{url.toString()});
            return;
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", url.toString());
        contentValues.put("host", url.getHost());
        contentValues.put("title", title);
        contentValues.put("last_visit_time_utc", Long.valueOf(System.currentTimeMillis()));
        this.database.getWritableDatabase().insert("browser_history", null, contentValues);
    }

    public final int countByHost(String host) {
        int count = 0;
        // COUNT(*) returns one row even when nothing matches, so an unknown host gives 0.
        try (Cursor cursor = this.database.getReadableDatabase().query("browser_history", new String[]{"COUNT(*) AS host_count"}, "host = ?", new String[]{host}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(cursor.getColumnIndex("host_count"));
            }
        }
        return count;
    }
}
