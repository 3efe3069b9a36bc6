/*
 * Opens a cursor over every row of the joined tab and group view.
 */
package com.selsarel.main.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.common.db.BaseDao;

public class TabWithTabGroupDao extends BaseDao {
    public TabWithTabGroupDao(Context context) {
        super(context);
    }

    /**
     * The returned cursor stays open, and the caller owns it and must close it.
     */
    public Cursor getAllTabWithTabGroup() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        return db.query(TabWithTabGroupView.VIEW_NAME,
                null,
                null,
                null,
                null,
                null,
                null);
    }
}
