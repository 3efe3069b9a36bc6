/*
 * Creates the browser_history table with one row per distinct URL; upgrade changes nothing at any
 * version.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class BrowserHistorySchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
    }

    @Override
    public final void create(SQLiteDatabase database) {
        // url is UNIQUE in the table and also gets its own unique index, so SQLite rejects a
        // second row with the same URL.
        database.execSQL("CREATE TABLE IF NOT EXISTS browser_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL UNIQUE, host TEXT NOT NULL, title TEXT, last_visit_time_utc INTEGER NOT NULL);");
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS browserHistoryUrlIdIndex ON browser_history (url);");
    }
}
