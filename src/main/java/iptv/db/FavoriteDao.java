/*
 * Records favorite channels in iptv_channel_favorite and reads them back. A favorite counts only
 * while its channel is not deleted or user-deleted and that channel's playlist is not deleted. The
 * id set and the count use identical joins and filters, and channel_id is unique, so the count
 * equals the set's size.
 */
package iptv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDao;
import app.database3.BaseDatabaseHelper;

import java.util.HashSet;

public final class FavoriteDao extends BaseDao {
    public FavoriteDao(Context context, BaseDatabaseHelper helper) {
        super(context, helper);
    }

    /**
     * The inner joins also drop favorites whose channel or playlist row no longer exists. The set
     * holds boxed Long ids.
     */
    public HashSet getFavoriteChannelIds() {
        HashSet result = new HashSet();
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT f.channel_id FROM iptv_channel_favorite f"
                + " INNER JOIN iptv_channel c ON f.channel_id=c._id"
                + " INNER JOIN iptv_playlist p ON c.playlist_id=p._id"
                + " WHERE " + ChannelTableMigration.buildDeletedFilter("c")
                + " AND p.is_deleted=0";
        try (Cursor cursor = db.rawQuery(sql, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    result.add(cursor.getLong(cursor.getColumnIndexOrThrow("channel_id")));
                } while (cursor.moveToNext());
            }
        }
        return result;
    }

    public int countFavorites() {
        SQLiteDatabase db = helper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM iptv_channel_favorite f"
                + " INNER JOIN iptv_channel c ON f.channel_id=c._id"
                + " INNER JOIN iptv_playlist p ON c.playlist_id=p._id"
                + " WHERE " + ChannelTableMigration.buildDeletedFilter("c")
                + " AND p.is_deleted=0";
        try (Cursor cursor = db.rawQuery(sql, null)) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Adding relies on the UNIQUE channel_id: a repeat insert is ignored and the first
     * create_time_utc is kept. Removing deletes that channel's row, and does nothing if no row
     * exists.
     */
    public void setFavorite(long channelId, boolean favorite) {
        if (favorite) {
            ContentValues values = new ContentValues();
            values.put("channel_id", channelId);
            values.put("create_time_utc", System.currentTimeMillis());
            helper.getWritableDatabase().insertWithOnConflict(
                    "iptv_channel_favorite", null, values,
                    SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            helper.getWritableDatabase().delete("iptv_channel_favorite",
                    "channel_id=?", new String[]{String.valueOf(channelId)});
        }
    }
}
