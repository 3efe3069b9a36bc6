/*
 * Answers media queries from an in-memory SQLite database kept in a static field, so install must
 * run before add or addImage and before the app queries the media authority. query maps each known
 * content URI to a table, or to a grouped subquery over the audio rows for albums and artists, and
 * passes the caller's projection, selection, arguments and sort order straight to SQLite. Writes
 * through the provider are ignored: insert returns null, and delete and update report 0 rows.
 */
package app.music;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The device's media store for music tests: an SQLite table of audio rows that the test adds, answering the audio,
 * album and artist queries with their own selection, arguments and order, as the system provider does; and a
 * table of image rows answering the image queries.
 */
public class MediaStoreStandIn extends ContentProvider {
    static SQLiteDatabase db;

    /** Registers the provider under the media authority with an empty table. */
    public static void install() {
        // A null path gives an in-memory database; each install replaces the previous one, so
        // every test starts from empty tables.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, artist_id INTEGER, album TEXT,"
                + " album_id INTEGER, bucket_id INTEGER, bucket_display_name TEXT, _data TEXT, duration INTEGER,"
                + " mime_type TEXT, is_music INTEGER DEFAULT 1)");
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, date_added INTEGER, _data TEXT, _display_name TEXT,"
                + " mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT, _size INTEGER)");
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
    }

    public static void add(long id, String title, String artist, String album, String path) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        v.put("title", title);
        v.put("artist", artist);
        // Artist, album and folder ids are the low 16 bits of the name's hashCode, so rows with
        // equal names get equal ids and group together in the album and artist queries.
        v.put("artist_id", artist.hashCode() & 0xffff);
        v.put("album", album);
        v.put("album_id", album.hashCode() & 0xffff);
        // The path must contain a '/'; otherwise lastIndexOf gives -1 and substring throws. For
        // "/sdcard/Music/night.mp3" the folder is "/sdcard/Music" and its display name "Music".
        String folder = path.substring(0, path.lastIndexOf('/'));
        v.put("bucket_id", folder.hashCode() & 0xffff);
        v.put("bucket_display_name", folder.substring(folder.lastIndexOf('/') + 1));
        v.put("_data", path);
        v.put("duration", 3000);
        v.put("mime_type", "audio/mpeg");
        db.insertOrThrow("audio", null, v);
    }

    public static void addImage(long id, String path) {
        ContentValues v = new ContentValues();
        v.put("_id", id);
        // date_added falls as id rises, so sorting newest first lists lower ids first: id 1 gets
        // 1699999999 and id 2 gets 1699999998.
        v.put("date_added", 1_700_000_000L - id);
        v.put("_data", path);
        v.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        v.put("mime_type", "image/jpeg");
        String folder = path.substring(0, path.lastIndexOf('/'));
        v.put("bucket_id", folder.hashCode() & 0xffff);
        v.put("bucket_display_name", folder.substring(folder.lastIndexOf('/') + 1));
        // File.length returns 0 for a path that does not exist, so an image row needs no real file
        // unless a test reads its size.
        v.put("_size", new java.io.File(path).length());
        db.insertOrThrow("images", null, v);
    }

    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        String table;
        if (uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            table = "audio";
        } else if (uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            table = "images";
        } else if (uri.equals(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI)) {
            // Albums come from grouping audio rows by album_id, with numsongs counting each
            // album's tracks; artist is taken from one of the group's rows.
            table = "(SELECT album_id AS _id, album, artist, COUNT(*) AS numsongs FROM audio GROUP BY album_id)";
        } else if (uri.equals(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI)) {
            // Artists group by artist_id, counting tracks and distinct albums; two tracks by one
            // artist on one album give 2 and 1.
            table = "(SELECT artist_id AS _id, artist, COUNT(*) AS number_of_tracks,"
                    + " COUNT(DISTINCT album_id) AS number_of_albums FROM audio GROUP BY artist_id)";
        } else {
            // Any other URI gets a null cursor.
            return null;
        }
        // The subquery strings work as table names because SQLiteDatabase.query places the table
        // text after FROM as given.
        return db.query(table, projection, selection, args, null, null, order);
    }

    @Override public String getType(Uri uri) { return null; }
    @Override public Uri insert(Uri uri, ContentValues v) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
}
