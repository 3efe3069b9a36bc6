/*
 * Finds the id of the last row in the tab table for one tab group and posts it in a RemoveTabTask
 * through AppContext.post. The result stays -1 when the query yields no cursor or no rows. The
 * cursor is closed on both the normal and the throwing path, and the exception is rethrown after
 * closing.
 */
package app.presenter.tasks;

import android.database.Cursor;

import com.selsarel.main.ui.presenter.WebBrowserManageTabPresenter;

import com.welvelix.common.AppContext;
import app.database.TabDao;
import app.media.helper.WebBrowserTabController;

public final class LoadLastTabIdTask implements Runnable {
    public final WebBrowserManageTabPresenter presenter;
    public final WebBrowserTabController tabManager;
    public final long tabGroupId;

    public LoadLastTabIdTask(long tabGroupId, WebBrowserManageTabPresenter presenter, WebBrowserTabController tabManager) {
        this.presenter = presenter;
        this.tabManager = tabManager;
        this.tabGroupId = tabGroupId;
    }

    @Override
    public final void run() {
        WebBrowserTabController webBrowserTabController = this.tabManager;
        long groupId = this.tabGroupId;
        TabDao tabDatabase = webBrowserTabController.tabDatabase;
        tabDatabase.getClass();
        long lastTabId = -1L;
        Cursor cursor = null;
        try {
            cursor = tabDatabase.getDbHelper().getReadableDatabase().query("tab", new String[]{"_id"}, "tab_group_id = ? ", new String[]{String.valueOf(groupId)}, null, null, null);
            // moveToLast takes the final row in the query's order; no ORDER BY is given, so that
            // is whatever order the database returns.
            if (cursor != null && cursor.moveToLast()) {
                lastTabId = cursor.getLong(0);
            }
        } catch (Throwable e) {
            if (cursor != null) {
                cursor.close();
            }
            throw e;
        }
        if (cursor != null) {
            cursor.close();
        }
        AppContext.post(new RemoveTabTask(this.presenter, lastTabId));
    }
}
