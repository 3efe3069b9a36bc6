/*
 * Schema for the album table: column names shared by AlbumDao and both cursor holders, plus the
 * create and upgrade hooks that BaseDBHelper calls.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.selsarel.main.model.DisplayModeGroup;
import com.welvelix.common.db.BaseDBHelper;

public class AlbumTable extends BaseDBHelper.BaseDataBaseTable {
    public static class Columns implements BaseColumns {
        public static final String NAME = "name";
        public static final String CHILD_FILE_COUNT = "child_file_count";
        public static final String COVER_TASK_ID = "cover_task_id";
        public static final String LOCKED = "locked";
        public static final String DISPLAY_MODE = "display_mode";
        public static final String SORT_TYPE = "sort_type";
        public static final String HIGHLIGHT = "highlight";
    }

    public static final String TABLE_NAME = "album";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onUpgrade call this on a database that already has the table without
        // error.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +  TABLE_NAME + " (" +
                Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " +
                Columns.NAME + " TEXT DEFAULT `" + new DisplayModeGroup().toJsonString() + "`, " +
                Columns.CHILD_FILE_COUNT + " INTEGER NOT NULL DEFAULT 0, " +
                Columns.COVER_TASK_ID + " INTEGER NOT NULL DEFAULT 0, " +
                Columns.LOCKED + " INTEGER NOT NULL DEFAULT 0, " +
                Columns.DISPLAY_MODE + " TEXT, " +
                Columns.SORT_TYPE + " INTEGER NOT NULL DEFAULT 0, " +
                Columns.HIGHLIGHT + " INTEGER NOT NULL DEFAULT 0" +
                ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases upgrading from below version 11 get the table created. From version 11 on,
        // nothing is done, and existing tables are never altered here.
        if (oldVersion < 11) {
            onCreate(db);
        }
    }
}
