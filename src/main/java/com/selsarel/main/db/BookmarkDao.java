/*
 * Stores and reads browser bookmarks in the bookmark table, mapping each row to a BookmarkInfo.
 * List and lookup queries use a projection without the fav_icon blob, which keeps large icon bytes
 * out of them. Icon bytes are read only by id through getBookmarkFavIconById. getModel turns the
 * current cursor row into a model and must match that shared projection. Writers insert a full
 * row, or update a single column by _id.
 */
package com.selsarel.main.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selsarel.common.db.BaseDao;
import com.selsarel.common.util.BitmapUtils;
import com.selsarel.main.model.BookmarkInfo;

import java.util.ArrayList;
import java.util.List;

public class BookmarkDao extends BaseDao {
    public BookmarkDao(Context context) {
        super(context);
    }

    /**
     * Inserts one row and returns its new row id; SQLiteDatabase.insert returns -1 if the insert
     * fails. favData is stored as given, so null leaves the icon column null.
     */
    public long add(BookmarkInfo bookmarkInfo, byte[] favData) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BookmarkTable.Columns.URL, bookmarkInfo.url);
        String title = bookmarkInfo.title;
        // The title is trimmed only when non-empty. A null title stays null, and "  News " is
        // stored as "News".
        if (!TextUtils.isEmpty(title)) {
            title = title.trim();
        }
        contentValues.put(BookmarkTable.Columns.TITLE, title);
        contentValues.put(BookmarkTable.Columns.FAV_ICON, favData);
        contentValues.put(BookmarkTable.Columns.FAV_ICON_URL, bookmarkInfo.favIconUrl);
        contentValues.put(BookmarkTable.Columns.SCREENSHOT_NAME, bookmarkInfo.screenshotName);
        contentValues.put(BookmarkTable.Columns.CREATE_TIME_UTC, bookmarkInfo.createTimeUtc);
        contentValues.put(BookmarkTable.Columns.VISIT_COUNT, bookmarkInfo.visitCount);
        contentValues.put(BookmarkTable.Columns.LAST_VISIT_TIME_UTC, bookmarkInfo.lastVisitTimeUtc);

        return getDbHelper().getWritableDatabase().insert(BookmarkTable.TABLE_NAME, null, contentValues);
    }

    public void delete(long bookmarkId) {
        getDbHelper().getWritableDatabase().delete(BookmarkTable.TABLE_NAME,
                BookmarkTable.Columns._ID + "=?", new String[]{String.valueOf(bookmarkId)});
    }

    /**
     * The projection for every list and lookup query. Leaving fav_icon out keeps the blob off the
     * cursor. Any column getModel reads must appear here, or getColumnIndexOrThrow fails.
     */
    private static String[] getColumnsExcludeFavIcon() {
        return new String[]{
                BookmarkTable.Columns._ID,
                BookmarkTable.Columns.URL,
                BookmarkTable.Columns.TITLE,
                BookmarkTable.Columns.FAV_ICON_URL,
                BookmarkTable.Columns.SCREENSHOT_NAME,
                BookmarkTable.Columns.CREATE_TIME_UTC,
                BookmarkTable.Columns.VISIT_COUNT,
                BookmarkTable.Columns.LAST_VISIT_TIME_UTC};
    }

    /**
     * Returns every bookmark, most recently visited first. An empty table gives an empty list,
     * never null.
     */
    public List<BookmarkInfo> getAllBookmarkInfoList() {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        List<BookmarkInfo> infoList = new ArrayList<>();
        Cursor cursor = db.query(BookmarkTable.TABLE_NAME, getColumnsExcludeFavIcon(),
                null, null, null, null, BookmarkTable.Columns.LAST_VISIT_TIME_UTC + " DESC");
        if (cursor != null) {
            try {
                // The do/while reads the first row before advancing, so moveToFirst must succeed
                // first. Otherwise the list stays empty.
                if (cursor.moveToFirst()) {
                    do {
                        infoList.add(getModel(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return infoList;
    }

    /**
     * Ids of zero or below return null without querying. A positive id with no row also returns
     * null.
     */
    public BookmarkInfo getBookmarkInfoById(long bookmarkId) {
        if (bookmarkId <= 0) {
            return null;
        }
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        BookmarkInfo bookmarkInfo = null;
        try {
            cursor = db.query(BookmarkTable.TABLE_NAME,
                    getColumnsExcludeFavIcon(),
                    BookmarkTable.Columns._ID + "=?",
                    new String[]{String.valueOf(bookmarkId)},
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookmarkInfo = getModel(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookmarkInfo;
    }

    /**
     * Returns only the icon bytes for one bookmark. It returns null when no row matches or the
     * stored icon is null; no id range check is made here.
     */
    public byte[] getBookmarkFavIconById(long bookmarkId) {
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        byte[] favData = null;
        try {
            cursor = db.query(BookmarkTable.TABLE_NAME,
                    new String[]{BookmarkTable.Columns.FAV_ICON},
                    BookmarkTable.Columns._ID + "=?",
                    new String[]{String.valueOf(bookmarkId)},
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    favData = cursor.
                            getBlob(cursor.getColumnIndexOrThrow(BookmarkTable.Columns.FAV_ICON));
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return favData;
    }

    /**
     * Matches the URL exactly. A null URL returns null without a query, and when several rows
     * share a URL the first one the cursor returns is used.
     */
    public BookmarkInfo getBookmarkInfoByUrl(String url) {
        if (url == null) {
            return null;
        }
        SQLiteDatabase db = getDbHelper().getReadableDatabase();
        Cursor cursor = null;
        BookmarkInfo bookmarkInfo = null;
        try {
            cursor = db.query(BookmarkTable.TABLE_NAME,
                    getColumnsExcludeFavIcon(),
                    BookmarkTable.Columns.URL + " = ?",
                    new String[]{url},
                    null,
                    null,
                    null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    bookmarkInfo = getModel(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return bookmarkInfo;
    }

    /**
     * Replaces the stored icon of one bookmark with the bytes BitmapUtils produces. An id matching
     * no row changes nothing.
     */
    public void setFavIcon(long bookmarkId, Bitmap favIcon) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BookmarkTable.Columns.FAV_ICON, BitmapUtils.bitmap2Bytes(favIcon));
        getDbHelper().getWritableDatabase().update(BookmarkTable.TABLE_NAME
                , contentValues, BookmarkTable.Columns._ID + "=?", new String[]{String.valueOf(bookmarkId)});
    }

    /**
     * Sets only the last-visit time. Visit count is left unchanged, and the new time moves the
     * bookmark within getAllBookmarkInfoList's newest-first order.
     */
    public void setLastVisitTime(long bookmarkId, long lastVisitTimeUtc) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(BookmarkTable.Columns.LAST_VISIT_TIME_UTC, lastVisitTimeUtc);
        getDbHelper().getWritableDatabase().update(BookmarkTable.TABLE_NAME,
                contentValues, BookmarkTable.Columns._ID + "=?", new String[]{String.valueOf(bookmarkId)});
    }

    /**
     * Reads the current row by column name, so column order in the projection does not matter.
     * fav_icon is not read because the shared projection omits it.
     */
    private BookmarkInfo getModel(Cursor cursor) {
        BookmarkInfo model = new BookmarkInfo();
        model.id = cursor.getInt(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns._ID));
        model.url = cursor.getString(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.URL));
        model.title = cursor.getString(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.TITLE));
        model.favIconUrl = cursor.getString(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.FAV_ICON_URL));
        model.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.CREATE_TIME_UTC));
        model.visitCount = cursor.getInt(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.VISIT_COUNT));
        model.lastVisitTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.LAST_VISIT_TIME_UTC));
        model.screenshotName = cursor.getString(cursor.getColumnIndexOrThrow(
                BookmarkTable.Columns.SCREENSHOT_NAME));
        return model;
    }
}
