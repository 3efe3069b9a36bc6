/*
 * Creates the play_history table that PlayHistoryDao reads and writes. Path and name are required,
 * while the media store id, duration, last visit time and vault flag fall back to -1, 0, 0 and 0
 * when not supplied. The Columns names are shared with the DAO's queries and with getModel.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class PlayHistoryTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "play_history";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // create table
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + PlayHistoryTable.Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + PlayHistoryTable.Columns.PATH + " TEXT NOT NULL, "
                + PlayHistoryTable.Columns.NAME + " TEXT NOT NULL, "
                + PlayHistoryTable.Columns.MEDIA_STORE_ID + " INTEGER NOT NULL DEFAULT -1, "
                + PlayHistoryTable.Columns.DURATION + " INTEGER NOT NULL DEFAULT 0, "
                + PlayHistoryTable.Columns.LAST_VISIT_TIME + " INTEGER NOT NULL DEFAULT 0, "
                + PlayHistoryTable.Columns.IS_IN_VAULT + " INTEGER NOT NULL DEFAULT 0"
                + ") ");

    }
    public static class Columns implements BaseColumns {
        public static final String PATH = "path";
        public static final String NAME = "name";
        public static final String MEDIA_STORE_ID = "media_store_id";
        public static final String DURATION = "duration";
        public static final String LAST_VISIT_TIME = "last_visit_time";
        public static final String IS_IN_VAULT = "is_in_vault";
    }

    /**
     * Databases older than version 19 lack this table, so it is created on upgrade. For example,
     * going from 18 to 20 creates it, while 19 to 20 does nothing. IF NOT EXISTS keeps a repeated
     * call harmless.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 19) {
            onCreate(sqLiteDatabase);
        }
    }
}
