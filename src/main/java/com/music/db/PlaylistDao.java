/*
 * Reads and writes playlist rows (name, track count, creation time, type, thumbnail) in the
 * playlist table through the shared MusicBaseDBHelper singleton. Playlists are looked up, renamed
 * and deleted by name, while the built-in ones are told apart by their type value, which
 * updateDefaultPlaylistNames uses to rewrite their names from string resources. Each call opens
 * the database itself and runs its statements or queries with no transaction.
 */
package com.music.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.music.R;
import com.music.models.db.PlaylistInfo;
import com.selsarel.common.db.BaseDao;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDao extends BaseDao {
    public PlaylistDao(Context context) {
        super(context, MusicBaseDBHelper.getInstance(context.getApplicationContext()));
    }

    /**
     * Returns the new row id, or -1 when SQLite reports a failure; the name is not checked for
     * duplicates here, and isPlaylistExists does that lookup separately.
     */
    @WorkerThread
    public long insertPlaylist(PlaylistInfo playlistInfo) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = createContentValues(playlistInfo);
        return db.insert(PlaylistTable.TABLE_NAME, null, values);
    }

    /**
     * _ID is left out so that SQLite assigns it; a null thumbnail is stored as NULL, which the
     * column allows.
     */
    private ContentValues createContentValues(PlaylistInfo playlistInfo) {
        final ContentValues values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, playlistInfo.getName());
        values.put(PlaylistTable.Columns.AUDIO_COUNT, playlistInfo.getAudioCount());
        values.put(PlaylistTable.Columns.CREATE_TIME, playlistInfo.getCreateTime());
        values.put(PlaylistTable.Columns.TYPE, playlistInfo.getType());
        values.put(PlaylistTable.Columns.THUMBNAIL, playlistInfo.getThumbnail());
        return values;
    }

    /**
     * Returns every playlist in whatever order SQLite yields, since no ORDER BY is given, or an
     * empty list when the table has no rows.
     */
    @NonNull
    public List<PlaylistInfo> getAllPlaylists() {
        List<PlaylistInfo> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            cursor = db.query(PlaylistTable.TABLE_NAME, null, null, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    PlaylistInfo playlistInfo = new PlaylistInfo();
                    playlistInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistTable.Columns._ID)));
                    playlistInfo.setName(cursor.getString(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.NAME)));
                    playlistInfo.setAudioCount(cursor.getInt(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.AUDIO_COUNT)));
                    playlistInfo.setType(cursor.getInt(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.TYPE)));
                    playlistInfo.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.CREATE_TIME)));
                    playlistInfo.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.THUMBNAIL)));
                    list.add(playlistInfo);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * The name column has no unique constraint, so with duplicate names the id of the first
     * matching row is returned; -1 means no match.
     */
    public long getIdByName(String playlistName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            // String.valueOf turns a null name into the text "null", so the query then looks for a
            // playlist with that literal name.
            String[] selectionArgs = new String[]{String.valueOf(playlistName)};
            cursor = db.query(PlaylistTable.TABLE_NAME, null, PlaylistTable.Columns.NAME + " = ?", selectionArgs, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistTable.Columns._ID));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * Removes every row with exactly this name; the playlist_audio links of those playlists are
     * not touched here.
     */
    public void deletePlaylist(String playlistName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        db.delete(
                PlaylistTable.TABLE_NAME,
                PlaylistTable.Columns.NAME + " = ? ",
                new String[]{playlistName});
    }

    /**
     * Renames every row that carries oldName; newName is not checked against existing names.
     */
    public void renamePlaylist(String oldName, String newName) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, newName);
        db.update(PlaylistTable.TABLE_NAME, values, PlaylistTable.Columns.NAME + " = ? ", new String[]{oldName});
    }

    /**
     * True when any playlist row has exactly this name, compared with SQLite's default
     * case-sensitive text equality.
     */
    public boolean isPlaylistExists(String playlistName) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(playlistName)};
            cursor = db.query(PlaylistTable.TABLE_NAME, null, PlaylistTable.Columns.NAME + " = ?", selectionArgs, null, null, null);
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
     * True when at least one playlist row has this type value.
     */
    public boolean isPlaylistExistsByType(int type) {
        Cursor cursor = null;
        try {
            SQLiteDatabase db = getDbHelper().getReadableDatabase();
            String[] selectionArgs = new String[]{String.valueOf(type)};
            cursor = db.query(PlaylistTable.TABLE_NAME, null, PlaylistTable.Columns.TYPE + " = ?", selectionArgs, null, null, null);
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
     * Rewrites the names of the built-in playlists (types 1 to 4) from the given context's string
     * resources, so the stored names match its current resources. Every row of a given type gets
     * the same name, and each update runs separately without a transaction.
     */
    @WorkerThread
    public void updateDefaultPlaylistNames(Context context) {
        SQLiteDatabase db = getDbHelper().getWritableDatabase();

        // update my favorite
        ContentValues values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, context.getString(R.string.mu_my_favorites));
        db.update(PlaylistTable.TABLE_NAME, values, PlaylistTable.Columns.TYPE + " = ?", new String[]{String.valueOf(1)});

        // update recently
        values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, context.getString(R.string.mu_recently_played));
        db.update(PlaylistTable.TABLE_NAME, values, PlaylistTable.Columns.TYPE + " = ?", new String[]{String.valueOf(2)});

        // update most played
        values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, context.getString(R.string.mu_most_played));
        db.update(PlaylistTable.TABLE_NAME, values, PlaylistTable.Columns.TYPE + " = ?", new String[]{String.valueOf(3)});

        // update newly added
        values = new ContentValues();
        values.put(PlaylistTable.Columns.NAME, context.getString(R.string.mu_newly_added));
        db.update(PlaylistTable.TABLE_NAME, values, PlaylistTable.Columns.TYPE + " = ?", new String[]{String.valueOf(4)});
    }

    /**
     * Builds a PlaylistInfo from the cursor's current row, reading the same columns as
     * getAllPlaylists.
     */
    private PlaylistInfo getModel(Cursor cursor) {
        PlaylistInfo track = new PlaylistInfo();
        track.setId(cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistTable.Columns._ID)));
        track.setName(cursor.getString(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.NAME)));
        track.setAudioCount(cursor.getInt(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.AUDIO_COUNT)));
        track.setCreateTime(cursor.getLong(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.CREATE_TIME)));
        track.setType(cursor.getInt(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.TYPE)));
        track.setThumbnail(cursor.getString(cursor.getColumnIndexOrThrow(PlaylistTable.Columns.THUMBNAIL)));
        return track;
    }
}
