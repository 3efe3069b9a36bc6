/*
 * Counts, adds and removes rows in the tab_group table. Each call gets the database from the
 * shared helper and runs a single statement.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.common.db.BaseDao;

public class TabGroupDao extends BaseDao {

    public TabGroupDao(Context context) {
        super(context);
    }

    /**
     * Loads every row only to count them. The try-with-resources closes the cursor before the
     * count is returned.
     */
    public int getAllTabGroupCount() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        try (Cursor c = db.query(TabGroupTable.TABLE_NAME, null,
                null, null, null, null, null)) {
            return c.getCount();
        }
    }

    /**
     * Deletes the group by id. Tabs that point to it are removed with it only when SQLite foreign
     * key enforcement is on for the connection.
     */
    public void removeTabGroup(long tabGroupId){
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete(TabGroupTable.TABLE_NAME,
                TabGroupTable.Columns._ID + " = ?",
                new String[]{String.valueOf(tabGroupId)});
    }


    public void removeAllTabGroup(){
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete(TabGroupTable.TABLE_NAME, null, null);
    }

    /**
     * A new group always starts with order 0. Returns its autoincrement id, or -1 if the insert
     * fails.
     */
    public long addTabGroup() {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put(TabGroupTable.Columns.ORDER_ID, 0);
        return db.insert(TabGroupTable.TABLE_NAME, null, cv);
    }
}
