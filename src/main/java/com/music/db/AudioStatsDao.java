/*
 * Reads and writes the audio_stats table, which holds one row per audio path with its artist,
 * duration, add time, play count and optional title. Play counts are raised by reading the current
 * value and writing it back plus one. The most played and newly added lists, and their counts,
 * come from the same table, filtered by play count above zero or ordered by add time. Rows whose
 * files no longer exist are purged in two passes: ids are collected through a cursor, then deleted
 * in one transaction.
 */
package com.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import androidx.annotation.WorkerThread;

import com.music.models.MUTrack;
import com.music.models.db.AudioStatsInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.selsarel.common.db.BaseDao;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AudioStatsDao extends BaseDao {

    private static final ThLog gDebug = ThLog.createCommonLogger("AudioStatsDao");

    public AudioStatsDao(Context context) {
        super(context, MusicBaseDBHelper.getInstance(context.getApplicationContext()));
    }

    @WorkerThread
    public void deleteRecord(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete(AudioStatsTable.TABLE_NAME, AudioStatsTable.Columns.PATH + " = ?", new String[]{path});
    }

    @WorkerThread
    public void batchInsertAudiosIfNeeded(List<AudioStatsInfo> list) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        // All inserts share one transaction. If one throws, the exception is logged and the
        // transaction ends unmarked, so every insert in the batch rolls back.
        // SQLiteDatabase.insert reports a constraint failure by returning -1 rather than throwing,
        // so such rows are skipped while the rest commit.
        db.beginTransaction();
        try {
            for (AudioStatsInfo item : list) {
                db.insert(AudioStatsTable.TABLE_NAME, null, createContentValues(item));
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The title is not written here, so freshly inserted rows have a null title and getTracks
     * falls back to the file name.
     */
    private ContentValues createContentValues(AudioStatsInfo item) {
        ContentValues values = new ContentValues();
        values.put(AudioStatsTable.Columns.PATH, item.getPath());
        values.put(AudioStatsTable.Columns.ARTIST, item.getArtist());
        values.put(AudioStatsTable.Columns.DURATION, item.getDuration());
        values.put(AudioStatsTable.Columns.ADD_TIME, item.getAddTime());
        values.put(AudioStatsTable.Columns.PLAY_TIMES, item.getPlayTimes());
        return values;
    }

    /**
     * Returns the number of rows whose path matched. Any failure is logged and reported, and
     * returns 0.
     */
    public int rename(String path, String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(AudioStatsTable.Columns.TITLE, newName);
        try {
            return db.update(AudioStatsTable.TABLE_NAME, values, AudioStatsTable.Columns.PATH + " = ?", new String[]{path});
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return 0;
        }
    }

    @WorkerThread
    public int getPlayTimes(String path) {
        int result = 0;
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(AudioStatsTable.TABLE_NAME, null, AudioStatsTable.Columns.PATH + " = ?", new String[]{path}, null, null, null);
            if (cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.PLAY_TIMES));
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    @WorkerThread
    public void incrementPlayTimes(String path) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        // The new value is derived from a separate read; for example, a stored 4 becomes 5. When
        // no row matches the path, the update changes nothing and no row is created.
        values.put(AudioStatsTable.Columns.PLAY_TIMES, getPlayTimes(path) + 1);
        db.update(AudioStatsTable.TABLE_NAME, values, AudioStatsTable.Columns.PATH + " = ?", new String[]{path});
    }

    /**
     * @param type 1-MostPlay, 2-NewlyAdded
     */
    @WorkerThread
    public List<MUTrack> getTracks(int type) {
        List<MUTrack> result = new ArrayList<>();
        Cursor cursor = null;
        String orderBy = null;
        String selection = null;
        String[] args = null;

        // Type 1 keeps rows with a play count above 0, most played first. Type 2 keeps every row,
        // newest add time first. Any other type applies no filter and no order.
        if (type == 1) {
            orderBy = AudioStatsTable.Columns.PLAY_TIMES + " DESC";
            selection = AudioStatsTable.Columns.PLAY_TIMES + " > ?";
            args = new String[]{"0"};
        } else if (type == 2) {
            orderBy = AudioStatsTable.Columns.ADD_TIME + " DESC";
        }

        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(AudioStatsTable.TABLE_NAME, null, selection, args, null, null, orderBy);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    MUTrack track = new MUTrack();
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.PATH));
                    track.setPath(path);
                    String title = null;
                    // A failure reading the title is logged, and the file name fallback below is
                    // used.
                    try {
                        title = cursor.getString(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.TITLE));
                    } catch (Exception e) {
                        ThinkCrashlytics.getInstance().logException(e);
                        gDebug.e(e);
                    }
                    // An empty or null title becomes the file name; for example, /music/a.mp3
                    // gives a.mp3.
                    if (TextUtils.isEmpty(title)) {
                        title = new File(path).getName();
                    }
                    track.setTitle(title);
                    track.setAddTime(cursor.getLong(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.ADD_TIME)));
                    track.setPlayTimes(cursor.getInt(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.PLAY_TIMES)));
                    track.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.DURATION)));
                    track.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.ARTIST)));
                    result.add(track);
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return result;
    }

    @WorkerThread
    public int deleteFileNotExistRecords() {
        List<Long> idsToBeRemoved = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // All rows are scanned, and each row's file is checked on disk while the cursor is
            // open.
            cursor = db.query(AudioStatsTable.TABLE_NAME, null, null, null, null, null, null);
            if (null != cursor && cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns.PATH));
                    if (!(new File(path).exists())) {
                        gDebug.d("Path doesn't exist: " + path);
                        idsToBeRemoved.add(cursor.getLong(cursor.getColumnIndexOrThrow(AudioStatsTable.Columns._ID)));
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // Deletion starts only after the cursor is closed. An empty id list opens and commits an
        // empty transaction.
        batchDelete(idsToBeRemoved);

        return idsToBeRemoved.size();
    }

    private void batchDelete(List<Long> ids) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        // There is no catch here, so an exception ends the transaction unmarked, rolls back every
        // delete in the batch, and propagates to deleteFileNotExistRecords.
        try {
            for (long id : ids) {
                db.delete(AudioStatsTable.TABLE_NAME, AudioStatsTable.Columns._ID + " = ?", new String[]{String.valueOf(id)});
            }

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @WorkerThread
    public int getNewlyAddedCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Counts every row, the same set getTracks(2) returns. An empty table returns 0.
            cursor = db.query(AudioStatsTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }

    @WorkerThread
    public int getMostPlayedCount() {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // Uses the same play-count filter as getTracks(1), so the count matches that list's
            // size.
            cursor = db.query(AudioStatsTable.TABLE_NAME, null, AudioStatsTable.Columns.PLAY_TIMES + " > ?", new String[]{"0"}, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return 0;
    }
}
