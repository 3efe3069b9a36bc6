/*
 * Switches the download manager activity between its two lists. The selected tab's position sets
 * the completedTabSelected flag, then the task list is refreshed.
 */
package app.ui.listeners;

import com.google.android.material.tabs.TabLayout;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class DirectDownloadTabListener implements TabLayout.OnTabSelectedListener {
    public final DirectBrowserDownloadManagerActivity activity;

    public DirectDownloadTabListener(DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity) {
        this.activity = directBrowserDownloadManagerActivity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Only position 1 means the completed list; position 0 or any other position gives false.
        boolean completedTabSelected = tab.getPosition() == 1;
        DirectBrowserDownloadManagerActivity activity = this.activity;
        // The flag is set before refreshTasks so that the refresh reads the new value.
        activity.completedTabSelected = completedTabSelected;
        activity.refreshTasks();
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
