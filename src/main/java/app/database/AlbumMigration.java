/*
 * Creates the album table, with zero defaults for its count, cover id, flag and sort columns.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.media.ViewCountConfig;

import app.database3.BaseDatabaseHelper;

/**
 * Migration for the album table
 */
public final class AlbumMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // Databases older than version 11 get the table. IF NOT EXISTS leaves an existing table
        // untouched, so repeating this step changes nothing.
        if (oldVersion < 11) {
            create(db);
        }
    }

    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS album (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT DEFAULT `"
                + new ViewCountConfig().toJson()
                + "`, child_file_count INTEGER NOT NULL DEFAULT 0, cover_task_id INTEGER NOT NULL DEFAULT 0, locked INTEGER NOT NULL DEFAULT 0, display_mode TEXT, sort_type INTEGER NOT NULL DEFAULT 0, highlight INTEGER NOT NULL DEFAULT 0)");
    }
}
