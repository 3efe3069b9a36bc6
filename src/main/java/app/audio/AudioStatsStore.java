/*
 * Keeps one lazily created instance that wraps an AudioStatsDao over the shared MusicDatabase. It
 * adds stats rows only for records whose path is not yet stored, and deletes rows by path. Both
 * fields are typed Object, so callers cast database to AudioStatsDao before use, as getPlaylists
 * in PlaylistManager does.
 */
package app.audio;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

import cache.VideoRecord;
import app.music.db.AudioStatsDao;
import app.music.db.MusicDatabase;
import app.model4.AudioStatEntry;

/**
 * Process-wide access to the audio stats DAO; provider holds the application Context.
 */
public final class AudioStatsStore {
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	public static volatile AudioStatsStore instance;
	public final Object provider;
	public final Object database;

	public AudioStatsStore(Context context) {
		this.provider = context;
		this.database = new AudioStatsDao(context, MusicDatabase.getInstance(context.getApplicationContext()));
	}

	/**
	 * The second null check inside the lock stops two racing threads from both building an
	 * instance. Once one exists, the context argument of later calls is ignored.
	 */
	public static AudioStatsStore getInstance(Context context) {
		if (instance == null) {
			synchronized (AudioStatsStore.class) {
				if (instance == null) {
					instance = new AudioStatsStore(context.getApplicationContext());
				}
			}
		}
		return instance;
	}

	/**
	 * The set is built only from rows already stored, so two input records with the same path both
	 * pass the check and are both inserted. Synchronized so concurrent calls on this instance do
	 * not interleave their read-then-insert steps.
	 */
	public synchronized void addNewStats(ArrayList<VideoRecord> arrayList) {
		ArrayList<VideoRecord> existingStats = ((AudioStatsDao) this.database).queryStatsByOrder(2);
		HashSet hashSet = new HashSet();
		Iterator it = existingStats.iterator();
		while (it.hasNext()) {
			hashSet.add(((VideoRecord) it.next()).filePath);
		}
		ArrayList<AudioStatEntry> arrayList2 = new ArrayList();
		it = arrayList.iterator();
		while (it.hasNext()) {
			VideoRecord record = (VideoRecord) it.next();
			if (!hashSet.contains(record.filePath)) {
				AudioStatEntry entry = new AudioStatEntry();
				entry.path = record.filePath;
				entry.artist = record.mimeType;
				entry.duration = record.width;
				entry.addTime = System.currentTimeMillis();
				arrayList2.add(entry);
			}
		}
		((AudioStatsDao) this.database).insertAll(arrayList2);
	}

	/**
	 * Deletes from audio_stats through the DAO's helper; a path with no matching row deletes
	 * nothing.
	 */
	public void deleteByPath(String path) {
		((AudioStatsDao) this.database).helper.getWritableDatabase().delete("audio_stats", "path = ?", new String[]{path});
	}
}
