/*
 * Gives data access to the playlist table. It finds rows by name or type, inserts new playlists,
 * and renames the four built-in types to localized strings.
 */
package app.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import oneplayer.local.web.video.player.downloader.vault.R;
import app.database3.BaseDao;
import app.database3.BaseDatabaseHelper;
import app.model4.PlaylistEntry;

public final class PlaylistDao extends BaseDao {
	/**
	 * Returns the _id of the first row with that name, or -1 when there is none. String.valueOf
	 * turns a null name into the text "null".
	 */
	public final long getIdByName(String name) {
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().query("playlist", null, "name = ?", new String[]{String.valueOf(name)}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			}
			return -1L;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Returns the row id from insert, which is -1 when the insert fails.
	 */
	public final long insertPlaylist(PlaylistEntry entry) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name",          entry.name);
		values.put("audio_count",   entry.audioCount);
		values.put("create_time",   entry.createTime);
		values.put("type",          entry.type);
		values.put("thumbnail",     entry.thumbnail);
		return db.insert("playlist", null, values);
	}

	/**
	 * Returns true if any playlist has this type.
	 */
	public final boolean existsOfType(int type) {
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().query("playlist", null, "type = ?", new String[]{String.valueOf(type)}, null, null, null);
			if (cursor == null || !cursor.moveToFirst()) {
				return false;
			}
			return true;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Types 1 to 4 get the favorites, recently played, most played and newly added names. Running
	 * this again after a locale change rewrites them in the new language.
	 */
	public final void updateDefaultNames(Context context) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("name", context.getString(R.string.mu_my_favorites));
		db.update("playlist", values, "type = ?", new String[]{String.valueOf(1)});
		ContentValues values2 = new ContentValues();
		values2.put("name", context.getString(R.string.mu_recently_played));
		db.update("playlist", values2, "type = ?", new String[]{String.valueOf(2)});
		ContentValues values3 = new ContentValues();
		values3.put("name", context.getString(R.string.mu_most_played));
		db.update("playlist", values3, "type = ?", new String[]{String.valueOf(3)});
		ContentValues values4 = new ContentValues();
		values4.put("name", context.getString(R.string.mu_newly_added));
		db.update("playlist", values4, "type = ?", new String[]{String.valueOf(4)});
	}

	public PlaylistDao(Context context, BaseDatabaseHelper databaseHelper) {
		super(context, databaseHelper);
	}
}
