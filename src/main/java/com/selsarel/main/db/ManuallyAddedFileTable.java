/*
 * Defines the manually_added_file table schema and the column names that ManuallyAddedFileDao uses
 * in its queries.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class ManuallyAddedFileTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "manually_added_file";

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every column except the key is NOT NULL, so an insert without path, name or folder id
        // fails, while add_time defaults to 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.PATH + " TEXT NOT NULL, "
                + Columns.NAME + " TEXT NOT NULL,"
                + Columns.ADD_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.FOLDER_ID + " INTEGER NOT NULL"
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVer, int newVer) {
        // An upgrade from a version below 21 creates the table, and IF NOT EXISTS makes this a
        // no-op where the table already exists.
        if (oldVer < 21) {
            onCreate(db);
        }
    }

    /**
     * _ID comes from BaseColumns.
     */
    public static class Columns implements BaseColumns {

        public static final String PATH = "path";
        public static final String NAME = "name";
        public static final String ADD_TIME = "add_time";
        public static final String FOLDER_ID = "folder_id";
    }
}
