package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

/**
 * Bookmark rows. Visit count defaults to 0, and both timestamps are required on insert.
 */
public class BookmarkTable extends BaseDBHelper.BaseDataBaseTable {
    public static final String TABLE_NAME = "bookmark";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.URL + " TEXT NOT NULL, "
                + Columns.TITLE + " TEXT, "
                + Columns.SCREENSHOT_NAME + " TEXT, "
                + Columns.FAV_ICON + " BLOB, "
                + Columns.FAV_ICON_URL + " TEXT, "
                + Columns.VISIT_COUNT + " INTEGER NOT NULL DEFAULT 0, "
                + Columns.LAST_VISIT_TIME_UTC + " INTEGER NOT NULL, "
                + Columns.CREATE_TIME_UTC + " INTEGER NOT NULL);");
    }

    /**
     * No migrations yet, so any schema change needs a step added here.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public static class Columns implements BaseColumns {
        public static final String URL = "url";  // string
        public static final String TITLE = "title";  // string
        public static final String SCREENSHOT_NAME = "screenshot_name";  // string
        /**
         * Icon bytes are kept inline, which is why list queries leave this column out.
         */
        public static final String FAV_ICON = "fav_icon";  // blob
        public static final String FAV_ICON_URL = "fav_icon_url";  // string
        public static final String VISIT_COUNT = "visit_count";  // int
        public static final String LAST_VISIT_TIME_UTC = "last_visit_time_utc";  // long
        public static final String CREATE_TIME_UTC = "create_time_utc";  // long
    }
}
