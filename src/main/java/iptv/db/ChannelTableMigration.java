/*
 * Creates and upgrades the iptv_channel table, and supplies the WHERE fragment that hides
 * soft-deleted channels. The upgrade adds the missing columns according to the stored version.
 * Past version 7 it also recounts each playlist's channel_count using that same fragment.
 */
package iptv.db;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

public final class ChannelTableMigration extends BaseDatabaseHelper.Migration {
    /**
     * Examples: null or "" gives is_deleted=0 AND is_user_deleted=0, and "c" gives c.is_deleted=0
     * AND c.is_user_deleted=0 for use in joins.
     */
    public static String buildDeletedFilter(String alias) {
        String prefix = alias != null && alias.length() != 0 ? alias + "." : "";
        return prefix + "is_deleted=0 AND " + prefix + "is_user_deleted=0";
    }

    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS iptv_channel ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "playlist_id INTEGER NOT NULL, "
                + "name TEXT NOT NULL, "
                + "url TEXT NOT NULL, "
                + "logo_url TEXT, "
                + "group_title TEXT, "
                + "original_name TEXT, "
                + "headers_json TEXT, "
                + "metadata_json TEXT, "
                + "sort_order INTEGER NOT NULL DEFAULT 0, "
                + "is_deleted INTEGER NOT NULL DEFAULT 0, "
                + "is_user_deleted INTEGER NOT NULL DEFAULT 0, "
                + "create_time_utc INTEGER NOT NULL, "
                + "update_time_utc INTEGER NOT NULL, "
                + "last_played_time_utc INTEGER NOT NULL DEFAULT 0, "
                + "UNIQUE(playlist_id, url)"
                + ");");
    }

    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // Below 6 the table is created whole with every current column, so no ALTER runs. Version
        // 6 gains last_played_time_utc here.
        if (oldVersion < 6) {
            create(db);
        } else if (oldVersion < 7) {
            db.execSQL("ALTER TABLE iptv_channel ADD COLUMN last_played_time_utc INTEGER NOT NULL DEFAULT 0");
        }
        // Versions 6 and 7 lack is_user_deleted. Once it is added, each playlist's channel_count
        // is recounted without flagged channels. From 6 both ALTERs run, and from 7 only this
        // block runs.
        if (oldVersion >= 6 && oldVersion < 8) {
            db.execSQL("ALTER TABLE iptv_channel ADD COLUMN is_user_deleted INTEGER NOT NULL DEFAULT 0");
            db.execSQL("UPDATE iptv_playlist SET channel_count="
                    + "(SELECT COUNT(*) FROM iptv_channel c WHERE c.playlist_id=iptv_playlist._id AND "
                    + buildDeletedFilter("c") + ")");
        }
    }
}
