/*
 * Creates the favorites table with a UNIQUE channel_id, so each channel appears at most once.
 * Upgrades from below version 6 create it, and later versions leave it unchanged.
 */
package iptv.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class FavoriteTableMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iptv_channel_favorite ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "channel_id INTEGER NOT NULL UNIQUE, "
                + "create_time_utc INTEGER NOT NULL"
                + ");");
    }

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            create(db);
        }
    }
}
