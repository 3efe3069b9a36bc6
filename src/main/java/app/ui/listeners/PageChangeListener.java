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
        // The page being left drops its selection mode.
        allVideosInDeviceActivity.refreshCurrentFragment();
        allVideosInDeviceActivity.initSortConfig();
        // Tab 0 is the playlist; any other position is the folder tab. Each tab keeps its own sort
        // type (as onSortSelected stores it) and display mode.
        if (position == 0) {
            allVideosInDeviceActivity.sortType = AnalyticsTracker.PREFS.getInt(allVideosInDeviceActivity, 0, "sort_type_for_playlist");
            allVideosInDeviceActivity.displayMode = ProtoCodeConverter.fromProtoCode(allVideosInDeviceActivity.sortConfig.playListMode);
        } else {
            allVideosInDeviceActivity.sortType = AnalyticsTracker.PREFS.getInt(allVideosInDeviceActivity, 0, "sort_type_for_folder");
            allVideosInDeviceActivity.displayMode = ProtoCodeConverter.fromProtoCode(allVideosInDeviceActivity.sortConfig.folderMode);
        }
        // Applied after either branch so the newly loaded sort and display mode show for whichever
        // tab was chosen.
        allVideosInDeviceActivity.updateSortAlert(allVideosInDeviceActivity.sortType);
        allVideosInDeviceActivity.setupTitleBar();
    }
}
