/*
 * Creates the play_history table; upgrade runs the same statement for databases older than version
 * 19, with IF NOT EXISTS covering a table that is already there.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class PlayHistorySchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        if (oldVersion < 19) {
            create(database);
        }
    }

    @Override
    public final void create(SQLiteDatabase database) {
        // A row inserted without media_store_id gets -1 there, while duration, last_visit_time and
        // is_in_vault default to 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS play_history (_id INTEGER PRIMARY KEY AUTOINCREMENT, path TEXT NOT NULL, name TEXT NOT NULL, media_store_id INTEGER NOT NULL DEFAULT -1, duration INTEGER NOT NULL DEFAULT 0, last_visit_time INTEGER NOT NULL DEFAULT 0, is_in_vault INTEGER NOT NULL DEFAULT 0) ");
    }
}
