/*
 * Wraps a possibly null Cursor so that navigation, counting and closing treat null as an empty
 * result, and reads the row id from the _id column.
 */
package app.database3;

import android.database.Cursor;

import java.io.Closeable;

public abstract class DownloadTaskCursor<T> implements Closeable {

    public final Cursor cursor;

    public DownloadTaskCursor(Cursor cursor) {
        this.cursor = cursor;
    }

    public final boolean moveToFirst() {
        return cursor != null && cursor.moveToFirst();
    }

    public final boolean moveToNext() {
        return cursor != null && cursor.moveToNext();
    }

    public final void seekTo(int position) {
        if (cursor != null) {
            cursor.moveToPosition(position);
        }
    }

    public final int getCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    /**
     * Needs a non-null cursor positioned on a row; a result without an _id column raises
     * IllegalArgumentException.
     */
    public long getId() {
        Cursor cursor = this.cursor;
        int columnIndex = cursor.getColumnIndex("_id");
        if (columnIndex < 0) {
            throw new IllegalArgumentException("No Column:_id");
        }
        return cursor.getLong(columnIndex);
    }

    @Override
    public final void close() {
        if (cursor == null) {
            return;
        }
        cursor.close();
    }
}
