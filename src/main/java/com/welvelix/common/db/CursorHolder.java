package com.welvelix.common.db;

import android.database.Cursor;
import android.provider.BaseColumns;

import java.io.Closeable;

/**
 * Wraps a cursor and turns its current row into a model.
 */
public abstract class CursorHolder<T> implements Closeable {
    protected final Cursor mCursor;
    private final int mIdColumnIndex;

    public CursorHolder(Cursor cursor) {
        mCursor = cursor;
        mIdColumnIndex = cursor == null ? -1 : cursor.getColumnIndex(BaseColumns._ID);
    }

    /** The model of the current row. */
    public abstract T getModel();

    /** The _id of the current row, or -1 when the cursor has no _id column. */
    public long getId() {
        return mIdColumnIndex < 0 ? -1 : mCursor.getLong(mIdColumnIndex);
    }

    public Cursor getCursor() {
        return mCursor;
    }

    public int getCount() {
        return mCursor == null ? 0 : mCursor.getCount();
    }

    public int getPosition() {
        return mCursor == null ? -1 : mCursor.getPosition();
    }

    public boolean moveToFirst() {
        return mCursor != null && mCursor.moveToFirst();
    }

    public boolean moveToNext() {
        return mCursor != null && mCursor.moveToNext();
    }

    public boolean moveToPosition(int position) {
        return mCursor != null && mCursor.moveToPosition(position);
    }

    public boolean isClosed() {
        return mCursor == null || mCursor.isClosed();
    }

    @Override
    public void close() {
        if (mCursor != null && !mCursor.isClosed()) {
            mCursor.close();
        }
    }
}
