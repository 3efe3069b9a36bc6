/*
 * Builds an AlbumWithCoverTask from the current row of a query that returns album columns
 * alongside cover columns. The Album part is filled the same way as in AlbumDataCursorHolder, and
 * four cover fields are added on top. Column indexes are resolved once, in the constructor.
 */
package com.selsarel.main.db;

import android.database.Cursor;

import com.selsarel.main.model.Album;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.welvelix.common.db.CursorHolder;

public class AlbumWithCoverTaskCursorHolder extends CursorHolder<AlbumWithCoverTask> {

    private int idColumnIndex;
    private int nameColumnIndex;
    private int childFileCountColumnIndex;

    private int coverTaskIdColumnIndex;
    private int lockedColumnIndex;
    private int sortColumnIndex;
    private int displayModelColumnIndex;

    private int highlightColumnIndex;

    /**
     * These cover columns are looked up by literal names rather than AlbumTable constants, so the
     * query must expose them under exactly these names.
     */
    private int coverThumbnailLocalPathColumnIndex;
    private int coverMimeTypeColumnIndex;
    private int coverThumbnailUrlColumnIndex;
    private int coverBeginTimeColumnIndex;

    public AlbumWithCoverTaskCursorHolder(Cursor cursor) {
        super(cursor);

        initColumnIndex();
    }

    @Override
    public AlbumWithCoverTask getModel() {
        Album album = new Album();
        // The id is read as a long here, while AlbumDataCursorHolder reads it with getInt.
        album.setId(mCursor.getLong(idColumnIndex));
        album.setName(mCursor.getString(nameColumnIndex));
        album.setChildFileCount(mCursor.getInt(childFileCountColumnIndex));
        album.setCoverTaskId(mCursor.getInt(coverTaskIdColumnIndex));
        album.setLocked(mCursor.getInt(lockedColumnIndex) == 1);
        album.setSortType(mCursor.getInt(sortColumnIndex));
        album.setDisplayModel(mCursor.getString(displayModelColumnIndex));
        album.setHighlight(mCursor.getInt(highlightColumnIndex) == 1);

        AlbumWithCoverTask albumWithCoverTask = new AlbumWithCoverTask();
        albumWithCoverTask.setAlbum(album);
        // In a row where a cover column is NULL, getString returns null for it and getLong returns
        // 0.
        albumWithCoverTask.setCoverThumbnailLocalPath(mCursor.getString(coverThumbnailLocalPathColumnIndex));
        albumWithCoverTask.setCoverMimeType(mCursor.getString(coverMimeTypeColumnIndex));
        albumWithCoverTask.setCoverThumbnailUrl(mCursor.getString(coverThumbnailUrlColumnIndex));
        albumWithCoverTask.setCoverBeginTime(mCursor.getLong(coverBeginTimeColumnIndex));

        return albumWithCoverTask;
    }

    private void initColumnIndex() {
        idColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns._ID);
        nameColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.NAME);
        childFileCountColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.CHILD_FILE_COUNT);
        coverTaskIdColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.COVER_TASK_ID);
        lockedColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.LOCKED);
        sortColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.SORT_TYPE);
        displayModelColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.DISPLAY_MODE);
        highlightColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.HIGHLIGHT);

        // A name absent from the query yields index -1, so every query passed in must include all
        // four cover columns.
        coverThumbnailLocalPathColumnIndex = mCursor.getColumnIndex("cover_thumbnail_local_path");
        coverMimeTypeColumnIndex = mCursor.getColumnIndex("cover_mime_type");
        coverThumbnailUrlColumnIndex = mCursor.getColumnIndex("cover_thumbnail_url");
        coverBeginTimeColumnIndex = mCursor.getColumnIndex("cover_begin_time");
    }
}
