/*
 * Defines the bookmark table and its upgrades: an autoincrement id, plus required path, position
 * and name columns, with an index on video_path for the exact path lookups.
 */
package com.welvelix.thvideoplayer.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class BookmarkTable extends BaseDBHelper.BaseDataBaseTable {

    public static final String TABLE_NAME = "bookmark";

    @Override
    public void onCreate(SQLiteDatabase database) {
        // 创建表
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME
                + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.VIDEO_PATH + " TEXT NOT NULL, "
                + Columns.MARK_POSITION + " INTEGER NOT NULL, "
                + Columns.NAME + " TEXT NOT NULL) ");

        // 创建索引
        database.execSQL("CREATE INDEX IF NOT EXISTS idx_bookmark_video_path ON "
                + TABLE_NAME + "(" + Columns.VIDEO_PATH + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Example: from version 3 the table is created only if missing, and the method returns.
        // From version 4 it is dropped and recreated, erasing every bookmark. From 5 or later
        // nothing changes.
        if (oldVersion < 4) {
            onCreate(database);
            return;
        }
        // 清空旧数据，用户需要重新创建书签
        if (oldVersion < 5) {
            database.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(database);
        }
    }

    public static class Columns implements BaseColumns {

        public static final String VIDEO_PATH = "video_path";
        public static final String MARK_POSITION = "mark_position";
        public static final String NAME = "name";
    }
}
