/*
 * Scrolls the tab manager's tab list down by the ad container height less 50 dp, and does nothing
 * if the activity is finishing. For example, if dpToPx(50) gives 150 px, a 400 px container
 * scrolls the list by 250 px.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.WebBrowserManageTabActivity;

import app.util2.DensityUtils;

public final class TabScrollRunnable implements Runnable {

    public final AdShownListener holder;

    public TabScrollRunnable(AdShownListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        WebBrowserManageTabActivity activity = this.holder.activity;
        if (activity.isFinishing()) {
            return;
        }
        activity.tabsRecyclerView.scrollBy(
                0,
                activity.adContainer.getHeight() - DensityUtils.dpToPx(50.0f));
    }
}
