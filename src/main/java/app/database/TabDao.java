/*
 * Reads rows of the tab table. readTab maps the current cursor row onto a TabInfo, and getTabById
 * uses it for a single lookup. getTabIdsInGroup collects only the ids of a group's tabs. Both
 * queries close their cursor in a finally block, so it is released on return or exception.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.Nullable;

import com.selsarel.common.db.BaseDao;
import com.selsarel.main.model.TabInfo;

public final class TabDao extends BaseDao {
    public TabDao(Context context) {
        super(context);
    }

    /**
     * The cursor must already be on a row. getColumnIndexOrThrow throws IllegalArgumentException
     * for any column missing from the projection, so callers must query all columns.
     */
    public static TabInfo readTab(Cursor cursor) {
        TabInfo tabInfo = new TabInfo();
        tabInfo.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
        tabInfo.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
        tabInfo.setTabGroupId(cursor.getLong(cursor.getColumnIndexOrThrow("tab_group_id")));
        tabInfo.setThumbnailLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("thumbnail_local_path")));
        tabInfo.setOpenerTabId(cursor.getLong(cursor.getColumnIndexOrThrow("opener_tab_id")));
        tabInfo.setFavIconLocalPath(cursor.getString(cursor.getColumnIndexOrThrow("fav_icon_local_path")));
        tabInfo.setOrderId(cursor.getInt(cursor.getColumnIndexOrThrow("order_id")));
        return tabInfo;
    }

    public final TabInfo getTabById(long tabId) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper().getReadableDatabase().query("tab", null, "_id = ? ", new String[]{String.valueOf(tabId)}, null, null, null);
            // _id is the primary key, so at most one row matches; no match returns null.
            if (cursor != null && cursor.moveToLast()) {
                return readTab(cursor);
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    public final long[] getTabIdsInGroup(long groupId) {
        Cursor cursor = null;
        try {
            cursor = getDbHelper().getReadableDatabase().query("tab", new String[]{"_id"}, "tab_group_id = ? ", new String[]{String.valueOf(groupId)}, null, null, null);
            if (cursor != null) {
                // The array is sized from the row count, so a group without tabs yields an empty
                // array rather than null. No ordering is requested, so the ids come in database
                // order.
                long[] tabIds = new long[cursor.getCount()];
                if (cursor.moveToFirst()) {
                    int index = 0;
                    do {
                        tabIds[index] = cursor.getLong(0);
                        index++;
                    } while (cursor.moveToNext());
                }
                return tabIds;
            }
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
