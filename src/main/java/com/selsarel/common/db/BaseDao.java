/*
 * Runs single-value aggregate queries (row count, maximum, sum) against a table in the database
 * held by a BaseDBHelper, so subclasses can reuse them. Each method opens the readable database
 * and queries one aggregate column with the caller's where clause and arguments. It then reads the
 * first row and closes the cursor in a finally block, so the cursor is released on every return
 * and on any exception.
 */
package com.selsarel.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.welvelix.common.db.BaseDBHelper;

public class BaseDao {
    private BaseDBHelper mDbHelper;
    protected Context mAppContext;

    /**
     * Falls back to the process-wide VDDbHelper instance, which is built from the application
     * context.
     */
    public BaseDao(Context context) {
        this(context,VDDbHelper.getInstance(context.getApplicationContext()));
    }

    public BaseDao(Context context,BaseDBHelper dbHelper)
    {
        // Keeps the application context rather than the context passed in, so a DAO that lives a
        // long time does not hold on to an Activity.
        Context appContext = context.getApplicationContext();

        mDbHelper = dbHelper;
        mAppContext = appContext;
    }

    public BaseDBHelper getDbHelper() {
        return mDbHelper;
    }


    /**
     * Counts rows with COUNT(_id) under the alias item_count. Returns 0 when no row comes back or
     * the alias column is not found. A null whereClause counts the whole table.
     */
    public int getCount(String tableName, String whereClause, String[] whereArgs) {
        BaseDBHelper dbHelper = getDbHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try{
            cursor = database.query(tableName,
                    new String[]{"COUNT(" + BaseColumns._ID + ") AS item_count"}, whereClause, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("item_count");
                if (index >= 0) {
                    return cursor.getInt(index);
                }
            }
            return 0;
        }
        finally
        {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns -1 both when no row comes back and when MAX yields NULL, as it does when no row
     * matches. A found value is read as text and passed to Integer.parseInt, so a non-integer
     * value such as 2.5 throws NumberFormatException.
     */
    public int getMax(String tableName, String column, String whereClause, String[] whereArgs)
    {
        BaseDBHelper dbHelper = getDbHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, new String[] { "MAX(" + column + ")" }, whereClause, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                String result = cursor.getString(0);

                if (result != null) {
                    return Integer.parseInt(result);
                }

                return -1;
            }
            return -1;
        }
        finally
        {
            if(cursor!=null)
            {
                cursor.close();
            }
        }




    }

    /**
     * Same flow as getMax, but SUM over no matching rows yields NULL and the method returns 0. As
     * a result, an empty match and a real total of zero return the same value.
     */
    public int getSum(String tableName, String column, String whereClause, String[] whereArgs)
    {
        BaseDBHelper dbHelper = getDbHelper();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = database.query(tableName, new String[] { "SUM(" + column + ")" }, whereClause, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                String result = cursor.getString(0);

                if (result != null) {
                    return Integer.parseInt(result);
                }

                return 0;
            }
            return 0;
        }
        finally {
            if(cursor!=null)
            {
                cursor.close();
            }
        }



    }

}
