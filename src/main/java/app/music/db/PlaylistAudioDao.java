/*
 * Gives data access to the playlist_audio link table, bound to the shared MusicDatabase built from
 * the application context.
 */
package app.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.logging.Logger2;
import app.database3.BaseDao;
import app.model4.PlaylistAudioEntry;

public final class PlaylistAudioDao extends BaseDao {
	public static final Logger2 logger = new Logger2("PlaylistAudioDao");
	public final Context context;

	/**
	 * Maps an entry to its three data columns and leaves _id to autoincrement.
	 */
	public static ContentValues toContentValues(PlaylistAudioEntry entry) {
		ContentValues values = new ContentValues();
		values.put("playlist_id",     entry.playlistId);
		values.put("media_store_id",  entry.mediaStoreId);
		values.put("modify_time",     entry.modifyTime);
		return values;
	}

	/**
	 * The first element decides how the raw list is read. PlaylistAudioEntry items each delete one
	 * playlist-to-audio link, Long items delete a media_store_id from every playlist, and any
	 * other type does nothing. In a mixed list, a mismatched item throws ClassCastException, which
	 * is caught and rolls everything back.
	 */
	public final void removeAudios(ArrayList list) {
		// An empty list returns before any database is opened.
		if (list.isEmpty()) {
			return;
		}
		int i = 0;
		Object entry = list.get(0);
		if (entry instanceof PlaylistAudioEntry || entry instanceof Long) {
			SQLiteDatabase db = this.helper.getWritableDatabase();
			db.beginTransaction();
			try {
				if (entry instanceof PlaylistAudioEntry) {
					ArrayList<PlaylistAudioEntry> entries = (ArrayList<PlaylistAudioEntry>) list;
					int size = entries.size();
					while (i < size) {
						PlaylistAudioEntry playlistAudioEntry = entries.get(i);
						i++;
						db.delete("playlist_audio", "playlist_id = ? AND media_store_id = ?",
								new String[]{String.valueOf(playlistAudioEntry.playlistId), String.valueOf(playlistAudioEntry.mediaStoreId)});
					}
				} else {
					ArrayList<Long> indexes = (ArrayList<Long>) list;
					int size2 = indexes.size();
					while (i < size2) {
						Long fileIndex = indexes.get(i);
						i++;
						db.delete("playlist_audio", "media_store_id = ?", new String[]{String.valueOf(fileIndex.longValue())});
					}
				}
				// This is reached only if every delete succeeds; otherwise endTransaction rolls
				// back all deletes.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				logger.d(null, e);
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Returns true when at least one row links the entry's playlist and media id. Duplicate rows
	 * still give true.
	 */
	public final boolean isInPlaylist(PlaylistAudioEntry entry) {
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().query("playlist_audio",
					null, "playlist_id = ? AND media_store_id = ?", new String[]{String.valueOf(entry.playlistId), String.valueOf(entry.mediaStoreId)}, null, null, null);
			if (cursor.moveToFirst()) {
				return true;
			}
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public PlaylistAudioDao(Context context) {
		// The DAO keeps the given context, while the database is built from its application
		// context.
		super(context, MusicDatabase.getInstance(context.getApplicationContext()));
		this.context = context;
	}
}
