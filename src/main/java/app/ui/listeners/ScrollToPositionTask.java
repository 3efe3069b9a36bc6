/*
 * Scrolls the tab manager's RecyclerView to a stored tab position when run. The bounds check uses
 * the list captured at construction, not the adapter's current contents.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import java.util.List;

public final class ScrollToPositionTask implements Runnable {

    public final WebBrowserManageTabActivity activity;

    public final int position;

    public final List items;

    public ScrollToPositionTask(WebBrowserManageTabActivity webBrowserManageTabActivity, int position, List list) {
        this.activity = webBrowserManageTabActivity;
        this.position = position;
        this.items = list;
    }

    @Override
    public final void run() {
        WebBrowserManageTabActivity webBrowserManageTabActivity = this.activity;
        int position = this.position;
        List list = this.items;
        // Nothing scrolls for -1, for a position at or past the list size, or while tabsDirty is
        // false.
        if (position != -1 && position < list.size() && webBrowserManageTabActivity.tabsDirty) {
            // Long lists jump directly; short ones animate
            if (list.size() > 10) {
                webBrowserManageTabActivity.tabsRecyclerView.scrollToPosition(position);
            } else {
                webBrowserManageTabActivity.tabsRecyclerView.smoothScrollToPosition(position);
            }
        }
    }
}
