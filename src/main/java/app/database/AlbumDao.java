/*
 * Builds write values for albums and opens album queries by id. toContentValues and AlbumCursor
 * use the same column names and the same 1/0 encoding for locked and highlight, so flags written
 * from an Album read back unchanged.
 */
package app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.downloader.db.DownloadDbCounter;

import com.selsarel.main.model.Album;

import app.logging.Logger2;

/**
 * Manages database operations for {@link Album}
 */
public final class AlbumDao extends DownloadDbCounter {
    public static final Logger2 logger = Logger2.getLogger(AlbumDao.class);

    /**
     * Applies the album values to the contentValues
     *
     * @param album the Album holding the data
     * @return the contentValues for the album
     */
    public static ContentValues toContentValues(Album album) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", album.name);
        contentValues.put("locked", album.locked ? 1 : 0);
        contentValues.put("highlight", album.highlight ? 1 : 0);
        contentValues.put("sort_type", album.sortType);
        contentValues.put("child_file_count", album.childFileCount);
        contentValues.put("cover_task_id", album.coverTaskId);
        contentValues.put("display_mode", album.displayMode);
        return contentValues;
    }

    public AlbumDao(Context context) {
        super(context);
    }

    /**
     * Matches at most one row, since _id is the primary key. The returned cursor is neither
     * positioned nor closed here, so the caller moves to the row before readAlbum and closes it
     * afterward.
     */
    public final AlbumCursor queryById(long id) {
        SQLiteDatabase database = this.database.getWritableDatabase();
        String selection = "_id = ? ";
        String[] selectionArgs = new String[]{String.valueOf(id)};
        Cursor cursor = database.query("album", null, selection, selectionArgs, null, null,
                "_id");
        return new AlbumCursor(cursor);
    }
}
