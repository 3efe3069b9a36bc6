/*
 * Runs a single COUNT query against one table, with an optional where clause, on the readable
 * database of a shared helper.
 */
package app.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.common.db.VDDbHelper;

/**
 * Small database accessor for download-related count queries.
 */
public class DownloadDbCounter {

    public final VDDbHelper database;
    public final Context appContext;

    /**
     * Uses the app's shared helper of videodownloader.db (VDDbHelper, created once).
     */
    public DownloadDbCounter(Context context) {
        // The application context is stored, and given to the helper, so neither holds on to a
        // shorter-lived activity context.
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        this.database = VDDbHelper.getInstance(appContext);
    }

    public final int countRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        try {
            // COUNT(_id) counts rows whose _id is not null, so the table must have an _id column.
            // The alias lets the value be found by name. For example, whereClause "state=?" with
            // args {"2"} and three matching rows yields one row with item_count 3.
            cursor = db.query(tableName, new String[]{"COUNT(_id) AS item_count"},
                    whereClause, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("item_count");
                if (idx >= 0) {
                    return cursor.getInt(idx);
                }
            }
            // Reached when there is no row or no item_count column, giving 0. The finally block
            // closes the cursor on every path, including the early return.
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
