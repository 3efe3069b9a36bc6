package app.presenter.tasks;

import android.content.Context;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

import app.contract.BrowserTabsView;
import app.media.helper.WebBrowserTabController;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.model.TabInfo;
import com.welvelix.common.AppContext;

/**
 * Chooses which browser tab becomes current after a restart and posts the matching opener
 * runnable.
 */
public final class RestoreLastTabRunnable implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final BrowserTabsView view;
    public final Runnable callback;

    public RestoreLastTabRunnable(DownloadFromWebBrowserPresenter presenter, BrowserTabsView view, Runnable callback) {
        this.presenter = presenter;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public final void run() {
        BrowserTabsView view = this.view;
        DownloadFromWebBrowserPresenter presenter = this.presenter;

        WebBrowserTabController controller = WebBrowserTabController.getInstance(view.getContext());

        Context data = view.getContext();
        long tabId = AnalyticsTracker.getCurrentTabId(data);

        TabInfo currentTab = controller.tabDatabase.getTabById(tabId);
        // Back closes the stored tab, also when the home tab replaces it.
        controller.closeTab(tabId);
        // A missing tab or one without an opener resets the current tab to 0 and opens home
        // instead.
        if (!(currentTab != null && currentTab.getOpenerTabId() > 0)) {
            AnalyticsTracker.config.putLong(controller.context, "current_tab_id", 0L);
            AppContext.post(new OpenHomeTabRunnable(presenter, tabId, controller, callback));
            return;
        }

        long groupId = currentTab.getOpenerTabId();
        TabInfo GroupTab = controller.tabDatabase.getTabById(groupId);
        if (GroupTab == null) {
            long id;

            // Try to find Other Tab in same group and restore it
            long groupOtherTabId = -1;
            long[] groupTabIds = controller.tabDatabase.getTabIdsInGroup(currentTab.getTabGroupId());
            if (groupTabIds != null) {
                for (long groupTabId : groupTabIds) {
                    if (groupTabId != tabId) {
                        groupOtherTabId = groupTabId;
                    }
                }
            }
            // A same-group id of 0 counts as not found here, but a latest id of 0 is accepted
            // below, because only negative ids reset to home.
            if (groupOtherTabId > 0) {
                id = groupOtherTabId;
            } else {
                // If not find , then try to find latest Tab, no matter if same group
                long latestTabId = controller.getPreviousTabId(tabId);
                if (latestTabId <= 0) {
                    latestTabId = controller.getNextTabId(tabId);
                }
                id = latestTabId;
            }

            // If find any tab, restore it ,otherwise restore HomeTab
            if (id < 0) {
                AnalyticsTracker.config.putLong(controller.context, "current_tab_id", 0L);
            } else {
                Context data1 = controller.context;
                AnalyticsTracker.config.putLong(data1, "current_tab_id", id);
            }
        } else {
            // Find GroupTab and reset current tab
            Context data2 = controller.context;
            // The group tab id replaces the stored current tab id, while OpenRestoredTabRunnable
            // still receives the original tabId.
            AnalyticsTracker.config.putLong(data2, "current_tab_id", groupId);
        }

        AppContext.post(new OpenRestoredTabRunnable(presenter, tabId, controller));
    }
}
