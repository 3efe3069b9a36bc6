/*
 * Maps Playlist objects to and from iptv_playlist rows, and lists the playlists not marked
 * deleted. columns() names exactly the columns fromCursor reads, so a query built on it can always
 * be converted.
 */
package iptv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import iptv.model.Playlist;

import app.database3.BaseDao;
import app.database3.BaseDatabaseHelper;

import java.util.ArrayList;

public final class PlaylistDao extends BaseDao {
    public PlaylistDao(Context context, BaseDatabaseHelper helper) {
        super(context, helper);
    }

    /**
     * Leaves out _id so the table assigns it. Flags are written as 1 or 0, and channel_count is
     * written as it stands on the object, with no recount.
     */
    public static ContentValues toContentValues(Playlist playlist) {
        ContentValues values = new ContentValues();
        values.put("name", playlist.name);
        values.put("source_type", playlist.sourceType);
        values.put("source_uri", playlist.sourceUri);
        values.put("metadata_json", playlist.metadataJson);
        values.put("is_favorite", playlist.isFavorite ? 1 : 0);
        values.put("is_deleted", playlist.isDeleted ? 1 : 0);
        values.put("channel_count", playlist.channelCount);
        values.put("create_time_utc", playlist.createTimeUtc);
        values.put("update_time_utc", playlist.updateTimeUtc);
        return values;
    }

    /**
     * Returns a new array on each call, in the order the table declares its columns.
     */
    public static String[] columns() {
        return new String[]{"_id", "name", "source_type", "source_uri",
                "metadata_json", "is_favorite", "is_deleted", "channel_count",
                "create_time_utc", "update_time_utc"};
    }

    /**
     * Needs every column from columns(), or getColumnIndexOrThrow throws. A flag reads true only
     * for the stored value 1.
     */
    public static Playlist fromCursor(Cursor cursor) {
        Playlist playlist = new Playlist();
        playlist.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        playlist.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        playlist.sourceType = cursor.getString(cursor.getColumnIndexOrThrow("source_type"));
        playlist.sourceUri = cursor.getString(cursor.getColumnIndexOrThrow("source_uri"));
        playlist.metadataJson = cursor.getString(cursor.getColumnIndexOrThrow("metadata_json"));
        playlist.isFavorite = cursor.getInt(cursor.getColumnIndexOrThrow("is_favorite")) == 1;
        playlist.isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")) == 1;
        playlist.channelCount = cursor.getInt(cursor.getColumnIndexOrThrow("channel_count"));
        playlist.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        playlist.updateTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("update_time_utc"));
        return playlist;
    }

    /**
     * Lists the most recently updated playlists first and leaves out any with is_deleted set. No
     * match gives an empty list.
     */
    public ArrayList queryActivePlaylists() {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = helper.getReadableDatabase();
        // The condition is a literal, so no selection args are passed.
        try (Cursor cursor = db.query("iptv_playlist", columns(),
                "is_deleted=0", null, null, null, "update_time_utc DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }
}
