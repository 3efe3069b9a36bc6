/*
 * Creates the tab table, where each row has a title, an order, local paths to its favicon and
 * thumbnail, the id of the tab that opened it, and the group it belongs to. The group link refers
 * to tab_group ids, and TabWithTabGroupView joins the two tables on it.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class TabTable extends BaseDBHelper.BaseDataBaseTable{

    public static final String TABLE_NAME = "tab";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // ON DELETE CASCADE removes a group's tabs when the group row is deleted. SQLite enforces
        // this only when foreign keys are enabled on the connection, since they are off by
        // default.
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.TAB_GROUP_ID + " INTEGER, "
                + Columns.TITLE + " TEXT, "
                + Columns.ORDER_ID + " INTEGER, "
                + Columns.FAV_ICON_LOCAL_PATH + " TEXT, "
                + Columns.THUMBNAIL_LOCAL_PATH + " TEXT, "
                + Columns.OPENER_TAB_ID + " INTEGER, "
                + " FOREIGN KEY(" + Columns.TAB_GROUP_ID + ") REFERENCES " + TabGroupTable.TABLE_NAME + "(" + TabGroupTable.Columns._ID +") ON DELETE CASCADE "
                + ");");

    }

    /**
     * The table is created for databases upgrading from before version 2, in step with
     * TabGroupTable.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            onCreate(sqLiteDatabase);
        }
    }

    public static class Columns implements BaseColumns {
        public static final String TAB_GROUP_ID = "tab_group_id";
        public static final String TITLE = "title";
        public static final String ORDER_ID = "order_id";
        public static final String FAV_ICON_LOCAL_PATH = "fav_icon_local_path";
        public static final String THUMBNAIL_LOCAL_PATH = "thumbnail_local_path";
        public static final String OPENER_TAB_ID = "opener_tab_id";
    }
}
