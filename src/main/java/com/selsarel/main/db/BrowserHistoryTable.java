/*
 * Creates the browser_history table used by BrowserHistoryDao. Every row needs a url and host, and
 * the url is unique per row. Columns gives the names that the DAO and cursor holder read.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class BrowserHistoryTable extends BaseDBHelper.BaseDataBaseTable {
    public static final String TABLE_NAME = "browser_history";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // AUTOINCREMENT keeps _id values from being reused after deletes. The UNIQUE url is what
        // lets BrowserHistoryDao update a row by URL.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.URL + " TEXT NOT NULL UNIQUE, "
                + Columns.HOST + " TEXT NOT NULL, "
                + Columns.TITLE + " TEXT, "
                + Columns.LAST_VISIT_TIME_UTC + " INTEGER NOT NULL);");
        //create index
        sqLiteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS browserHistoryUrlIdIndex "
                + "ON " + TABLE_NAME + " (" + Columns.URL + ");");
    }

    /**
     * Leaves the table unchanged on every version upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static class Columns implements BaseColumns {
        public static final String URL = "url";  // string
        public static final String HOST = "host";  // string
        public static final String TITLE = "title";  // string
        public static final String LAST_VISIT_TIME_UTC = "last_visit_time_utc";  // long
    }
}
