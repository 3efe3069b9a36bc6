/*
 * Maps Channel objects to and from rows of iptv_channel and runs the playlist-scoped reads, the
 * count and the soft delete on that table. Every list read goes through queryChannels, which
 * selects exactly the columns fromCursor reads, so the two must change together. Lists and counts
 * both append the shared deleted filter, so a channel hidden from one is hidden from the other,
 * and user deletion only sets a flag that this filter then excludes.
 */
package iptv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import iptv.model.Channel;

import app.database3.BaseDao;
import app.database3.BaseDatabaseHelper;

import java.util.ArrayList;

public final class ChannelDao extends BaseDao {
    public ChannelDao(Context context, BaseDatabaseHelper helper) {
        super(context, helper);
    }

    /**
     * Leaves out _id so the table's AUTOINCREMENT key assigns it on insert. Booleans are written
     * as 1 or 0 to fit the INTEGER flag columns.
     */
    public static ContentValues toContentValues(Channel channel) {
        ContentValues values = new ContentValues();
        values.put("playlist_id", channel.playlistId);
        values.put("name", channel.name);
        values.put("url", channel.url);
        values.put("logo_url", channel.logoUrl);
        values.put("group_title", channel.groupTitle);
        values.put("original_name", channel.originalName);
        values.put("headers_json", channel.headersJson);
        values.put("metadata_json", channel.metadataJson);
        values.put("sort_order", channel.sortOrder);
        values.put("is_deleted", channel.isDeleted ? 1 : 0);
        values.put("is_user_deleted", channel.isUserDeleted ? 1 : 0);
        values.put("create_time_utc", channel.createTimeUtc);
        values.put("update_time_utc", channel.updateTimeUtc);
        values.put("last_played_time_utc", channel.lastPlayedTimeUtc);
        return values;
    }

    /**
     * Reads the cursor's current row. The cursor must contain every column named here, or
     * getColumnIndexOrThrow throws. A flag is true only for the stored value 1, so a value such as
     * 2 reads as false.
     */
    public static Channel fromCursor(Cursor cursor) {
        Channel channel = new Channel();
        channel.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        channel.playlistId = cursor.getLong(cursor.getColumnIndexOrThrow("playlist_id"));
        channel.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
        channel.url = cursor.getString(cursor.getColumnIndexOrThrow("url"));
        channel.logoUrl = cursor.getString(cursor.getColumnIndexOrThrow("logo_url"));
        channel.groupTitle = cursor.getString(cursor.getColumnIndexOrThrow("group_title"));
        channel.originalName = cursor.getString(cursor.getColumnIndexOrThrow("original_name"));
        channel.headersJson = cursor.getString(cursor.getColumnIndexOrThrow("headers_json"));
        channel.metadataJson = cursor.getString(cursor.getColumnIndexOrThrow("metadata_json"));
        channel.sortOrder = cursor.getInt(cursor.getColumnIndexOrThrow("sort_order"));
        channel.isDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("is_deleted")) == 1;
        channel.isUserDeleted = cursor.getInt(cursor.getColumnIndexOrThrow("is_user_deleted")) == 1;
        channel.createTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("create_time_utc"));
        channel.updateTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("update_time_utc"));
        channel.lastPlayedTimeUtc = cursor.getLong(cursor.getColumnIndexOrThrow("last_played_time_utc"));
        return channel;
    }

    /**
     * Returns one playlist's channels in ascending sort_order, without rows that have either
     * deleted flag set. An unknown playlist id gives an empty list.
     */
    public ArrayList queryByPlaylist(long playlistId) {
        return queryChannels(
                "playlist_id=? AND " + ChannelTableMigration.buildDeletedFilter(null),
                "sort_order ASC", new String[]{String.valueOf(playlistId)});
    }

    public int countByPlaylist(long playlistId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM iptv_channel WHERE playlist_id=? AND "
                + ChannelTableMigration.buildDeletedFilter(null);
        try (Cursor cursor = db.rawQuery(sql,
                new String[]{String.valueOf(playlistId)})) {
            // COUNT(*) returns a single row even when nothing matches, so no matches yields 0 from
            // getInt.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Sets is_user_deleted and refreshes update_time_utc. The row stays, so its (playlist_id, url)
     * pair still fills the UNIQUE slot. An id with no row updates nothing.
     */
    public void markUserDeleted(long channelId) {
        ContentValues values = new ContentValues();
        values.put("is_user_deleted", 1);
        values.put("update_time_utc", System.currentTimeMillis());
        helper.getWritableDatabase().update("iptv_channel", values,
                "_id=?", new String[]{String.valueOf(channelId)});
    }

    /**
     * The selection's ? placeholders are bound from selectionArgs in order. Each row goes through
     * fromCursor, and no match gives an empty list.
     */
    public ArrayList queryChannels(String selection, String orderBy,
                                          String[] selectionArgs) {
        ArrayList list = new ArrayList();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.query("iptv_channel", new String[]{
                        "_id", "playlist_id", "name", "url", "logo_url", "group_title",
                        "original_name", "headers_json", "metadata_json", "sort_order",
                        "is_deleted", "is_user_deleted", "create_time_utc", "update_time_utc", "last_played_time_utc"
                }, selection, selectionArgs, null, null, orderBy)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    list.add(fromCursor(cursor));
                } while (cursor.moveToNext());
            }
        }
        return list;
    }
}
