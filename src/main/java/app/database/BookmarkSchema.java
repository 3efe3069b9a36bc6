/*
 * Defines the bookmark table as a migration step: create builds the full table, and upgrade adds
 * the order_id column for databases older than version 25.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class BookmarkSchema extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase database, int oldVersion) {
        // Adding the column gives every existing row order_id 0, so the update copies each row's
        // _id into it to give each bookmark a distinct order value.
        if (oldVersion < 25) {
            database.execSQL("ALTER TABLE bookmark ADD COLUMN order_id INTEGER NOT NULL DEFAULT 0");
            database.execSQL("UPDATE bookmark SET order_id=_id WHERE order_id=0");
        }
    }

    @Override
    public final void create(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS bookmark (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT NOT NULL, title TEXT, screenshot_name TEXT, fav_icon BLOB, fav_icon_url TEXT, visit_count INTEGER NOT NULL DEFAULT 0, last_visit_time_utc INTEGER NOT NULL, order_id INTEGER NOT NULL DEFAULT 0, create_time_utc INTEGER NOT NULL);");
    }
}
