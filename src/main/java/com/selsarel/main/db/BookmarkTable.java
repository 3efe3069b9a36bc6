/*
 * Registers the bookmark table with the database helper. Both creation and upgrades are handed to
 * BookmarkSchema, which receives the old version number. Columns holds the names BookmarkDao
 * queries and writes.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

import app.database.BookmarkSchema;

public class BookmarkTable extends BaseDBHelper.BaseDataBaseTable {
    public static final String TABLE_NAME = "bookmark";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The bookmark code (BookmarkDao, the bookmarks screen's order) reads order_id: the table is BookmarkSchema's.
        new BookmarkSchema().create(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        new BookmarkSchema().upgrade(db, oldVersion);
    }

    /**
     * _ID comes from BaseColumns. A name here that the table lacks makes any BookmarkDao query
     * using it fail through getColumnIndexOrThrow.
     */
    public static class Columns implements BaseColumns {
        public static final String URL = "url";  // string
        public static final String TITLE = "title";  // string
        public static final String SCREENSHOT_NAME = "screenshot_name";  // string
        public static final String FAV_ICON = "fav_icon";  // blob
        public static final String FAV_ICON_URL = "fav_icon_url";  // string
        public static final String VISIT_COUNT = "visit_count";  // int
        public static final String LAST_VISIT_TIME_UTC = "last_visit_time_utc";  // long
        public static final String CREATE_TIME_UTC = "create_time_utc";  // long
    }
}
