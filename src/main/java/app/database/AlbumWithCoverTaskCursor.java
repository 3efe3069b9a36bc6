package app.database;

import android.database.Cursor;

import app.database3.DownloadTaskCursor;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;

/**
 * Wraps a cursor over rows of the album_with_cover_task_view view
 */
public final class AlbumWithCoverTaskCursor extends DownloadTaskCursor<AlbumWithCoverTask> {
    /**
     * Album columns first, then the cover columns that come from the joined download_task.
     */
    public final int nameColumn;
    public final int lockedColumn;
    public final int highlightColumn;
    public final int sortTypeColumn;
    public final int childFileCountColumn;
    public final int idColumn;
    public final int coverTaskIdColumn;
    public final int displayModeColumn;

    public final int coverThumbnailLocalPathColumn;
    public final int coverMimeTypeColumn;
    public final int coverThumbnailUrlColumn;
    public final int coverBeginTimeColumn;

    /**
     * Prepares a new cursor instance for reading rows of the
     * album_with_cover_task_view view
     *
     * @param cursor the cursor that will be wrapped
     */
    public AlbumWithCoverTaskCursor(Cursor cursor) {
        // The cover columns read null or 0 for albums whose cover task has no matching
        // download_task row.
        super(cursor);
        idColumn = cursor.getColumnIndex("_id");
        nameColumn = cursor.getColumnIndex("name");
        childFileCountColumn = cursor.getColumnIndex("child_file_count");
        coverTaskIdColumn = cursor.getColumnIndex("cover_task_id");
        lockedColumn = cursor.getColumnIndex("locked");
        sortTypeColumn = cursor.getColumnIndex("sort_type");
        displayModeColumn = cursor.getColumnIndex("display_mode");
        highlightColumn = cursor.getColumnIndex("highlight");

        coverThumbnailLocalPathColumn = cursor.getColumnIndex("cover_thumbnail_local_path");
        coverMimeTypeColumn = cursor.getColumnIndex("cover_mime_type");
        coverThumbnailUrlColumn = cursor.getColumnIndex("cover_thumbnail_url");
        coverBeginTimeColumn = cursor.getColumnIndex("cover_begin_time");
    }

    /**
     * Builds the album and its cover details from the current view row; the cursor must be on a
     * row.
     */
    public final AlbumWithCoverTask readAlbumWithCoverTask() {
        Album album = new Album();
        // Unlike AlbumCursor, the id is read as a long here.
        album.id = cursor.getLong(idColumn);
        album.name = cursor.getString(nameColumn);
        album.childFileCount = cursor.getInt(childFileCountColumn);
        album.coverTaskId = cursor.getInt(coverTaskIdColumn);
        album.locked = cursor.getInt(lockedColumn) == 1;
        album.sortType = cursor.getInt(sortTypeColumn);
        album.displayMode = cursor.getString(displayModeColumn);
        album.highlight = cursor.getInt(highlightColumn) == 1;

        AlbumWithCoverTask albumWithCoverTask = new AlbumWithCoverTask();
        albumWithCoverTask.album = album;
        albumWithCoverTask.coverThumbnailLocalPath = cursor.getString(coverThumbnailLocalPathColumn);
        albumWithCoverTask.coverMimeType = cursor.getString(coverMimeTypeColumn);
        albumWithCoverTask.coverThumbnailUrl = cursor.getString(coverThumbnailUrlColumn);
        albumWithCoverTask.coverBeginTime = cursor.getLong(coverBeginTimeColumn);
        return albumWithCoverTask;
    }
}
