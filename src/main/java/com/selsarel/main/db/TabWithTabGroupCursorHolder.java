/*
 * Wraps a cursor over tab_group_with_tab_view and records the position of each view column it
 * reads, looked up by the view's alias names. The "_id" and "order_id" positions refer to the
 * group columns, not the tab's, because the view aliases them that way.
 */
package com.selsarel.main.db;

import android.database.Cursor;

import com.selsarel.main.model.TabGroup;
import com.welvelix.common.db.CursorHolder;

public class TabWithTabGroupCursorHolder extends CursorHolder<TabGroup> {
    private int mIdColumnIndex;
    private int mGroupOrderIdColumnIndex;
    private int mTitleColumnIndex;
    private int mTabOrderIdColumnIndex;
    private int mFavIconLocalPathColumnIndex;
    private int mThumbnailLocalPathColumnIndex;

    public TabWithTabGroupCursorHolder(Cursor cursor) {
        super(cursor);
    }

    @Override
    public TabGroup getModel() {
        return null;
    }
    /**
     * Cursor.getColumnIndex returns -1 for a name missing from the cursor, so a position stays -1
     * if the query did not select that column.
     */
    private void initColumnIndex() {
        mIdColumnIndex = mCursor.getColumnIndex("_id");
        mGroupOrderIdColumnIndex = mCursor.getColumnIndex("order_id");
        mTitleColumnIndex = mCursor.getColumnIndex("title");
        mTabOrderIdColumnIndex = mCursor.getColumnIndex("tab_order_id");
        mFavIconLocalPathColumnIndex = mCursor.getColumnIndex("fav_icon_local_path");
        mThumbnailLocalPathColumnIndex = mCursor.getColumnIndex("thumbnail_local_path");
    }
}
