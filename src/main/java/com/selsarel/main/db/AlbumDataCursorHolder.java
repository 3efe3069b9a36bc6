/*
 * Wraps an album query cursor. Column indexes are resolved once in the constructor, and getModel
 * builds an Album from whatever row the caller has moved the cursor to.
 */
package com.selsarel.main.db;

import android.database.Cursor;

import com.selsarel.main.model.Album;
import com.welvelix.common.db.CursorHolder;

public class AlbumDataCursorHolder extends CursorHolder<Album> {
    private int idColumnIndex;
    private int nameColumnIndex;
    private int childFileCountColumnIndex;
    private int coverTaskIdColumnIndex;
    private int lockedColumnIndex;
    private int sortColumnIndex;
    private int displayModelColumnIndex;
    private int highlightModelColumnIndex;

    public AlbumDataCursorHolder(Cursor cursor) {
        super(cursor);

        // A column missing from the query gets index -1, so such a query cannot be read through
        // getModel.
        initColumnIndex();
    }

    public int getSortType() {
        // Reads only the sort type of the current row, without building a whole Album.
        return mCursor.getInt(sortColumnIndex);
    }

    @Override
    public Album getModel() {
        Album album = new Album();
        album.setId(mCursor.getInt(idColumnIndex));
        album.setName(mCursor.getString(nameColumnIndex));
        album.setChildFileCount(mCursor.getInt(childFileCountColumnIndex));
        album.setCoverTaskId(mCursor.getInt(coverTaskIdColumnIndex));
        // Only a stored value of exactly 1 counts as locked; the same rule applies to highlight
        // below.
        album.setLocked(mCursor.getInt(lockedColumnIndex) == 1);
        album.setSortType(mCursor.getInt(sortColumnIndex));
        album.setDisplayModel(mCursor.getString(displayModelColumnIndex));
        album.setHighlight(mCursor.getInt(highlightModelColumnIndex) == 1);
        return album;
    }

    private void initColumnIndex() {
        idColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns._ID);
        nameColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.NAME);
        childFileCountColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.CHILD_FILE_COUNT);
        coverTaskIdColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.COVER_TASK_ID);
        lockedColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.LOCKED);
        sortColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.SORT_TYPE);
        displayModelColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.DISPLAY_MODE);
        highlightModelColumnIndex = mCursor.getColumnIndex(AlbumTable.Columns.HIGHLIGHT);
    }
}
