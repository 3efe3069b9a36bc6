/*
 * Wraps a cursor over browser history rows and finds the _id, url, host and title column positions
 * once, so each row can be read by index.
 */
package app.database;

import android.database.Cursor;

import app.media.SimpleTextItem;
import app.database3.DownloadTaskCursor;

public final class BrowserHistoryCursor extends DownloadTaskCursor<SimpleTextItem> {
    public final int idColumn;
    public final int urlColumn;
    public final int hostColumn;
    public final int titleColumn;

    public BrowserHistoryCursor(Cursor cursor) {
        super(cursor);
        // getColumnIndex gives -1 for a column the query did not select, so any of these fields
        // may hold -1.
        this.idColumn = cursor.getColumnIndex("_id");
        this.urlColumn = cursor.getColumnIndex("url");
        this.hostColumn = cursor.getColumnIndex("host");
        this.titleColumn = cursor.getColumnIndex("title");
    }
}
