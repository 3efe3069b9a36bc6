/*
 * Defines the playlist_audio table, one row per playlist/MediaStore track link with a modify time,
 * and creates it through the BaseDBHelper table hooks.
 */
package com.music.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class PlaylistAudioTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "playlist_audio";

    public static class Columns implements BaseColumns {
        public static final String PLAYLIST_ID = "playlist_id";
        public static final String MEDIA_STORE_ID = "media_store_id";
        public static final String MODIFY_TIME = "modify_time";
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No unique constraint covers the playlist/track pair, so only the callers' isExist checks
        // keep pairs from repeating.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.PLAYLIST_ID + " INTEGER NOT NULL, "
                + Columns.MEDIA_STORE_ID + " INTEGER NOT NULL, "
                + Columns.MODIFY_TIME + " INTEGER NOT NULL "
                + ")";
        db.execSQL(sql);
    }

    /**
     * Creates the table only when upgrading from below version 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 1) {
            onCreate(db);
        }
    }
}
