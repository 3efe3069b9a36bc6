/*
 * Defines the playlist table: an auto-increment id, a required name, a track count, creation time
 * and type that default to 0, and an optional thumbnail, created through the BaseDBHelper table
 * hooks.
 */
package com.music.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class PlaylistTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "playlist";

    public static class Columns implements BaseColumns {
        public static final String NAME = "name";
        public static final String AUDIO_COUNT = "audio_count";
        public static final String CREATE_TIME = "create_time";
        public static final String TYPE = "type";
        public static final String THUMBNAIL = "thumbnail";

    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column is NOT NULL but not UNIQUE, so duplicate names are accepted here and the
        // by-name methods in PlaylistDao act on every match or on the first one.
        String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.NAME + " TEXT NOT NULL, "
                + Columns.AUDIO_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.CREATE_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.TYPE + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.THUMBNAIL + " TEXT"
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
