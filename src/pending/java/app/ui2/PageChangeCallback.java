package app.ui2;

import androidx.viewpager2.widget.ViewPager2;

import app.defaults.AppHelper;
import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;

public final class PageChangeCallback extends ViewPager2.e_2 {
    public final LocalTabFragment owner;

    public PageChangeCallback(LocalTabFragment owner) {
        this.owner = owner;
    }

    /**
     * Each page keeps its own view mode and sort option, so switching pages loads the matching
     * pair.
     */
    @Override
    public final void c(int position) {
        LocalTabFragment fragment = this.owner;
        // The sort config is refreshed first, so the mode codes read below are current.
        fragment.refreshSortConfig();

        if (position == 0) {
            fragment.viewMode = ProtoCodeConverter.fromProtoCode(fragment.sortConfig.videoModeCode);
            fragment.sortOption = AnalyticsTracker.getVideoSortOption(
                    fragment.hostActivity.getApplicationContext()
            );
            fragment.viewModeButton.setBackgroundResource(AppHelper.getViewModeIcon(fragment.viewMode));
            // The video page brings back the child's edit state; the folder page always leaves
            // edit mode.
            fragment.setChildEditMode(fragment.childEditMode);
        } else {
            fragment.viewMode = ProtoCodeConverter.fromProtoCode(fragment.sortConfig.folderModeCode);
            fragment.sortOption = AnalyticsTracker.getFolderSortOption(
                    fragment.hostActivity.getApplicationContext()
            );
            fragment.viewModeButton.setBackgroundResource(AppHelper.getViewModeIcon(fragment.viewMode));
            fragment.setEditMode(false);
        }
        // Runs for both pages, once the sort option for the new page is set.
        fragment.updateSortAlert(fragment.sortOption);
        fragment.updateTitleBar();
    }
}
