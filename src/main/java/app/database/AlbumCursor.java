/*
 * Turns rows of the album table into Album objects. The constructor looks up each column's index
 * once by name. readAlbum then reads the wrapped cursor's current row with those indexes, so the
 * caller moves the cursor to a row before each read.
 */
package app.database;

import android.database.Cursor;

import app.database3.DownloadTaskCursor;

import com.selsarel.main.model.Album;

/**
 * Wraps a cursor over rows of the album table
 */
public final class AlbumCursor extends DownloadTaskCursor<Album> {
    /**
     * Each index comes from getColumnIndex, which gives -1 when the query did not select that
     * column.
     */
    public final int nameColumn;
    public final int lockedColumn;
    public final int highlightColumn;
    public final int sortTypeColumn;
    public final int childFileCountColumn;
    public final int idColumn;
    public final int coverTaskIdColumn;
    public final int displayModeColumn;

    /**
     * Prepares a new cursor instance for reading album rows
     *
     * @param cursor the cursor that will be wrapped
     */
    public AlbumCursor(Cursor cursor) {
        super(cursor);
        idColumn = cursor.getColumnIndex("_id");
        nameColumn = cursor.getColumnIndex("name");
        childFileCountColumn = cursor.getColumnIndex("child_file_count");
        coverTaskIdColumn = cursor.getColumnIndex("cover_task_id");
        lockedColumn = cursor.getColumnIndex("locked");
        sortTypeColumn = cursor.getColumnIndex("sort_type");
        displayModeColumn = cursor.getColumnIndex("display_mode");
        highlightColumn = cursor.getColumnIndex("highlight");
    }

    /**
     * Reads only the current row and leaves the cursor's position alone. locked and highlight
     * become true only when the stored integer is exactly 1, so 0 or any other value reads as
     * false.
     */
    public final Album readAlbum() {
        Album album = new Album();
        album.id = cursor.getInt(idColumn);
        album.name = cursor.getString(nameColumn);
        album.childFileCount = cursor.getInt(childFileCountColumn);
        album.coverTaskId = cursor.getInt(coverTaskIdColumn);
        album.locked = cursor.getInt(lockedColumn) == 1;
        album.sortType = cursor.getInt(sortTypeColumn);
        album.displayMode = cursor.getString(displayModeColumn);
        album.highlight = cursor.getInt(highlightColumn) == 1;
        return album;
    }
}
