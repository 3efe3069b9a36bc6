package app.downloader.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Small database accessor for download-related count queries.
 */
public class DownloadDbCounter {

    public final DownloadDatabase database;
    public final Context appContext;

    /**
     * Creates the shared helper once with double-checked locking; INSTANCE is not volatile.
     */
    public DownloadDbCounter(Context context) {
        Context appContext = context.getApplicationContext();
        this.appContext = appContext;
        if (DownloadDatabase.INSTANCE == null) {
            synchronized (DownloadDatabase.class) {
                if (DownloadDatabase.INSTANCE == null) {
                    // Version 25 drives the upgrade path of the registered migrations; raising it
                    // triggers onUpgrade.
                    DownloadDatabase.INSTANCE = new DownloadDatabase(appContext, "videodownloader.db", 25);
                }
            }
        }
        this.database = DownloadDatabase.INSTANCE;
    }

    /**
     * Returns 0 when no row comes back or the alias column is missing; whereClause may be null to
     * count all rows.
     */
    public final int countRows(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = database.getReadableDatabase();
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, new String[]{"COUNT(_id) AS item_count"},
                    whereClause, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndex("item_count");
                if (idx >= 0) {
                    return cursor.getInt(idx);
                }
            }
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
