/*
 * Wraps a browser-history cursor for display code. Column positions are looked up once in the
 * constructor and then reused for every row. getModel returns only id and host, while url and
 * title come from separate getters on the current row.
 */
package com.selsarel.main.db;

import android.database.Cursor;

import com.selsarel.main.model.BrowserHistoryData;
import com.welvelix.common.db.CursorHolder;

public class BrowserHistoryUICacheCursorHolder extends CursorHolder<BrowserHistoryData> {
    private final int mIdIndex;
    private final int mUrlIndex;
    private final int mHostIndex;
    private final int mTitleIndex;

    public BrowserHistoryUICacheCursorHolder(Cursor cursor) {
        super(cursor);
        // getColumnIndex gives -1 for a column missing from the cursor's projection. The cursor
        // should therefore come from a query that selects all four columns, as getBrowserHistories
        // does.
        mIdIndex = cursor.getColumnIndex(BrowserHistoryTable.Columns._ID);
        mUrlIndex = cursor.getColumnIndex(BrowserHistoryTable.Columns.URL);
        mHostIndex = cursor.getColumnIndex(BrowserHistoryTable.Columns.HOST);
        mTitleIndex = cursor.getColumnIndex(BrowserHistoryTable.Columns.TITLE);
    }

    @Override
    public BrowserHistoryData getModel() {
        // The values come from whichever row the cursor is on, so the caller must position the
        // cursor first.
        BrowserHistoryData data = new BrowserHistoryData();
        data.setId(mCursor.getInt(mIdIndex));
        data.setHost(mCursor.getString(mHostIndex));
        return data;
    }

    public String getUrl() {
        return mCursor.getString(mUrlIndex);
    }

    public String getTitle() {
        return mCursor.getString(mTitleIndex);
    }
}
