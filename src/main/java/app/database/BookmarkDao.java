/*
 * Maps bookmark rows to BookmarkInfo, updates a bookmark's order, and fetches its favicon blob.
 * getBookmarkColumns lists the columns fromCursor needs, and getByUrl queries with that list. The
 * fav_icon blob is not in that list; getFavIconById reads it on its own. Each query method closes
 * its cursor before returning or rethrowing.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.downloader.db.DownloadDbCounter;
import com.selsarel.main.model.BookmarkInfo;

/**
 * Reads and writes rows of the bookmark table, mapped to BookmarkInfo.
 */
public final class BookmarkDao extends DownloadDbCounter {
    public BookmarkDao(Context context) {
        super(context);
    }

    /**
     * Reads the current row. getColumnIndexOrThrow throws IllegalArgumentException if a required
     * column is absent, so the query must select every name in getBookmarkColumns.
     */
    public static BookmarkInfo fromCursor(Cursor cursor) {
        BookmarkInfo mediaFileInfo = new BookmarkInfo();
        mediaFileInfo.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        mediaFileInfo.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        mediaFileInfo.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        mediaFileInfo.favIconUrl = cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_url"));
        mediaFileInfo.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        mediaFileInfo.visitCount = cursor.getInt(cursor.getColumnIndexOrThrow("visit_count"));
        mediaFileInfo.lastVisitTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("last_visit_time_utc"));
        cursor.getLong(cursor.getColumnIndexOrThrow("order_id"));
        mediaFileInfo.screenshotName = cursor.getString(cursor.getColumnIndexOrThrow("screenshot_name"));
        return mediaFileInfo;
    }

    /**
     * A new array is built on each call, so a caller may change its copy without affecting others.
     */
    public static String[] getBookmarkColumns() {
        return new String[]{
                "_id", "url", "title", "fav_icon_url", "screenshot_name", "create_time_utc",
                "visit_count", "order_id", "last_visit_time_utc"
        };
    }

    /**
     * Changes only order_id on the row with this _id. No row changes when the id is absent.
     */
    public final void updateOrderId(long id, long orderId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("order_id", Long.valueOf(orderId));
        this.database.getWritableDatabase().update("bookmark", contentValues, "_id=?", new String[]{String.valueOf(id)});
    }

    /**
     * Returns null when the cursor is null or no row has this id; otherwise it returns the blob
     * from the first match.
     */
    public final byte[] getFavIconById(long id) {
        SQLiteDatabase readableDatabase = this.database.getReadableDatabase();
        byte[] favIcon = null;
        Cursor cursor = readableDatabase.query("bookmark", new String[]{"fav_icon"}, "_id=?", new String[]{String.valueOf(id)}, null, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    favIcon = cursor.getBlob(cursor.getColumnIndexOrThrow("fav_icon"));
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
            cursor.close();
        }
        return favIcon;
    }

    public final BookmarkInfo getByUrl(String url) {
        // A null url returns null before any query runs.
        if (url == null) {
            return null;
        }
        Cursor cursor = this.database.getReadableDatabase().query("bookmark", getBookmarkColumns(), "url = ?", new String[]{url}, null, null, null);
        BookmarkInfo mediaFileInfo = null;
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    mediaFileInfo = fromCursor(cursor);
                }
            } catch (Throwable e) {
                cursor.close();
                throw e;
            }
            cursor.close();
        }
        return mediaFileInfo;
    }
}
