/*
 * Stores and reads the links between playlists and MediaStore audio items in the playlist_audio
 * table, through the shared MusicBaseDBHelper singleton. Batch insert and batch removal each run
 * inside one transaction, so a thrown exception is only logged and the whole batch is rolled back.
 * Batch insertion calls isExist for each item, so a pair that is already linked has its row
 * touched instead of duplicated. Reading a playlist fetches track details from MediaStoreHelper by
 * id and then applies the stored modify times to them. Methods marked as worker-thread calls do
 * blocking disk I/O.
 */
package com.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.music.models.MUTrack;
import com.music.models.db.PlaylistAudioInfo;
import com.music.utils.MediaStoreHelper;
import com.welvelix.common.ThLog;
import com.selsarel.common.db.BaseDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlaylistAudioDao extends BaseDao {

    /**
     * Kept exactly as passed in, unlike the helper, which gets the application context; it is used
     * only for the MediaStoreHelper lookup in getAudiosInPlaylist.
     */
    private final Context mContext;
    private static final ThLog gDebug = ThLog.createCommonLogger("PlaylistAudioDao");

    public PlaylistAudioDao(Context context) {
        super(context, MusicBaseDBHelper.getInstance(context.getApplicationContext()));
        mContext = context;
    }

    /**
     * Inserts one row as given, without the existence check the batch path makes; returns the new
     * row id, or -1 when SQLite reports a failure.
     */
    @WorkerThread
    public long insertRecord(PlaylistAudioInfo playlistAudioInfo) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(playlistAudioInfo);
        return db.insert(PlaylistAudioTable.TABLE_NAME, null, values);
    }

    /**
     * Returns {inserted, failed, alreadyPresent}; for example, three items where one pair already
     * exists and one insert returns -1 give {1, 1, 1}. If an exception escapes the loop, it is
     * logged, the transaction is rolled back, and the counts reached so far are still returned.
     */
    @WorkerThread
    public int[] batchInsertRecords(List<PlaylistAudioInfo> playlistAudioInfoList) {
        int insertCount = 0;
        int failCount = 0;
        int hasExistCount = 0;

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            for (PlaylistAudioInfo playlistAudioInfo : playlistAudioInfoList) {
                if (isExist(playlistAudioInfo)) {
                    hasExistCount++;

                    // An existing link only has its modify time set to the current clock; the
                    // item's own modify time is not used on this path.
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(PlaylistAudioTable.Columns.MODIFY_TIME, System.currentTimeMillis());
                    String[] whereArgs = new String[]{String.valueOf(playlistAudioInfo.getPlaylistId()), String.valueOf(playlistAudioInfo.getMediaStoreId())};
                    db.update(PlaylistAudioTable.TABLE_NAME, contentValues, PlaylistAudioTable.Columns.PLAYLIST_ID + " = ? AND " + PlaylistAudioTable.Columns.MEDIA_STORE_ID + " = ?", whereArgs);
                } else {
                    ContentValues contentValues = createContentValues(playlistAudioInfo);
                    long id = db.insert(PlaylistAudioTable.TABLE_NAME, null, contentValues);
                    if(id != -1) {
                        insertCount++;
                    } else {
                        failCount++;
                    }
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }

        return new int[]{insertCount, failCount, hasExistCount};
    }

    /**
     * 批量删除audio
     */
    @WorkerThread
    public void batchRemoveRecords(List<?> audios) {
        if(audios == null || audios.isEmpty()) {
            return;
        }

        // The first item alone decides the mode: PlaylistAudioInfo deletes one playlist/track
        // pair, Long deletes that track from every playlist, and any other type returns without
        // touching the database. Every later item is cast to the first item's type; a failing cast
        // is caught and logged, and the transaction then rolls back all deletions.
        Object firstItem = audios.get(0);
        if (!(firstItem instanceof PlaylistAudioInfo) && !(firstItem instanceof Long) ) {
            return;
        }

        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.beginTransaction();
        try {
            if(firstItem instanceof  PlaylistAudioInfo) {
                for (Object mediaAudio : audios) {
                    PlaylistAudioInfo playlistAudioInfo = (PlaylistAudioInfo)mediaAudio;
                    String[] whereArgs = new String[]{String.valueOf(playlistAudioInfo.getPlaylistId()), String.valueOf(playlistAudioInfo.getMediaStoreId())};
                    db.delete(PlaylistAudioTable.TABLE_NAME, PlaylistAudioTable.Columns.PLAYLIST_ID + " = ? AND " + PlaylistAudioTable.Columns.MEDIA_STORE_ID + " = ?", whereArgs);
                }
            } else {
                for (Object mediaAudio : audios) {
                    long mediaStoreId = (long)mediaAudio;
                    String[] whereArgs = new String[]{String.valueOf(mediaStoreId)};
                    db.delete(PlaylistAudioTable.TABLE_NAME, PlaylistAudioTable.Columns.MEDIA_STORE_ID + " = ?", whereArgs);
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            gDebug.e(e);
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Deletes every link of the playlist in one statement, outside any transaction; the playlist
     * table itself is not touched.
     */
    @WorkerThread
    public void removeAllAudiosInPlaylist(long playlistId) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete(
                PlaylistAudioTable.TABLE_NAME,
                PlaylistAudioTable.Columns.PLAYLIST_ID + " = ? ",
                new String[]{String.valueOf(playlistId)});
    }

    /**
     * Maps the three data columns only; _ID is left for SQLite to assign.
     */
    private ContentValues createContentValues(PlaylistAudioInfo playlistAudioInfo) {
        final ContentValues values = new ContentValues();
        values.put(PlaylistAudioTable.Columns.PLAYLIST_ID, playlistAudioInfo.getPlaylistId());
        values.put(PlaylistAudioTable.Columns.MEDIA_STORE_ID, playlistAudioInfo.getMediaStoreId());
        values.put(PlaylistAudioTable.Columns.MODIFY_TIME, playlistAudioInfo.getModifyTime());
        return values;
    }

    /**
     * Returns an empty list when the playlist has no rows or MediaStoreHelper returns null. Tracks
     * come in the order MediaStoreHelper returns them, and ids it does not return are absent from
     * the result.
     */
    @NonNull
    @WorkerThread
    public List<MUTrack> getAudiosInPlaylist(long playlistId) {
        List<MUTrack> audioList = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(playlistId)};
            cursor = db.query(PlaylistAudioTable.TABLE_NAME, null, PlaylistAudioTable.Columns.PLAYLIST_ID + " = ?", selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Keyed by MediaStore id, so if the table links the same track to this playlist
                // twice, only the last row's modify time is kept and the id is requested once.
                Map<Long, Long> modifyTimeMap = new HashMap<>();
                do {
                    long mediaStoreId = cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistAudioTable.Columns.MEDIA_STORE_ID));
                    long modifyTime = cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistAudioTable.Columns.MODIFY_TIME));
                    modifyTimeMap.put(mediaStoreId, modifyTime);
                } while (cursor.moveToNext());

                List<Long> ids = new ArrayList<>(modifyTimeMap.keySet());
                List<MUTrack> mediaAudios = MediaStoreHelper.getTrackList(mContext, ids);
                if(mediaAudios != null) {
                    // only a positive stored modify time overrides the track's own value
                    for (MUTrack mediaAudio : mediaAudios) {
                        Long modifyTime = modifyTimeMap.get(mediaAudio.getMediaStoreId());
                        if (modifyTime != null && modifyTime > 0) {
                            mediaAudio.setModifyTime(modifyTime);
                        }
                    }
                    audioList.addAll(mediaAudios);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return audioList;
    }

    /**
     * True when at least one row links this playlist id and MediaStore id; any further duplicate
     * rows make no difference.
     */
    @WorkerThread
    public boolean isExist(PlaylistAudioInfo playlistAudioInfo) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(playlistAudioInfo.getPlaylistId()), String.valueOf(playlistAudioInfo.getMediaStoreId())};
            cursor = db.query(PlaylistAudioTable.TABLE_NAME, null, PlaylistAudioTable.Columns.PLAYLIST_ID + " = ? AND " + PlaylistAudioTable.Columns.MEDIA_STORE_ID + " = ?", selectionArgs, null, null, null);
            return cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Loads every row of the playlist and returns the cursor's row count, or 0 when there are
     * none.
     */
    @WorkerThread
    public int getAudioCount(long playlistId) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(playlistId)};
            cursor = db.query(PlaylistAudioTable.TABLE_NAME, null, PlaylistAudioTable.Columns.PLAYLIST_ID + " = ? ", selectionArgs, null, null, null);
            if (cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
