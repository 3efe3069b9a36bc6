/*
 * Creates the tab_group table, which holds only an autoincrement id and an order value that tabs
 * refer to through their group id.
 */
package com.selsarel.main.db;

import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class TabGroupTable extends BaseDBHelper.BaseDataBaseTable{
    public static final String TABLE_NAME = "tab_group";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + TABLE_NAME + " ("
                + BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.ORDER_ID + " INTEGER "
                + ");");

    }

    /**
     * The table is created for databases upgrading from before version 2. IF NOT EXISTS makes the
     * call harmless when it already exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            onCreate(sqLiteDatabase);
        }
    }

    public static class Columns implements BaseColumns {
        public static final String ORDER_ID = "order_id";
    }
}
