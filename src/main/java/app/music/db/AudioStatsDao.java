/*
 * Gives data access to the audio_stats table of a database helper supplied by the caller.
 * insertAll writes a batch of AudioStatEntry rows in one transaction, each starting at zero plays.
 * queryStatsByOrder reads rows back as VideoRecord objects and reuses some of their fields to
 * carry play count, duration and artist.
 */
package app.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import cache.VideoRecord;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import app.database3.BaseDao;
import app.database3.BaseDatabaseHelper;
import app.model4.AudioStatEntry;

public final class AudioStatsDao extends BaseDao {
	public static final Logger2 logger = new Logger2("AudioStatsDao");

	/**
	 * play_times is always written as 0 and title is not written, so a new row has a null title.
	 */
	public static ContentValues toContentValues(AudioStatEntry entry) {
		ContentValues values = new ContentValues();
		values.put("path",       entry.path);
		values.put("artist",     entry.artist);
		values.put("duration",   entry.duration);
		values.put("add_time",   entry.addTime);
		values.put("play_times", 0);
		return values;
	}

	/**
	 * If any insert throws, the error is logged and the transaction ends without being marked
	 * successful, so the whole batch rolls back.
	 */
	public final void insertAll(ArrayList<AudioStatEntry> entries) {
		SQLiteDatabase db = this.helper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (AudioStatEntry entry : entries) {
				db.insert("audio_stats", null, toContentValues(entry));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			logger.d(null, e);
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * orderType 1 sorts by play count and keeps only rows played at least once. 2 sorts newest
	 * first. Any other value sets no order and no filter, so every row comes back in the
	 * database's own order.
	 */
	public final ArrayList<VideoRecord> queryStatsByOrder(int orderType) {
		ArrayList<VideoRecord> records = new ArrayList<>();
		final String SORT_PLAY_TIMES = "play_times DESC";
		final String SORT_ADD_TIME   = "add_time DESC";
		String orderBy = null;
		String selection = null;
		String[] selectionArgs = null;
		if (orderType == 1) {
			orderBy = SORT_PLAY_TIMES;
		} else if (orderType == 2) {
			orderBy = SORT_ADD_TIME;
		}
		if (orderType == 1) {
			/* 'Most played' should not contain audio with 0 play times*/
			selection = "play_times > ?";
			selectionArgs = new String[1];
			selectionArgs[0] = "0";
		}
		Cursor cursor = null;
		try {
			cursor = this.helper.getReadableDatabase().query("audio_stats",
					null, selection, selectionArgs, null, null, orderBy);
			if (cursor != null) {
				final String PATH                = "path";
				final String TITLE               = "title";
				final String ARTIST              = "artist";
				final String DURATION            = "duration";
				final String ADD_TIME            = "add_time";
				final String PLAY_TIMES          = "play_times";
				if (cursor.moveToFirst()) {
					do {
						VideoRecord record = new VideoRecord();
						String path = record.filePath = cursor.getString(cursor.getColumnIndexOrThrow(PATH));
						String title = null;
						// The title lookup has its own guard because the column is added only by
						// the version 5 upgrade. If the lookup fails, it is reported and the file
						// name is used.
						try { title = cursor.getString(cursor.getColumnIndexOrThrow(TITLE)); } catch (Exception e) {
							ThinkCrashlytics.getInstance().logException(e);
							logger.d(null, e);
						}
						// A null or empty title falls back to the last path segment, so
						// /music/a.mp3 gives a.mp3.
						if (TextUtils.isEmpty(title)) {
							title = new File(path).getName();
						}
						record.title = title;
						cursor.getLong(cursor.getColumnIndexOrThrow(ADD_TIME));
						// Callers must read resolution as the play count, width as the duration
						// and mimeType as the artist for these records.
						record.resolution = cursor.getInt(cursor.getColumnIndexOrThrow(PLAY_TIMES)); // temp = playtimes
						record.width = cursor.getInt(cursor.getColumnIndexOrThrow(DURATION)); // temp = duration
						record.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(ARTIST)); // temp = artist
						records.add(record);
					} while (cursor.moveToNext());
				}
			}
		} finally {
			// The cursor is closed even when a column lookup throws.
			if (cursor != null) {
				cursor.close();
			}
		}
		return records;
	}

	public AudioStatsDao(Context context, BaseDatabaseHelper databaseHelper) {
		super(context, databaseHelper);
	}
}
