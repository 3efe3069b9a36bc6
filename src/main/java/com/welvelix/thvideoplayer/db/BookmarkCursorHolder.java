/*
 * Wraps a bookmark cursor. It resolves column positions once at construction, then reads the
 * cursor's current row either as a whole Bookmark or field by field. Cached positions assume the
 * cursor keeps the same columns. The getters follow the cursor, so the caller moves it between
 * reads.
 */
package com.welvelix.thvideoplayer.db;

import android.database.Cursor;

import com.welvelix.common.db.CursorHolder;
import com.welvelix.thvideoplayer.model.Bookmark;

public class BookmarkCursorHolder extends CursorHolder<Bookmark> {
    private int idColumnIndex;
    private int videoPathColumnIndex;
    private int markPositionColumnIndex;
    private int nameColumnIndex;

    public BookmarkCursorHolder(Cursor cursor) {
        super(cursor);
        initColumnIndex();
    }

    @Override
    public Bookmark getModel() {
        Bookmark bookmark = new Bookmark();
        bookmark.setId(mCursor.getLong(idColumnIndex));
        bookmark.setVideoPath(mCursor.getString(videoPathColumnIndex));
        bookmark.setMarkPosition(mCursor.getLong(markPositionColumnIndex));
        bookmark.setName(mCursor.getString(nameColumnIndex));
        return bookmark;
    }

    /**
     * getColumnIndex returns -1 for a column the query did not select. The DAO passes null as the
     * column list, so all four columns are present.
     */
    private void initColumnIndex() {
        idColumnIndex = mCursor.getColumnIndex(BookmarkTable.Columns._ID);
        videoPathColumnIndex = mCursor.getColumnIndex(BookmarkTable.Columns.VIDEO_PATH);
        markPositionColumnIndex = mCursor.getColumnIndex(BookmarkTable.Columns.MARK_POSITION);
        nameColumnIndex = mCursor.getColumnIndex(BookmarkTable.Columns.NAME);
    }

    @Override
    public long getId() {
        return mCursor.getLong(idColumnIndex);
    }

    public String getVideoPath() {
        return mCursor.getString(videoPathColumnIndex);
    }

    public long getMarkPosition() {
        return mCursor.getLong(markPositionColumnIndex);
    }

    public String getName() {
        return mCursor.getString(nameColumnIndex);
    }

}
