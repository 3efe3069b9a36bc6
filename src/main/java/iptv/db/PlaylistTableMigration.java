/*
 * Creates the iptv_playlist table. Its UNIQUE source_uri means the constraint rejects a second row
 * with the same source. Upgrades from any version below 6 create the table, and later versions
 * leave it as it is. channel_count is the column recomputed by the channel table's upgrade.
 */
package iptv.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class PlaylistTableMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iptv_playlist ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "name TEXT NOT NULL, "
                + "source_type TEXT NOT NULL, "
                + "source_uri TEXT NOT NULL UNIQUE, "
                + "metadata_json TEXT, "
                + "is_favorite INTEGER NOT NULL DEFAULT 0, "
                + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                + "channel_count INTEGER NOT NULL DEFAULT 0, "
                + "create_time_utc INTEGER NOT NULL, "
                + "update_time_utc INTEGER NOT NULL"
                + ");");
    }

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            create(db);
        }
    }
}
