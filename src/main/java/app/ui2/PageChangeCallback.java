/*
 * Reloads the local tab's view settings when the pager settles on a page. Page 0 takes the
 * play-list mode and the video sort option; any other page takes the folder mode and the folder
 * sort option. The mode icon, sort alert and title bar are then refreshed.
 */
package app.ui2;

import androidx.viewpager2.widget.ViewPager2;

import app.defaults.AppHelper;
import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;

public final class PageChangeCallback extends ViewPager2.OnPageChangeCallback {
    public final LocalTabFragment owner;

    public PageChangeCallback(LocalTabFragment owner) {
        this.owner = owner;
    }

    /**
     * Each page keeps its own display mode and sort type, so switching pages loads the matching
     * pair.
     */
    @Override
    public final void onPageSelected(int position) {
        LocalTabFragment fragment = this.owner;
        // Runs first so that sortConfig holds current values before either mode is read from it.
        fragment.refreshSortConfig();

        if (position == 0) {
            fragment.displayMode = ProtoCodeConverter.fromProtoCode(fragment.sortConfig.playListMode);
            fragment.sortType = AnalyticsTracker.getVideoSortOption(
                    fragment.activity.getApplicationContext()
            );
            fragment.displayModeButton.setBackgroundResource(AppHelper.getViewModeIcon(fragment.displayMode));
            // Reapplies the stored child edit mode on the list page.
            fragment.setChildEditMode(fragment.childEditMode);
        } else {
            fragment.displayMode = ProtoCodeConverter.fromProtoCode(fragment.sortConfig.folderMode);
            fragment.sortType = AnalyticsTracker.getFolderSortOption(
                    fragment.activity.getApplicationContext()
            );
            fragment.displayModeButton.setBackgroundResource(AppHelper.getViewModeIcon(fragment.displayMode));
            // The folder page always leaves edit mode.
            fragment.setEditMode(false);
        }
        // Runs after the branch so the alert reflects the sort type just loaded.
        fragment.updateSortAlert(fragment.sortType);
        fragment.updateTitleBar();
    }
}
