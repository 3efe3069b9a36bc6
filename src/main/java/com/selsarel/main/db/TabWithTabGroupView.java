/*
 * Defines a view that joins each tab to its group. It exposes the group's id and order next to the
 * tab's id, title, order, favicon path and thumbnail path.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class TabWithTabGroupView extends BaseDBHelper.BaseDataBaseView{

    public static final String VIEW_NAME = "tab_group_with_tab_view";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The tab table is the left side of the join. Each tab appears once, since group ids are
        // unique. Groups with no tabs do not appear. A tab whose group id matches no group gets
        // null for _id and order_id. So _id is the group id, and several rows share it when a
        // group holds several tabs.
        sqLiteDatabase.execSQL("CREATE VIEW IF NOT EXISTS " + VIEW_NAME + " AS " +
                " SELECT " +
                " F." + BaseColumns._ID + " AS _id, " +
                " F." + TabGroupTable.Columns.ORDER_ID + " AS order_id, " +
                " O." + BaseColumns._ID + " AS " + Columns.TAB_ID + ", " +
                " O." + TabTable.Columns.TITLE + " AS " + Columns.TITLE + ", " +
                " O." + TabTable.Columns.ORDER_ID + " AS " + Columns.TAB_ORDER_ID + ", " +
                " O." + TabTable.Columns.FAV_ICON_LOCAL_PATH + " AS " + Columns.FAV_ICON_LOCAL_PATH + ", " +
                " O." + TabTable.Columns.THUMBNAIL_LOCAL_PATH + " AS " + Columns.THUMBNAIL_LOCAL_PATH +
                " FROM " + TabTable.TABLE_NAME + " O " +
                " LEFT JOIN " + TabGroupTable.TABLE_NAME + " F ON O." + TabTable.Columns.TAB_GROUP_ID + " = F." + TabGroupTable.Columns._ID
        );

    }

    /**
     * The view is created for databases upgrading from before version 2, matching the two tables
     * it reads.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Inherits _ID and ORDER_ID from the group columns, because the view's _id and order_id come
     * from the group. The tab's own id and order are renamed to tab_id and tab_order_id to avoid
     * clashing with them.
     */
    public static class Columns extends TabGroupTable.Columns {
        public static final String TAB_ID = "tab_id";
        public static final String TAB_ORDER_ID = "tab_order_id";
        public static final String TITLE = "title";
        public static final String FAV_ICON_LOCAL_PATH = "fav_icon_local_path";
        public static final String THUMBNAIL_LOCAL_PATH = "thumbnail_local_path";
    }

}
