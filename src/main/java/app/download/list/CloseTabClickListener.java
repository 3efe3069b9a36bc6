package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import analytics.EventTracker;
import com.selsarel.main.model.TabGroup;
import com.selsarel.main.model.TabInfo;
import app.media.helper.AnalyticsTracker;

import java.util.List;

/**
 * Closes one browser tab. If that tab is the one stored as current, it first clears the highlight.
 */
public final class CloseTabClickListener implements View.OnClickListener {

    public final WebTabAdapter tabHolder;
    public final TabGroup tab;

    public CloseTabClickListener(WebTabAdapter holder, TabGroup tab) {
        this.tabHolder = holder;
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {

        // Assumes the provider is the manage-tab activity; any other provider causes a
        // ClassCastException.
        WebBrowserManageTabActivity activity =
                tabHolder.tabListener;

        EventTracker.getInstance().trackEvent("click_close_one_tab", null);

        TabGroup tab = this.tab;
        List<TabInfo> downloadRecords = tab.getTabList();
        // The tab list must be non-empty, because get(0) throws on an empty list. Its first tab's
        // id is matched against the stored preference; -1 is used when nothing is stored.
        if (downloadRecords != null && downloadRecords.get(0) != null) {
            // Closing the current tab clears the highlighted position.
            if (AnalyticsTracker.PREFS.getLong(activity, "current_tab_id",
                    -1L) == downloadRecords.get(0).getTabId()) {
                activity.tabsAdapter.selectedIndex = -1;
            }
        }
        // The tab is closed by its count, the same value WebTabAdapter uses as the stable id.
        activity.presenterHolder.getPresenter().handleCloseTab(tab.getGroupId());
    }
}
