package app.ui.listeners;

import androidx.viewpager2.widget.ViewPager2;

import app.media.ProtoCodeConverter;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;

/**
 * ViewPager页面切换监听器
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {

    public final AllVideosInDeviceActivity activity;

    public PageChangeListener(AllVideosInDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        AllVideosInDeviceActivity allVideosInDeviceActivity = activity;
        int[] tabTitles = AllVideosInDeviceActivity.TAB_TITLES;
        allVideosInDeviceActivity.exitEditMode();
        // Tab 0 is the video list; any other position is treated as the folder tab with its own
        // sort and display mode.
        if (position == 0) {
            allVideosInDeviceActivity.sortType = ProtoCodeConverter.fromProtoCode(allVideosInDeviceActivity.sortPreferences.videoSort);
            allVideosInDeviceActivity.displayMode = AnalyticsTracker.getVideoDisplayMode(allVideosInDeviceActivity.getApplicationContext());
            allVideosInDeviceActivity.onVideosTabSelected();
        } else {
            allVideosInDeviceActivity.sortType = ProtoCodeConverter.fromProtoCode(allVideosInDeviceActivity.sortPreferences.folderSort);
            allVideosInDeviceActivity.displayMode = AnalyticsTracker.getFolderDisplayMode(allVideosInDeviceActivity.getApplicationContext());
            // Only the folder tab re-enables swiping, resets the toolbar and shows the action
            // button.
            allVideosInDeviceActivity.viewPager.setUserInputEnabled(true);
            allVideosInDeviceActivity.toolbarController.reset();
            allVideosInDeviceActivity.actionButton.setVisibility(0);
        }
        // Applied after either branch so the newly loaded display mode takes effect for whichever
        // tab was chosen.
        allVideosInDeviceActivity.applyDisplayMode(allVideosInDeviceActivity.displayMode);
        allVideosInDeviceActivity.updateMenu();
    }
}
