/*
 * Presents the tab manager of the web browser. It loads all tab groups with their tab, reports the
 * tab count, opens, selects and closes tabs, and clears the thumbnail cache. loadData reads the
 * saved current tab id from preferences and starts a TabGroupLoader. The loader reads
 * tab_group_with_tab_view in the background and returns the list together with the index of the
 * group holding that tab. Other actions hand work to task classes or lambdas on the thread pools
 * and report to the view on the main thread. onViewBound sets tabGroupDb, which addNewTab and
 * clearTabThumbnailCache need.
 */
package com.selsarel.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import app.mvp.base.BasePresenter;
import com.selsarel.main.ui.contract.WebBrowserManageTabContract;
import com.selsarel.main.ui.contract.WebBrowserManageTabContract.V;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;
import com.selsarel.main.model.TabGroup;
import com.selsarel.main.model.TabInfo;
import app.mvp.MvpView;
import app.presenter.tasks.LoadLastTabIdTask;
import app.presenter.tasks.LoadTabGroupTask;
import app.presenter.tasks.NotifyTabCountTask;
import app.presenter.tasks.NotifyTabRemovedTask;

import java.util.ArrayList;
import java.util.List;

public class WebBrowserManageTabPresenter extends BasePresenter implements WebBrowserManageTabContract.P {
    /**
     * Most recent loader, replaced by each loadData call; onDetach cancels it only while it is
     * still running.
     */
    public TabGroupLoader loadTask;
    public WebBrowserTabController tabGroupDb;

    @Override
    public void updateTabCountAsync() {
        V customView = (V) this.view;
        if (customView == null) {
            return;
        }

        WebBrowserTabController tabGroupDb;
        tabGroupDb = WebBrowserTabController.getInstance(customView.getContext());
        // The controller and the view both go to NotifyTabCountTask, which runs on the
        // high-priority pool rather than the normal one.
        NotifyTabCountTask task = new NotifyTabCountTask(tabGroupDb, customView);
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }

    @Override
    public void onDetach() {
        TabGroupLoader loadTask = this.loadTask;
        // A loader that has not started or has already finished is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onViewBound(MvpView mvpView) {
        tabGroupDb = WebBrowserTabController.getInstance(((V) mvpView).getContext());
    }

    @Override
    public void addNewTab() {
        V customView = (V) this.view;
        if (customView == null) {
            return;
        }

        customView.getContext();
        // A new tab with no opener becomes the current one; the view is then told its id.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> AppContext.post(new NotifyTabRemovedTask(this, tabGroupDb.createTab(0L))));
    }

    @Override
    public void loadData() {
        V customView = (V) this.view;
        if (customView == null) {
            return;
        }

        Context context = customView.getContext();
        // -1 when no tab id was saved; the loader treats any id at or below 0 as no selection.
        long savedTabId = AnalyticsTracker.PREFS.getLong(customView.getContext(), "current_tab_id", -1L);
        this.loadTask = new TabGroupLoader(context, savedTabId);
        // Runs on the shared thread-pool executor instead of the default serial executor of
        // AsyncTask, so it does not wait behind other AsyncTasks.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void clearTabThumbnailCache() {
        // Needs onViewBound to have run first, since tabGroupDb is set only there.
        tabGroupDb.tabCache.clear();
    }

    @Override
    public void closeAllTabs() {
        V customView = (V) this.view;
        if (customView == null) {
            return;
        }

        Context context = customView.getContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            WebBrowserTabController controller = WebBrowserTabController.getInstance(context);
            // The ids are read before clearAll, whose tab_group delete cascades to every tab row.
            ArrayList<Long> ids = new ArrayList<>();
            try (Cursor cursor = controller.tabDatabase.getDbHelper().getReadableDatabase()
                    .query("tab", new String[]{"_id"}, null, null, null, null, null)) {
                // A null cursor or an empty table leaves the id list empty, and clearAll still
                // runs.
                while (cursor != null && cursor.moveToNext()) {
                    ids.add(cursor.getLong(0));
                }
            }
            controller.clearAll();
            // Copied into a primitive array for the view; for example, ids 3, 7 and 9 become {3,
            // 7, 9}.
            long[] closedTabIds = new long[ids.size()];
            for (int i = 0; i < closedTabIds.length; i++) {
                closedTabIds[i] = ids.get(i);
            }
            // The view is read again on the main thread, so the closed ids are dropped if it is
            // gone.
            AppContext.post(() -> {
                V presenterView = (V) this.view;
                if (presenterView != null) {
                    presenterView.afterCloseAllTabs(closedTabIds);
                }
            });
        });
    }

    @Override
    public void handleItemClick(long clickedTabId) {
        V customView = (V) this.view;
        if (customView == null) {
            return;
        }

        // The clicked id, this presenter and the controller are handed to LoadLastTabIdTask on the
        // normal pool.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadLastTabIdTask(clickedTabId, this, WebBrowserTabController.getInstance(customView.getContext())));
    }

    @Override
    public void handleCloseTab(long removeTabId) {

        V customView = (V) this.view;
        if (customView == null) return;

        WebBrowserTabController tabController = WebBrowserTabController.getInstance(customView.getContext());
        // The tab id to remove goes to LoadTabGroupTask together with this presenter and the
        // controller.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadTabGroupTask(removeTabId, this, tabController));
    }

    @SuppressLint("StaticFieldLeak")
    public final class TabGroupLoader extends AsyncTask {
        public final WebBrowserTabController dbHelper;
        /**
         * Stays -1 unless the first tab of some group matches targetTabId.
         */
        public int selectedIndex = -1;
        public final long targetTabId;

        public TabGroupLoader(Context context, long tabId) {
            this.dbHelper = WebBrowserTabController.getInstance(context);
            this.targetTabId = tabId;
        }

        @Override
        public final Object doInBackground(Object[] voidArr) {
            WebBrowserTabController controller = this.dbHelper;
            ArrayList list = new ArrayList<>();
            try (Cursor cursor = controller.tabDatabase.getDbHelper().getReadableDatabase()
                    .query("tab_group_with_tab_view", null, null, null, null, null, null)) {
                // A null cursor or an empty view yields an empty list, which is still delivered.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor.getInt(cursor.getColumnIndex("order_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        int tabOrderId = cursor.getInt(cursor.getColumnIndex("tab_order_id"));
                        String favIconLocalPath = cursor.getString(cursor.getColumnIndex("fav_icon_local_path"));
                        String thumbnailLocalPath = cursor.getString(cursor.getColumnIndex("thumbnail_local_path"));
                        long tabId = cursor.getLong(cursor.getColumnIndex("tab_id"));
                        TabInfo record = new TabInfo();
                        // The search below matches the tab id.
                        record.setId(tabId);
                        // The row's _id is used as the group id of both the tab and its group.
                        record.setTabGroupId(id);
                        record.setTitle(title);
                        record.setOrderId(tabOrderId);
                        record.setFavIconLocalPath(favIconLocalPath);
                        record.setThumbnailLocalPath(thumbnailLocalPath);
                        // Each row becomes its own group with a single tab, so two rows with the
                        // same _id give two separate groups.
                        TabGroup group = new TabGroup();
                        group.setGroupId(id);
                        group.addTab(record);
                        list.add(group);
                    } while (cursor.moveToNext());
                }
            }
            long currentTabId = this.targetTabId;
            // An id of 0 or below, such as the -1 default, skips the search and leaves
            // selectedIndex at -1.
            if (currentTabId <= 0) {
                return list;
            }
            // Remember the position of the group holding the current tab
            for (int i = 0; i < list.size(); i++) {
                List<TabInfo> arrayList = ((TabGroup) list.get(i)).getTabList();
                if (arrayList != null && arrayList.get(0) != null && arrayList.get(0).getTabId() == currentTabId) {
                    this.selectedIndex = i;
                    return list;
                }
            }
            return list;
        }

        @Override
        public final void onPostExecute(Object result) {
            List list = (List) result;
            V presenterView = (V) WebBrowserManageTabPresenter.this.view;
            // A result that arrives after the view is gone is discarded.
            if (presenterView == null) return;
            presenterView.showData(list, this.selectedIndex);
        }
    }
}
