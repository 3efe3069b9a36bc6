/*
 * Manages playlists and their member audios in the playlist and playlist_audio tables of
 * MusicDatabase. Members are stored by MediaStore id, which MediaStoreQuery resolves from file
 * paths, and playlists are looked up by name through getIdByName. createDefaultPlaylists seeds
 * four built-in playlists by type. getPlaylists computes counts: the newly added and most played
 * playlists are counted from AudioStatsStore's audio_stats table, and all others from
 * playlist_audio. A single process-wide instance comes from getInstance.
 */
package app.audio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import app.music.db.AudioStatsDao;
import app.music.db.MusicDatabase;
import app.music.db.PlaylistAudioDao;
import app.music.db.PlaylistDao;
import app.model4.PlaylistAudioEntry;
import app.model4.PlaylistEntry;

import cache.ItemRecordC;
import cache.VideoRecord;

import app.audio2.MediaStoreQuery;

public final class PlaylistManager {

	public static volatile PlaylistManager instance;
	public final PlaylistDao playlistDao;
	public final PlaylistAudioDao playlistAudioDao;
	public final Context appContext;

	static {
		String logTag = Logger2.tag;
	}

	public PlaylistManager(Context context) {
		this.playlistDao = new PlaylistDao(context, MusicDatabase.getInstance(context.getApplicationContext()));
		this.playlistAudioDao = new PlaylistAudioDao(context);
		this.appContext = context;
	}

	/**
	 * Uses the same double-checked locking as AudioStatsStore, and passes the application context,
	 * so appContext never holds an Activity.
	 */
	public static PlaylistManager getInstance(Context context) {
		if (instance == null) {
			synchronized (PlaylistManager.class) {
				if (instance == null) {
					instance = new PlaylistManager(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * Returns {inserted, failed, alreadyPresent}. Paths with no MediaStore id produce no entry and
	 * are counted nowhere. Example: three paths where one is unresolved, one is already in the
	 * playlist and one inserts gives {1, 0, 1}.
	 */
	public final int[] addAudiosToPlaylist(Context context, List<String> paths, String playlistName) {
		// Ensure default names
		playlistDao.updateDefaultNames(context);
		long playlistId = playlistDao.getIdByName(playlistName);
		ArrayList<Long> mediaStoreIds = MediaStoreQuery.getMediaStoreIdByPath(context, paths);
		ArrayList<PlaylistAudioEntry> entries = new ArrayList<>();

		for (Long mediaStoreId: mediaStoreIds) {
			PlaylistAudioEntry entry = new PlaylistAudioEntry();
			entry.playlistId = playlistId;
			entry.mediaStoreId = mediaStoreId;
			entry.modifyTime = System.currentTimeMillis();
			entries.add(entry);
		}

		PlaylistAudioDao audioDao = this.playlistAudioDao;
		SQLiteDatabase writableDatabase = audioDao.helper.getWritableDatabase();
		// All inserts and updates share one transaction. If any exception is thrown,
		// setTransactionSuccessful is skipped and endTransaction rolls everything back, but the
		// counts gathered up to that point are still returned.
		writableDatabase.beginTransaction();
		int countSuccess = 0;
		int countFail = 0;
		int countSkipped = 0;

		try {
			for (PlaylistAudioEntry entry : entries) {
				// For an existing pair only modify_time is refreshed, and the entry is counted as
				// skipped rather than inserted.
				if (audioDao.isInPlaylist(entry)) {
					// Already exists, update time
					countSkipped++;
					ContentValues values = new ContentValues();
					values.put("modify_time", System.currentTimeMillis());
					writableDatabase.update("playlist_audio", values, "playlist_id = ? AND media_store_id = ?", new String[]{String.valueOf(entry.playlistId), String.valueOf(entry.mediaStoreId)});
				} else {
					// Insert
					long inserted = writableDatabase.insert("playlist_audio", null, PlaylistAudioDao.toContentValues(entry));
					// SQLiteDatabase.insert returns -1 when the row could not be written, for
					// example on a constraint conflict.
					if (inserted != -1) {
						countSuccess++;
					} else {
						countFail++;
					}
				}
			}
			writableDatabase.setTransactionSuccessful();
		} catch (Exception e) {
			PlaylistAudioDao.logger.error(null, e);
		} finally {
			writableDatabase.endTransaction();
		}
		return new int[]{countSuccess, countFail, countSkipped};
	}

	/**
	 * Member rows are removed by the playlist's id before the playlist row itself is removed by
	 * name.
	 */
	public final void deletePlaylist(String name) {
		long id = playlistDao.getIdByName(name);
		playlistAudioDao.helper.getWritableDatabase().delete("playlist_audio", "playlist_id = ? ", new String[]{String.valueOf(id)});
		playlistDao.helper.getWritableDatabase().delete("playlist", "name = ? ", new String[]{name});
	}

	/**
	 * Each default playlist is checked by type, not by name, so repeated calls insert only the
	 * types that are missing. Types used: 1 favorites, 3 most played, 4 newly added, 2 recently
	 * played. Synchronized so two concurrent calls cannot both insert the same type.
	 */
	public final synchronized void createDefaultPlaylists(Context context) {
		if (!playlistDao.existsOfType(1)) {
			PlaylistEntry entry = new PlaylistEntry();
			entry.name = context.getString(R.string.mu_my_favorites);
			entry.thumbnail = null;
			entry.audioCount = 0;
			entry.createTime = System.currentTimeMillis();
			entry.type = 1;
			playlistDao.insertPlaylist(entry);
		}

		if (!playlistDao.existsOfType(3)) {
			PlaylistEntry entry = new PlaylistEntry();
			entry.name = context.getString(R.string.mu_most_played);
			entry.thumbnail = null;
			entry.audioCount = 0;
			entry.createTime = System.currentTimeMillis();
			entry.type = 3;
			playlistDao.insertPlaylist(entry);
		}

		if (!playlistDao.existsOfType(4)) {
			PlaylistEntry entry = new PlaylistEntry();
			entry.name = context.getString(R.string.mu_newly_added);
			entry.thumbnail = null;
			entry.audioCount = 0;
			entry.createTime = System.currentTimeMillis();
			entry.type = 4;
			playlistDao.insertPlaylist(entry);
		}

		if (!playlistDao.existsOfType(2)) {
			PlaylistEntry entry = new PlaylistEntry();
			entry.name = context.getString(R.string.mu_recently_played);
			entry.thumbnail = null;
			entry.audioCount = 0;
			entry.createTime = System.currentTimeMillis();
			entry.type = 2;
			playlistDao.insertPlaylist(entry);
		}
		playlistDao.updateDefaultNames(context);
	}

	@NonNull
	public final ArrayList getPlaylists() {
		ArrayList<ItemRecordC> result = new ArrayList<>();
		ArrayList<PlaylistEntry> entries = new ArrayList<>();

		Cursor cursor = null;
		try {
			cursor = playlistDao.helper.getReadableDatabase().query("playlist", null, null, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					PlaylistEntry entry = new PlaylistEntry();
					entry.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
					entry.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
					entry.audioCount = cursor.getInt(cursor.getColumnIndexOrThrow("audio_count"));
					entry.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
					entry.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
					entry.thumbnail = cursor.getString(cursor.getColumnIndexOrThrow("thumbnail"));
					entries.add(entry);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		for (PlaylistEntry entry: entries) {
			int audioCount;
			Context context = this.appContext;

			// The special playlists are recognised by matching their localized name rather than
			// their type. The stored audio_count column is read but never used for the result.
			if (context.getString(R.string.mu_newly_added).equals(entry.name)) {
				Cursor statsCursor = null;
				try {
					statsCursor = ((AudioStatsDao) AudioStatsStore.getInstance(context).database).helper.getReadableDatabase().query("audio_stats", null, null, null, null, null, null);
					// moveToFirst is false on an empty result, which gives a count of 0.
					audioCount = statsCursor.moveToFirst() ? statsCursor.getCount() : 0;
				} finally {
					if (statsCursor != null) {
						statsCursor.close();
					}
				}
			} else if (context.getString(R.string.mu_most_played).equals(entry.name)) {
				Cursor statsCursor = null;
				try {
					// Most played counts only stats rows with play_times above zero.
					statsCursor = ((AudioStatsDao) AudioStatsStore.getInstance(context).database).helper.getReadableDatabase().query("audio_stats", null, "play_times > ?", new String[]{"0"}, null, null, null);
					audioCount = statsCursor.moveToFirst() ? statsCursor.getCount() : 0;
				} finally {
					if (statsCursor != null) {
						statsCursor.close();
					}
				}
			} else {
				Cursor audioCursor = null;
				try {
					audioCursor = this.playlistAudioDao.helper.getReadableDatabase().query("playlist_audio", null, "playlist_id = ? ", new String[]{String.valueOf(entry.id)}, null, null, null);
					audioCount = audioCursor.moveToFirst() ? audioCursor.getCount() : 0;
				} finally {
					if (audioCursor != null) {
						audioCursor.close();
					}
				}
			}

			ItemRecordC item = new ItemRecordC();
			item.title = entry.name;
			item.state = audioCount;
			item.count = entry.type;
			item.url = entry.thumbnail;
			item.length = entry.id;
			result.add(item);
		}
		return result;
	}

	@NonNull
	public final ArrayList getPlaylistAudios(String name) {
		long id = playlistDao.getIdByName(name);
		PlaylistAudioDao dao = this.playlistAudioDao;
		ArrayList<VideoRecord> records = new ArrayList<>();

		Cursor cursor = null;
		try {
			cursor = dao.helper.getReadableDatabase().query("playlist_audio", null, "playlist_id = ?", new String[]{String.valueOf(id)}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				HashMap<Long, Long> mapMedia = new HashMap<>();
				do {
					long mediaStoreId = cursor.getLong(cursor.getColumnIndexOrThrow("media_store_id"));
					long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow("modify_time"));
					mapMedia.put(mediaStoreId, modifyTime);
				} while (cursor.moveToNext());

				// A null track list leaves the result empty; playlists with no rows also return an
				// empty list.
				ArrayList<VideoRecord> trackList = MediaStoreQuery.getTrackList(dao.context, new ArrayList<>(mapMedia.keySet()));
				if (trackList != null) {
					for (VideoRecord record: trackList) {
						// The map is keyed by MediaStore id, and each record's fileSize is used as
						// the key. When a positive time is found, it overwrites record.duration.
						Long modifyTime = mapMedia.get(record.fileSize);
						if (modifyTime != null && modifyTime > 0) {
							record.duration = modifyTime;
						}
					}
					records.addAll(trackList);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	/**
	 * Returns false when the path resolves to no MediaStore id; otherwise only the first resolved
	 * id is checked.
	 */
	public final boolean containsAudio(Context context, String path, String playlistName) {
		long playlistId = playlistDao.getIdByName(playlistName);
		ArrayList<Long> mediaStoreId = MediaStoreQuery.getMediaStoreIdByPath(context, Collections.singletonList(path));
		if (mediaStoreId.isEmpty()) {
			return false;
		}
		long id = mediaStoreId.get(0);
		PlaylistAudioEntry entry = new PlaylistAudioEntry();
		entry.playlistId = playlistId;
		entry.mediaStoreId = id;

		return playlistAudioDao.isInPlaylist(entry);
	}

	/**
	 * True when at least one playlist row has exactly this name; the comparison is done by SQL
	 * equality.
	 */
	public final boolean playlistExists(String name) {
		Cursor cursor = null;
		try {
			cursor = playlistDao.helper.getReadableDatabase().query("playlist", null, "name = ?", new String[]{name}, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				return true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return false;
	}

	/**
	 * Treats audioIds as file paths and resolves them to MediaStore ids. It then passes the
	 * entries, which have no modifyTime set, to removeAudios, so this removes those audios from
	 * the playlist.
	 */
	public final void addAudioIds(Context context, List<String> audioIds, String name) {
		long playlistId = playlistDao.getIdByName(name);
		ArrayList<Long> mediaStoreIds = MediaStoreQuery.getMediaStoreIdByPath(context, audioIds);
		ArrayList<PlaylistAudioEntry> entries = new ArrayList<>();

		for (Long mediaStoreId: mediaStoreIds) {
			PlaylistAudioEntry entry = new PlaylistAudioEntry();
			entry.playlistId = playlistId;
			entry.mediaStoreId = mediaStoreId;
			entries.add(entry);
		}
		playlistAudioDao.removeAudios(entries);
	}
}
