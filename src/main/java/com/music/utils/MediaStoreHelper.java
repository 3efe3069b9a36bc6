/*
 * Static helpers that read audio data from the Android media store through ContentResolver queries
 * on the external audio, album and artist URIs and turn each cursor row into app model objects.
 * The track queries share createTrackFromCursor, so their projections must carry every column it
 * reads. Lookups by a list of ids or paths build an "IN (?,?,...)" selection with one placeholder
 * per input, so each value is passed as a bound argument. Most methods catch exceptions and return
 * an empty list, null or the input paths instead of throwing, while playlists come from
 * PlaylistController rather than the media store.
 */
package com.music.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.music.R;
import com.music.controllers.PlaylistController;
import com.music.models.AudioListType;
import com.music.models.AudioMetaData;
import com.music.models.MUAlbum;
import com.music.models.MUArtist;
import com.music.models.MUFolder;
import com.music.models.MUPlaylist;
import com.music.models.MUTrack;
import com.welvelix.common.NumberStringOrderComparator;
import com.welvelix.common.ThLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class MediaStoreHelper {
    /**
     * Shared logger for the begin, end, size and exception messages written by every query below.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("MediaStoreHelper");

    /**
     * Returns every audio row, highest media-store id first. Any exception in the query or in
     * mapping a row discards the rows read so far and returns a fresh empty list, so a failure
     * looks the same as an empty library to the caller.
     */
    @NonNull
    @WorkerThread
    public static List<MUTrack> getAllTracks(Context context) {
        List<MUTrack> ret = new ArrayList<>();
        // Must list every column createTrackFromCursor reads; a missing one makes
        // getColumnIndexOrThrow throw IllegalArgumentException, which the catch below turns into
        // an empty result.
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        MediaStore.Audio.Media._ID + " DESC")) {
            // The resolver may return a null cursor, and moveToFirst is false when there are no
            // rows; the do-while reads the first row before advancing, so no row is skipped.
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MUTrack muTrack = createTrackFromCursor(cursor);
                    ret.add(muTrack);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getAllAudios > exception occurred");
            return new ArrayList<>();
        }

        gDebug.d("==============> MediaStoreHelper > getAllAudios > ret.size() is: " + ret.size());
        return ret;
    }

    /**
     * Maps the cursor's current row to a new MUTrack without moving the cursor. It needs ARTIST,
     * ALBUM, DATA, TITLE, DURATION, MIME_TYPE and _ID in the projection; DURATION is read as an
     * int here, while getAudioMetaDataByPath reads it as a long.
     */
    private static MUTrack createTrackFromCursor(Cursor cursor) {
        MUTrack muTrack = new MUTrack();
        muTrack.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
        muTrack.setAlbum(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
        muTrack.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
        muTrack.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
        muTrack.setDuration(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
        muTrack.setMimeType(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.MIME_TYPE)));
        muTrack.setMediaStoreId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
        return muTrack;
    }

    /**
     * Returns one MUAlbum per album row, sorted case-insensitively by album name. Unlike
     * getAllTracks, an exception is only logged, and the list keeps whatever albums were added
     * before the failure.
     */
    @NonNull
    @WorkerThread
    public static List<MUAlbum> getAllAlbums(Context context) {
        gDebug.d("getAllAlbums begin");
        List<MUAlbum> ret = new ArrayList<>();
        Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Albums._ID,
                MediaStore.Audio.Albums.ALBUM,
                MediaStore.Audio.Albums.ARTIST,
                MediaStore.Audio.Albums.NUMBER_OF_SONGS
        };

        try {
            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, projection, null, null, MediaStore.Audio.Media.ALBUM + " COLLATE NOCASE ASC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MUAlbum album = new MUAlbum();
                        album.setAlbumId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums._ID)));
                        album.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ALBUM)));
                        album.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.ARTIST)));
                        // The album's song count as reported by the media store becomes its child
                        // file count; no track rows are counted here.
                        album.setChildFileCount(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Albums.NUMBER_OF_SONGS)));
                        ret.add(album);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
        gDebug.d("getAllAlbums end, album size: " + ret.size());
        return ret;
    }

    /**
     * Returns one MUArtist per artist row, sorted case-insensitively by name. On an exception the
     * artists read before the failure are still returned.
     */
    @NonNull
    @WorkerThread
    public static List<MUArtist> getAllArtists(Context context) {
        gDebug.d("getAllArtists begin");
        List<MUArtist> ret = new ArrayList<>();
        Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
        String[] projection = {
                MediaStore.Audio.Artists._ID,
                MediaStore.Audio.Artists.ARTIST,
                MediaStore.Audio.Artists.NUMBER_OF_TRACKS,
                MediaStore.Audio.Artists.NUMBER_OF_ALBUMS
        };

        try {
            ContentResolver resolver = context.getContentResolver();
            try (Cursor cursor = resolver.query(uri, projection, null, null, MediaStore.Audio.Media.ARTIST + " COLLATE NOCASE ASC")) {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        MUArtist artist = new MUArtist();
                        artist.setArtistId(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists._ID)));
                        artist.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST)));
                        // Track count becomes the child file count and album count the child album
                        // count, both taken as reported by the media store.
                        artist.setChildFileCount(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS)));
                        artist.setChildAlbumCount(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS)));
                        ret.add(artist);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
        gDebug.d("getAllArtists end, artist size: " + ret.size());
        return ret;
    }

    /**
     * Playlists are not read from the media store; the call is handed to the PlaylistController
     * instance for this context.
     */
    @NonNull
    @WorkerThread
    public static List<MUPlaylist> getAllPlaylists(Context context) {
        return PlaylistController.getInstance(context).getAllPlaylists();
    }

    /**
     * Builds one MUFolder per media-store bucket by scanning every audio row and counting rows per
     * BUCKET_ID. The first row seen for a bucket fixes its path and title. For example, rows in
     * buckets 5, 9, 5 give two folders, bucket 5 with count 2 and bucket 9 with count 1. Any
     * exception returns an empty list.
     */
    @NonNull
    @WorkerThread
    public static List<MUFolder> getAllFolders(Context context) {
        List<MUFolder> ret = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Audio.Media.BUCKET_ID,
                MediaStore.Audio.Media.DATA
        };
        // Holds the folder built so far for each bucket id while rows are scanned; HashMap keeps
        // no order, so the result is sorted at the end.
        Map<Long, MUFolder> mUFolderMap = new HashMap<>();
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection,null,
                        null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    long bucketId = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_ID));
                    MUFolder folder = mUFolderMap.get(bucketId);

                    if (folder == null) {
                        folder = new MUFolder();
                        // MUFolder id is expressed by the bucket id
                        folder.setBucketId(bucketId);
                        // Starts at 1 because this row is the first audio file found in the
                        // bucket; later rows only increment it.
                        folder.setChildFileCount(1);
                        String lastCoverPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                        // The folder path is the parent directory of this first file. A null DATA
                        // value makes the File constructor throw NullPointerException, which the
                        // catch turns into an empty result.
                        String parentPath = new File(lastCoverPath).getParent();
                        folder.setPath(parentPath);

                        String displayName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.BUCKET_DISPLAY_NAME));
                        // A bucket without a display name is titled with the "others" string when
                        // its directory is the primary external storage root, and with the
                        // "sd_card" string otherwise.
                        if (TextUtils.isEmpty(displayName)) {
                            if (Environment.getExternalStorageDirectory().getAbsolutePath().equals(parentPath)) {
                                displayName = context.getString(R.string.others);
                            } else {
                                displayName = context.getString(R.string.sd_card);
                            }
                        }
                        folder.setTitle(displayName);
                        mUFolderMap.put(bucketId, folder);
                    } else {
                        folder.setChildFileCount(folder.getChildFileCount() + 1);
                    }
                } while (cursor.moveToNext());
                // Folders are copied out only when the cursor had at least one row; otherwise the
                // list stays empty.
                ret.addAll(mUFolderMap.values());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getAllFolders > exception occurred");
            return new ArrayList<>();
        }

        gDebug.d("==============> MediaStoreHelper > getAllFolders > ret.size() is: " + ret.size());
        ret.sort(new NumberStringOrderComparator());
        return ret;
    }

    /**
     * Returns the tracks whose _ID is in mediaStoreIds. Ids with no row are skipped, and since no
     * sort order is passed the rows need not follow the input order. An empty input returns an
     * empty list, but any exception returns null, so callers must handle both.
     */
    @Nullable
    @WorkerThread
    public static List<MUTrack> getTrackList(Context context, List<Long> mediaStoreIds) {
        List<MUTrack> ret = new ArrayList<>();
        if (mediaStoreIds.isEmpty()) {
            return ret;
        }
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };

        // A new char array holds only '\0' characters, one per id minus one; each becomes "?," and
        // a final "?" is appended. For 3 ids, 2 NULs give "?,?," plus "?" = "?,?,?". The isEmpty
        // check above is required, because a size of 0 would give a negative array length and
        // throw.
        char[] placeholders = new char[mediaStoreIds.size() - 1];
        String placeholdersString = new String(placeholders).replace("\0", "?,") + "?";
        // Each id is bound as its decimal string, one argument per placeholder, so the values
        // never enter the SQL text.
        String[] args = mediaStoreIds.stream().map(String::valueOf).toArray(String[]::new);

        String selection = MediaStore.Audio.AudioColumns._ID + " IN (" + placeholdersString + ")";
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MUTrack muTrack = createTrackFromCursor(cursor);
                    ret.add(muTrack);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getTrackList > exception occurred");
            return null;
        }

        gDebug.d("==============> MediaStoreHelper > getTrackList > ret.size() is: " + ret.size());
        return ret;
    }

    /**
     * Returns the tracks of one album, artist or folder bucket, highest media-store id first. An
     * id of -1 returns an empty list before any query, and PLAYLIST throws
     * IllegalArgumentException. Any other type leaves the selection null, so the query is
     * unfiltered and returns every track.
     */
    @NonNull
    @WorkerThread
    public static List<MUTrack> getTrackListById(Context context, AudioListType type, long id) {
        if (id == -1) {
            return new ArrayList<>();
        }
        if (type == AudioListType.PLAYLIST) {
            throw new IllegalArgumentException("To get all tracks in a playlist, please use methods in PlaylistController");
        }

        List<MUTrack> ret = new ArrayList<>();
        // BUCKET_DISPLAY_NAME is requested here but createTrackFromCursor does not read it.
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };
        String selection = null;
        String[] args = null;
        switch (type) {
            case ALBUM:
                selection = MediaStore.Audio.AudioColumns.ALBUM_ID + " = ?";
                break;
            case ARTIST:
                selection = MediaStore.Audio.AudioColumns.ARTIST_ID + " = ?";
                break;
            case FOLDER:
                selection = MediaStore.Audio.AudioColumns.BUCKET_ID + " = ?";
                break;
            default:
                break;
        }
        // The single argument is bound only when a selection with its one placeholder exists, so
        // the argument count always matches the placeholders.
        if (selection != null) {
            args = new String[]{String.valueOf(id)};
        }

        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        MediaStore.Audio.Media._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {

                do {
                    MUTrack muTrack = createTrackFromCursor(cursor);
                    ret.add(muTrack);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // Unlike most methods here, the exception itself is logged; the caller still gets an
            // empty list.
            gDebug.e("==============> MediaStoreHelper > getTrackListById > exception occurred", e);
            return new ArrayList<>();
        }

        return ret;
    }

    /**
     * Returns the matching track with the highest media-store id, or null when no row matches. It
     * uses the same type-to-column selection as getTrackListById but has no -1 check, no PLAYLIST
     * check and no catch: PLAYLIST and other types give an unfiltered query, and query or mapping
     * exceptions reach the caller.
     */
    @Nullable
    @WorkerThread
    public static MUTrack getFirstTrackByMuItemTypeId(Context context, AudioListType type, long id) {
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };
        String selection = null;
        String[] args = null;
        switch (type) {
            case ALBUM:
                selection = MediaStore.Audio.AudioColumns.ALBUM_ID + " = ?";
                break;
            case ARTIST:
                selection = MediaStore.Audio.AudioColumns.ARTIST_ID + " = ?";
                break;
            case FOLDER:
                selection = MediaStore.Audio.AudioColumns.BUCKET_ID + " = ?";
                break;
            default:
                break;
        }
        if (selection != null) {
            args = new String[]{String.valueOf(id)};
        }

        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        MediaStore.Audio.Media._ID + " DESC")) {
            // Only the first row is mapped; try-with-resources closes the cursor before the track
            // is returned.
            if (cursor != null && cursor.moveToFirst()) {
                return createTrackFromCursor(cursor);
            }
        }
        return null;
    }

    /**
     * Returns the media-store ids of rows whose DATA exactly equals one of the given paths. Paths
     * with no row are skipped, so the list can be shorter than the input and is not aligned with
     * it. Any exception returns an empty list.
     */
    @NonNull
    @WorkerThread
    public static List<Long> getMediaStoreIdByPath(Context context, List<String> paths) {
        List<Long> ret = new ArrayList<>();
        if (paths.isEmpty()) {
            return ret;
        }
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID
        };

        // Same placeholder construction as in getTrackList: one "?" per path, joined by commas,
        // which is why an empty list must return first.
        char[] placeholders = new char[paths.size() - 1];
        String placeholdersString = new String(placeholders).replace("\0", "?,") + "?";
        // String.valueOf leaves each path unchanged, but turns a null element into the text
        // "null", which then matches no real path.
        String[] args = paths.stream().map(String::valueOf).toArray(String[]::new);

        String selection = MediaStore.Audio.AudioColumns.DATA + " IN (" + placeholdersString + ")";
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    ret.add(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getMediaStoreIdByPath > exception occurred");
            return new ArrayList<>();
        }
        gDebug.d("==============> MediaStoreHelper > getMediaStoreIdByPath > ret.size() is: " + ret.size());

        return ret;
    }

    /**
     * Returns duration and artist for each row whose DATA matches one of the paths. The projection
     * has no path column, so the entries cannot be tied back to input paths when some are missing
     * or the order differs. An exception returns an empty list without logging.
     */
    @NonNull
    @WorkerThread
    public static List<AudioMetaData> getAudioMetaDataByPath(Context context, List<String> paths) {
        List<AudioMetaData> ret = new ArrayList<>();
        if (paths.isEmpty()) {
            return ret;
        }
        String[] projection = {
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.ARTIST
        };

        char[] placeholders = new char[paths.size() - 1];
        String placeholdersString = new String(placeholders).replace("\0", "?,") + "?";
        String[] args = paths.stream().map(String::valueOf).toArray(String[]::new);

        String selection = MediaStore.Audio.AudioColumns.DATA + " IN (" + placeholdersString + ")";
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    AudioMetaData audioMetaData = new AudioMetaData();
                    // Duration is read as a long here, whereas createTrackFromCursor reads the
                    // same column as an int.
                    audioMetaData.setDuration(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                    audioMetaData.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
                    ret.add(audioMetaData);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }

        return ret;
    }

    /**
     * Returns the given paths the media store has no audio row for, by first querying which of
     * them are indexed and then filtering the input. Every return path yields a non-null list, and
     * an empty input returns an empty list.
     */
    @WorkerThread
    public static List<String> getNotInMediaStorePathList(Context context, List<String> paths) {
        // Despite the name, this collects the paths that are in the media store; the final filter
        // inverts it.
        List<String> mediaStorePathList = new ArrayList<>();
        if (paths.isEmpty()) {
            return mediaStorePathList;
        }

        String[] projection = {
                MediaStore.Audio.AudioColumns.DATA
        };

        // One placeholder per path, built as in the other IN-list queries; paths.size() is at
        // least 1 here.
        char[] placeholders = new char[paths.size() - 1];
        String placeholdersString = new String(placeholders).replace("\0", "?,") + "?";
        String[] args = paths.stream().map(String::valueOf).toArray(String[]::new);

        String selection = MediaStore.Audio.AudioColumns.DATA + " IN (" + placeholdersString + ")";
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        selection,
                        args,
                        null)) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    mediaStorePathList.add(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getNotInMediaStorePathList > exception occurred", e);
            return new ArrayList<>(paths);
        }

        // Keeps input order and duplicates, and drops every path the media store returned. On a
        // query failure the method returns all the given paths instead, so callers then see every
        // path as not yet indexed.
        return paths.stream().filter(path -> !mediaStorePathList.contains(path)).collect(Collectors.toList());
    }

    /**
     * Returns tracks whose title or artist contains the keyword, highest media-store id first. The
     * keyword is bound as an argument wrapped in "%" on both sides, but '%' or '_' typed inside it
     * still act as LIKE wildcards, and a null keyword becomes "%null%". Any exception returns an
     * empty list.
     */
    @NonNull
    @WorkerThread
    public static List<MUTrack> getAllAudiosByFuzzy(Context context, String keyword) {
        List<MUTrack> ret = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.AudioColumns._ID,
                MediaStore.Audio.AudioColumns.TITLE,
                MediaStore.Audio.AudioColumns.ARTIST,
                MediaStore.Audio.AudioColumns.ALBUM,
                MediaStore.Audio.AudioColumns.DATA,
                MediaStore.Audio.AudioColumns.DURATION,
                MediaStore.Audio.AudioColumns.MIME_TYPE
        };
        try (Cursor cursor = context.getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Audio.Media.TITLE + " LIKE ?" + " OR " + MediaStore.Audio.Media.ARTIST + " LIKE ?",
                        new String[]{"%" + keyword + "%", "%" + keyword + "%"},
                        MediaStore.Audio.Media._ID + " DESC")) {
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    MUTrack muTrack = createTrackFromCursor(cursor);
                    ret.add(muTrack);
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            gDebug.e("==============> MediaStoreHelper > getAllAudiosByFuzzy > exception occurred");
            return new ArrayList<>();
        }

        gDebug.d("==============> MediaStoreHelper > getAllAudiosByFuzzy > ret.size() is: " + ret.size());
        return ret;
    }
}
