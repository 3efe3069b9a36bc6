package com.selsarel.main.ui.presenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.facebook.appevents.l_2;

import app.mvp.base.BasePresenter;
import contract.WebBrowserManageTabCallback;
import contract.WebBrowserManageTabView;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;
import app.media.helper.WebBrowserTabController;
import app.media.DownloadRecord;
import app.media.SelectionState;
import app.mvp.MvpView;
import app.presenter.tasks.LoadLastTabIdTask;
import app.presenter.tasks.LoadTabGroupTask;
import app.presenter.tasks.NotifyTabCountTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the tab management screen. It loads tab groups and the position of the current tab,
 * reports tab counts and looks up the last tab id.
 */
public class WebBrowserManageTabPresenter extends BasePresenter implements WebBrowserManageTabCallback {
    public TabGroupLoader loadTask;
    public WebBrowserTabController tabGroupDb;

    @Override
    public void notifyTabCount() {
        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) {
            return;
        }

        WebBrowserTabController tabGroupDb;
        tabGroupDb = WebBrowserTabController.getInstance(customView.getContext());
        NotifyTabCountTask task = new NotifyTabCountTask(tabGroupDb, customView);
        // The tab count uses the high-priority pool, while the other loads here use the normal
        // pool.
        ThreadPoolExecutors.HIGH_PRIORITY.execute(task);
    }

    @Override
    public void onDetach() {
        TabGroupLoader loadTask = this.loadTask;
        // Only a loader in RUNNING state is cancelled. A pending or finished one is left alone.
        if (loadTask != null && loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            this.loadTask.cancel(true);
        }
    }

    @Override
    public void onViewBound(MvpView mvpView) {
        tabGroupDb = WebBrowserTabController.getInstance(((WebBrowserManageTabView) mvpView).getContext());
    }

    @Override
    public void loadTabGroups() {
        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) {
            return;
        }

        customView.getContext();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new com.vungle.ads.internal.util.g_2(this , 1));
    }

    @Override
    public void loadTabList() {
        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) {
            return;
        }

        Context context = customView.getContext();
        // -1 is returned when no current tab id is saved. The loader then skips the position
        // search and reports index -1.
        long d = AnalyticsTracker.PREFS.getLong(customView.getContext(), "current_tab_id", -1L);
        this.loadTask = new TabGroupLoader(context, d);
        // THREAD_POOL_EXECUTOR lets the loader run alongside other AsyncTasks instead of waiting
        // on the default serial executor.
        this.loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    @Override
    public void clearTabCache() {
        // This clears only the in-memory cache. tabGroupDb is set in onViewBound, so a view must
        // have been bound first.
        tabGroupDb.tabCache.clear();
    }

    @Override
    public void refreshTabs() {
        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) {
            return;
        }

        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new l_2(1, this, customView.getContext()));
    }

    @Override
    public void loadLastTabId(long j) {
        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) {
            return;
        }

        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadLastTabIdTask(j, this, WebBrowserTabController.getInstance(customView.getContext())));
    }

    @Override
    public void loadTabGroup(long j) {

        WebBrowserManageTabView customView = (WebBrowserManageTabView) this.view;
        if (customView == null) return;

        WebBrowserTabController tabController = WebBrowserTabController.getInstance(customView.getContext());
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadTabGroupTask(j, this, tabController));
    }

    /**
     * Reads every row of tab_group_with_tab_view and turns each row into a group holding exactly
     * one record. selectedIndex marks the row whose tab_id equals targetTabId.
     */
    @SuppressLint("StaticFieldLeak")
    public final class TabGroupLoader extends AsyncTask {
        public final WebBrowserTabController dbHelper;
        /**
         * -1 means the target tab was not found, or no search was made.
         */
        public int selectedIndex = -1;
        public final long targetTabId;

        public TabGroupLoader(Context context, long j) {
            this.dbHelper = WebBrowserTabController.getInstance(context);
            this.targetTabId = j;
        }

        @Override
        public final Object doInBackground(Object[] voidArr) {
            WebBrowserTabController controller = this.dbHelper;
            ArrayList list = new ArrayList<>();
            // try-with-resources closes the cursor even if reading a row throws.
            try (Cursor cursor = controller.dao.openHelper.getReadableDatabase()
                    .query("tab_group_with_tab_view", null, null, null, null, null, null)) {
                // A null cursor or an empty view produces an empty list.
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndex("_id"));
                        cursor.getInt(cursor.getColumnIndex("order_id"));
                        String title = cursor.getString(cursor.getColumnIndex("title"));
                        int tabOrderId = cursor.getInt(cursor.getColumnIndex("tab_order_id"));
                        String favIconLocalPath = cursor.getString(cursor.getColumnIndex("fav_icon_local_path"));
                        String thumbnailLocalPath = cursor.getString(cursor.getColumnIndex("thumbnail_local_path"));
                        long tabId = cursor.getLong(cursor.getColumnIndex("tab_id"));
                        DownloadRecord record = new DownloadRecord();
                        // startTime carries the tab id, and the search below matches against it.
                        record.startTime = tabId;
                        record.groupId = id;
                        record.title = title;
                        record.tabOrderId = tabOrderId;
                        record.favIconLocalPath = favIconLocalPath;
                        record.thumbnailLocalPath = thumbnailLocalPath;
                        SelectionState group = new SelectionState();
                        group.id = id;
                        group.selectedItems.add(record);
                        list.add(group);
                    } while (cursor.moveToNext());
                }
            }
            long j = this.targetTabId;
            // A zero or negative id, including the -1 default, means there is no current tab, so
            // no position is searched.
            if (j <= 0) {
                return list;
            }
            // Remember the position of the group holding the current tab
            for (int i = 0; i < list.size(); i++) {
                ArrayList arrayList = ((SelectionState) list.get(i)).selectedItems;
                // The first matching group wins. For example, if tab 42 is in the third row,
                // selectedIndex becomes 2. Every group built above holds one record, so get(0) is
                // present.
                if (arrayList != null && arrayList.get(0) != null && ((DownloadRecord) ((SelectionState) list.get(i)).selectedItems.get(0)).startTime == j) {
                    this.selectedIndex = i;
                    return list;
                }
            }
            return list;
        }

        @Override
        public final void onPostExecute(Object obj) {
            List list = (List) obj;
            // onPostExecute runs on the main thread. If the view is already detached, the result
            // is dropped.
            WebBrowserManageTabView presenterView = (WebBrowserManageTabView) WebBrowserManageTabPresenter.this.view;
            if (presenterView == null) return;
            // The list may be empty, and the index may be -1 when no group holds the current tab.
            presenterView.showTabGroups(this.selectedIndex, list);
        }
    }
}
