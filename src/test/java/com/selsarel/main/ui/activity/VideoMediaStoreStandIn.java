package com.selsarel.main.ui.activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import org.robolectric.Robolectric;

/**
 * The device's media store for video tests: an SQLite table of video rows that the test adds, answering the video
 * queries with their own selection, arguments and order, as the system provider does. A column the table doesn't
 * have comes back empty.
 */
public class VideoMediaStoreStandIn extends ContentProvider {
    static SQLiteDatabase db;

    /** Registers the provider under the media authority with an empty table. */
    public static void install() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " mime_type TEXT, _size INTEGER, duration INTEGER, date_added INTEGER, date_modified INTEGER,"
                + " bucket_id INTEGER, bucket_display_name TEXT)");
        Robolectric.setupContentProvider(VideoMediaStoreStandIn.class, "media");
    }

    /** Adds the file as a video of its folder's bucket. */
    public static void add(long id, File file) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("_data", file.getAbsolutePath());
        v.put("_display_name", file.getName());
        v.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        v.put("mime_type", "video/mp4");
        v.put("_size", file.length());
        v.put("duration", 3000);
        v.put("date_added", file.lastModified() / 1000);
        v.put("date_modified", file.lastModified() / 1000);
        v.put("bucket_id", file.getParent().toLowerCase().hashCode());
        v.put("bucket_display_name", file.getParentFile().getName());
        db.insertOrThrow("video", null, v);
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (!uri.equals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        try (Cursor rows = db.query("video", null, selection, args, null, null, order == null || order.isEmpty() ? null : order)) {
            String[] columns = projection != null ? projection : rows.getColumnNames();
            MatrixCursor result = new MatrixCursor(columns);
            while (rows.moveToNext()) {
                Object[] values = new Object[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    int column = rows.getColumnIndex(columns[i]);
                    values[i] = column < 0 ? null : rows.getType(column) == Cursor.FIELD_TYPE_INTEGER
                            ? (Object) rows.getLong(column) : rows.getString(column);
                }
                result.addRow(values);
            }
            return result;
        }
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
