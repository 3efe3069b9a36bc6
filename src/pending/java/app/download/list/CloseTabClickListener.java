package app.download.list;

import android.view.View;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import analytics.EventTracker;
import app.media.DownloadRecord;
import app.media.SelectionState;
import app.media.helper.AnalyticsTracker;

import java.util.ArrayList;

/**
 * Closes one browser tab. If that tab is the one stored as current, it first clears the highlight.
 */
public final class CloseTabClickListener implements View.OnClickListener {

    public final WebTabAdapter tabHolder;
    public final SelectionState tab;

    public CloseTabClickListener(WebTabAdapter holder, SelectionState tab) {
        this.tabHolder = holder;
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {

        // Assumes the provider is the manage-tab activity; any other provider causes a
        // ClassCastException.
        WebBrowserManageTabActivity activity =
                (WebBrowserManageTabActivity) tabHolder.tabListener.provider;

        EventTracker.getInstance().trackEvent("click_close_one_tab", null);

        SelectionState tab = this.tab;
        ArrayList<DownloadRecord> downloadRecords = tab.selectedItems;
        // selectedItems must be non-empty, because get(0) throws on an empty list. Its first
        // record's startTime is the tab id matched against the stored preference; -1 is used when
        // nothing is stored.
        if (downloadRecords != null && downloadRecords.get(0) != null) {
            // Closing the current tab clears the highlighted position.
            if (AnalyticsTracker.PREFS.getLong(activity, "current_tab_id",
                    -1L) == downloadRecords.get(0).startTime) {
                activity.tabAdapter.selectedIndex = -1;
            }
        }
        // The tab is closed by its count, the same value WebTabAdapter uses as the stable id.
        activity.presenterDelegate.getPresenter().closeTab(tab.count);
    }
}
