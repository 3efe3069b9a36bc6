/*
 * Stores recommended sites in the online_recommendation table and reads them back as HistoryEntry
 * objects. Writes go through toContentValues, and reads go through getColumns and fromCursor. Both
 * sides cover the same columns except fav_icon: the icon bytes are written but never selected, so
 * entries that are read back carry only the icon URL. Callers do their own visit counting: they
 * read current values, for example with getByUrl or getMaxVisitCount, and store new totals with
 * updateVisit.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.downloader.db.DownloadDbCounter;
import app.media.HistoryEntry;

import java.util.ArrayList;

public final class OnlineRecommendationDao extends DownloadDbCounter {
    public OnlineRecommendationDao(Context context) {
        super(context);
    }

    public static ContentValues toContentValues(HistoryEntry historyEntry, @Nullable byte[] favIcon) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("url", historyEntry.url);
        // Non-empty titles are trimmed before storing; a null or empty title is stored unchanged.
        contentValues.put("title", !TextUtils.isEmpty(historyEntry.title) ? historyEntry.title.trim() : historyEntry.title);
        // A null favIcon stores NULL in fav_icon.
        contentValues.put("fav_icon", favIcon);
        contentValues.put("fav_icon_url", historyEntry.favIconUrl);
        contentValues.put("create_time_utc", Long.valueOf(historyEntry.createTimeUtc));
        contentValues.put("visit_count", Long.valueOf(historyEntry.visitCount));
        contentValues.put("last_visit_time_utc", Long.valueOf(historyEntry.lastVisitTimeUtc));
        return contentValues;
    }

    public static String[] getColumns() {
        // fav_icon is left out so reads do not load icon blobs; fromCursor expects exactly these
        // columns.
        return new String[]{"_id", "url", "title", "fav_icon_url", "create_time_utc", "visit_count", "last_visit_time_utc"};
    }

    public static HistoryEntry fromCursor(Cursor cursor) {
        HistoryEntry historyEntry = new HistoryEntry();
        historyEntry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        historyEntry.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        historyEntry.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        historyEntry.favIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_url"));
        historyEntry.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        historyEntry.visitCount = cursor.getLong(cursor.getColumnIndexOrThrow("visit_count"));
        historyEntry.lastVisitTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time_utc"));
        return historyEntry;
    }

    public final void deleteById(long id) {
        this.database.getWritableDatabase().delete("online_recommendation", "_id=?", new String[]{String.valueOf(id)});
    }

    public final ArrayList getAll() {
        SQLiteDatabase readableDatabase = this.database.getReadableDatabase();
        ArrayList arrayList = new ArrayList();
        // Most visited first; equal counts fall back to the latest visit, then the newest creation
        // time.
        try (Cursor query = readableDatabase.query("online_recommendation", getColumns(), null, null, null, null, "visit_count DESC, last_visit_time_utc DESC, create_time_utc DESC")) {
            if (query != null && query.moveToFirst()) {
                do {
                    arrayList.add(fromCursor(query));
                } while (query.moveToNext());
            }
        }
        return arrayList;
    }

    public final HistoryEntry getById(long id) {
        // Returns null when no row has this id.
        try (Cursor query = this.database.getReadableDatabase().query("online_recommendation", getColumns(), "_id=?", new String[]{String.valueOf(id)}, null, null, null)) {
            if (query != null && query.moveToFirst()) {
                return fromCursor(query);
            }
        }
        return null;
    }

    public final HistoryEntry getByUrl(String url) {
        // A null or empty URL returns null without querying; url is UNIQUE in the schema, so at
        // most one row matches.
        if (!TextUtils.isEmpty(url)) {
            try (Cursor query = this.database.getReadableDatabase().query("online_recommendation", getColumns(), "url=?", new String[]{url}, null, null, null)) {
                if (query != null && query.moveToFirst()) {
                    return fromCursor(query);
                }
            }
        }
        return null;
    }

    public final int deleteAll() {
        // Returns the number of rows removed.
        return this.database.getWritableDatabase().delete("online_recommendation", null, null);
    }

    public final long getMaxVisitCount() {
        // MAX over an empty table yields one row holding NULL, so the isNull check turns that case
        // into 0.
        try (Cursor query = this.database.getReadableDatabase().query("online_recommendation", new String[]{"MAX(visit_count)"}, null, null, null, null, null)) {
            if (query != null && query.moveToFirst()) {
                long maxVisitCount = 0L;
                if (!query.isNull(0)) {
                    maxVisitCount = query.getLong(0);
                }
                return maxVisitCount;
            }
        }
        return 0L;
    }

    public final void updateVisit(long id, long visitCount, long lastVisitTimeUtc) {
        ContentValues contentValues = new ContentValues();
        // Both values replace the stored ones rather than adding to them, so the caller passes the
        // new total, e.g. 4 after reading 3.
        contentValues.put("visit_count", Long.valueOf(visitCount));
        contentValues.put("last_visit_time_utc", Long.valueOf(lastVisitTimeUtc));
        SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
        String[] whereArgs = new String[1];
        whereArgs[0] = String.valueOf(id);
        // Changes no row when the id is unknown.
        writableDatabase.update("online_recommendation", contentValues, "_id=?", whereArgs);
    }
}
