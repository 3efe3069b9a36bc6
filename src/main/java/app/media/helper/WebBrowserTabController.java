/*
 * Manages browser tabs kept in SQLite in tab and tab_group tables, the current tab id stored in
 * preferences under "current_tab_id", and each tab's thumbnail, favicon and web view record files.
 * createTab gives every new tab its own group. Closing the last tab of a group closes the whole
 * group: this first moves the current tab elsewhere if it was in that group, then removes each
 * tab's files and finally the group row. File cleanup reads paths from tab rows, so it must run
 * while those rows exist. clearAll empties the tab directories, resets the current id to 0 and
 * deletes all groups, after which ensureCurrentTab creates a fresh tab.
 */
package app.media.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.annotation.Nullable;

import app.ads2.AdDebugLog;
import app.database.TabDao;
import app.database.TabGroupDao;
import app.database.TabHistoryDao;
import com.selsarel.main.model.TabInfo;
import keys.PrefixedKeys;
import app.util2.FileUtils;
import app.media3.LogPathMapper;
import app.logging.Logger2;

import java.io.File;
import java.util.HashMap;

public final class WebBrowserTabController {
    public static final Logger2 logger = new Logger2("WebBrowserTabController");
    public static volatile WebBrowserTabController instance = null;
    public final Context context;
    public final HashMap tabCache = new HashMap();
    public final TabDao tabDatabase;
    public final TabGroupDao tabGroupDatabase;
    public final TabHistoryDao sessionDatabase;

    public WebBrowserTabController(Context context) {
        this.context = context;
        this.tabDatabase = new TabDao(context);
        this.tabGroupDatabase = new TabGroupDao(context);
        this.sessionDatabase = new TabHistoryDao(context);
    }

    /**
     * Double-checked locking on the volatile field creates the controller once with the
     * application context; later context arguments are ignored.
     */
    public static WebBrowserTabController getInstance(Context context) {
        if (instance == null) {
            synchronized (WebBrowserTabController.class) {
                if (instance == null) {
                    instance = new WebBrowserTabController(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // Creates a new tab group with one tab in it and makes that tab current
    public final long createTab(long openerTabId) {
        // The group row is inserted first because the tab row stores the group's generated id in
        // tab_group_id.
        SQLiteDatabase database = this.tabGroupDatabase.getDbHelper().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("order_id", Integer.valueOf(0));
        long groupId = database.insert("tab_group", null, values);

        TabInfo tab = new TabInfo();
        tab.setTabGroupId(groupId);
        tab.setOpenerTabId(openerTabId);

        SQLiteDatabase database2 = this.tabDatabase.getDbHelper().getWritableDatabase();
        ContentValues values2 = new ContentValues();
        values2.put("tab_group_id", Long.valueOf(tab.getTabGroupId()));
        // Title, icon paths and order come from a freshly built TabInfo, so they hold its
        // defaults.
        values2.put("title", tab.getTitle());
        values2.put("opener_tab_id", Long.valueOf(tab.getOpenerTabId()));
        values2.put("fav_icon_local_path", tab.getFavIconLocalPath());
        values2.put("thumbnail_local_path", tab.getThumbnailLocalPath());
        values2.put("order_id", Integer.valueOf(tab.getOrderId()));
        long tabId = database2.insert("tab", null, values2);

        AnalyticsTracker.PreferenceManager.putLong(this.context, "current_tab_id", tabId);
        return tabId;
    }

    public final void deleteTab(long tabId) {
        // Removes the tab's thumbnail, favicon and web view record files but no database rows;
        // both paths come from the tab's row, so they are found only while that row exists.
        String thumbnailPath = getThumbnailPath(tabId);
        if (thumbnailPath != null) {
            File file = new File(thumbnailPath);
            if (file.exists() && !file.delete()) {
                app.media3.LogPathMapper.logPathError(file, new StringBuilder("Failed to delete file: "), logger, null);
            }
        }
        String favIconPath = getFavIconPath(tabId);
        if (favIconPath != null) {
            File file2 = new File(favIconPath);
            if (!file2.delete()) {
                app.media3.LogPathMapper.logPathError(file2, new StringBuilder("Failed to delete file: "), logger, null);
            }
        }
        TabStorage tabStorage = TabStorage.getInstance(this.context);
        File dir = new File(Directories.getWebViewRecordDir(tabStorage.context));
        // The record file name is built by PrefixedKeys from the tab id and the "tab_" prefix.
        FileUtils.deleteIfExists(new File(dir, PrefixedKeys.build(tabId, "tab_")));
    }

    public final boolean ensureCurrentTab() {
        // A stored id of 0, or one whose row is gone, counts as no current tab; in that case a new
        // tab without an opener is created and made current, and true is returned.
        long tabId = AnalyticsTracker.getCurrentTabId(this.context);
        TabInfo tab = this.tabDatabase.getTabById(tabId);
        if (tabId > 0 && tab != null) {
            return false;
        }
        logger.info("Current tab id is 0. Try to initialize.");
        createTab(0L);
        return true;
    }

    public final int countTabGroups() {
        // Counts every tab_group row; the cursor is closed on both the normal path and the
        // exception path, and a failing close is attached as a suppressed exception.
        Cursor query = this.tabGroupDatabase.getDbHelper().getReadableDatabase().query("tab_group", null, null, null, null, null, null);
        int count;
        try {
            count = query.getCount();
        } catch (Throwable e) {
            if (query != null) {
                try {
                    query.close();
                } catch (Throwable suppressed) {
                    e.addSuppressed(suppressed);
                }
            }
            throw e;
        }
        query.close();
        return count;
    }

    @Nullable
    public final String getFavIconPath(long tabId) {
        TabDao tabDao = this.tabDatabase;
        Cursor cursor = null;
        try {
            // Reads this tab's fav_icon_local_path; the result is null when no row has that id,
            // and the cursor is closed on every path.
            cursor = tabDao.getDbHelper().getReadableDatabase().query("tab", new String[]{"fav_icon_local_path"}, "_id = ?", new String[]{String.valueOf(tabId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    public final long getPreviousTabId(long tabId) {
        TabDao tabDao = this.tabDatabase;
        Cursor cursor = null;
        try {
            // Sorting ids descending makes the first row the largest id below tabId; for ids 3, 7
            // and 9 with tabId 7 it returns 3, and it returns 0 when no id is smaller.
            cursor = tabDao.getDbHelper().getReadableDatabase().query("tab", new String[]{"_id"}, "_id < ?", new String[]{String.valueOf(tabId)}, null, null, "_id DESC");
            if (cursor != null && cursor.moveToFirst()) {
                long previousId = cursor.getLong(0);
                cursor.close();
                return previousId;
            }
            if (cursor != null) {
                cursor.close();
            }
            return 0L;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    public final long getNextTabId(long tabId) {
        TabDao tabDao = this.tabDatabase;
        Cursor cursor = null;
        try {
            // Without an ORDER BY, the first matching row follows SQLite's row order, so the
            // result is some id above tabId rather than a guaranteed nearest one; 0 means there is
            // none.
            cursor = tabDao.getDbHelper().getReadableDatabase().query("tab", new String[]{"_id"}, "_id > ?", new String[]{String.valueOf(tabId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                long nextId = cursor.getLong(0);
                cursor.close();
                return nextId;
            }
            if (cursor != null) {
                cursor.close();
            }
            return 0L;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    @Nullable
    public final String getThumbnailPath(long tabId) {
        TabDao tabDao = this.tabDatabase;
        Cursor cursor = null;
        try {
            // Same lookup as getFavIconPath but for the thumbnail column; null when the tab row is
            // absent.
            cursor = tabDao.getDbHelper().getReadableDatabase().query("tab", new String[]{"thumbnail_local_path"}, "_id = ?", new String[]{String.valueOf(tabId)}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                cursor.close();
                return path;
            }
            if (cursor != null) {
                cursor.close();
            }
            return null;
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
    }

    public final void clearAll() {
        Context context = this.context;
        // Only plain files in the thumbnail and favicon directories are deleted, and
        // subdirectories stay; listFiles returns null for a missing directory, which skips the
        // loop.
        File file = new File(Directories.getTabThumbnailDir(context));
        File[] listFiles2 = file.listFiles();
        if (file.exists() && file.isDirectory() && listFiles2 != null) {
            for (File file2 : listFiles2) {
                if (file2.isFile()) {
                    file2.delete();
                }
            }
        }
        File file3 = new File(Directories.getFavIconDir(context));
        File[] listFiles3 = file3.listFiles();
        if (file3.exists() && file3.isDirectory() && listFiles3 != null) {
            for (File file4 : listFiles3) {
                if (file4.isFile()) {
                    file4.delete();
                }
            }
        }
        TabStorage tabStorage = TabStorage.getInstance(context);
        File dir = new File(Directories.getWebViewRecordDir(tabStorage.context));
        // Every entry of the web view record directory is deleted and each result is logged;
        // File.delete fails on a non-empty directory.
        File[] listFiles4 = dir.listFiles();
        if (listFiles4 != null) {
            for (File file5 : listFiles4) {
                if (file5.exists()) {
                    AdDebugLog.logBoolean("delete contents ", file5.delete(), TabStorage.logger);
                }
            }
        }
        // Resetting the current id to 0 makes the next ensureCurrentTab call create a new tab.
        AnalyticsTracker.PreferenceManager.putLong(context, "current_tab_id", 0L);
        this.tabGroupDatabase.getDbHelper().getWritableDatabase().delete("tab_group", null, null);
    }

    public final void closeTab(long tabId) {
        TabDao tabDao = this.tabDatabase;
        SQLiteOpenHelper openHelper = tabDao.getDbHelper();
        Cursor cursor = null;
        // groupId stays -1 when no row has this tab id; moveToLast takes the last matching row.
        long groupId = -1;
        try {
            cursor = openHelper.getReadableDatabase().query("tab", new String[]{"tab_group_id"}, "_id = ? ", new String[]{String.valueOf(tabId)}, null, null, null);
            if (cursor != null && cursor.moveToLast()) {
                groupId = cursor.getLong(0);
                cursor.close();
            } else if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        // The last tab of a group is closed by removing its whole group
        long[] tabIds = this.tabDatabase.getTabIdsInGroup(groupId);
        // If the group holds only this tab, for example ids [12] for tab 12, the whole group
        // closes; for [12, 15], only tab 12's row is deleted and deleteTab then runs for it.
        if (tabIds != null && tabIds.length == 1 && tabIds[0] == tabId) {
            closeTabGroup(groupId);
        } else {
            openHelper.getReadableDatabase().delete("tab", "_id = ?", new String[]{String.valueOf(tabId)});
            deleteTab(tabId);
        }
    }

    // Returns true when the current tab belonged to the closed group and another tab was made current
    public final boolean closeTabGroup(long groupId) {
        Context context = this.context;
        // When the current tab is in the closing group, the next current tab is its opener if that
        // tab still exists, otherwise the nearest smaller id, otherwise a larger id, otherwise 0.
        long currentTabId = AnalyticsTracker.getCurrentTabId(context);
        TabInfo currentTab = this.tabDatabase.getTabById(currentTabId);
        boolean currentTabClosed = true;
        if (currentTab != null && currentTab.getTabGroupId() == groupId) {
            long openerTabId = currentTab.getOpenerTabId();
            long nextTabId = this.tabDatabase.getTabById(openerTabId) != null ? openerTabId : 0L;
            if (nextTabId <= 0) {
                nextTabId = getPreviousTabId(currentTabId);
            }
            if (nextTabId <= 0) {
                nextTabId = getNextTabId(currentTabId);
            }
            AnalyticsTracker.PreferenceManager.putLong(context, "current_tab_id", nextTabId);
        } else {
            currentTabClosed = false;
        }
        long[] tabIds = this.tabDatabase.getTabIdsInGroup(groupId);
        // Files are removed for each tab while its row still exists, and only then is the group
        // row deleted.
        if (tabIds != null) {
            for (long id : tabIds) {
                deleteTab(id);
            }
        }
        this.tabGroupDatabase.getDbHelper().getWritableDatabase().delete("tab_group", "_id = ?", new String[]{String.valueOf(groupId)});
        return currentTabClosed;
    }
}
