/*
 * Keeps the vault activity's toolbar in step with the selected page of its ViewPager2. On each
 * call of c, it shows the folder action view only when the page fragment is a folder list. It then
 * loads the view mode and sort type saved for that page: playlist for position 0 and folder for
 * any other. Finally it redraws that page, the sort order and the toolbar.
 */
package app.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import app.media.helper.AnalyticsTracker;
import app.defaults.AppHelper;
import app.media.ProtoCodeConverter;
import app.ui2.AllLocalVideoFolderFragment;
import com.selsarel.main.ui.activity.OnePlayerVaultActivity;

public final class VaultPagerCallback extends ViewPager2.OnPageChangeCallback {
    public final OnePlayerVaultActivity activity;

    public VaultPagerCallback(OnePlayerVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void c(int position) {
        OnePlayerVaultActivity activity = this.activity;
        // FragmentStateAdapter adds its fragments with the tag "f" followed by the item id, so
        // this lookup finds the page only when item ids equal positions. When no fragment is
        // found, the action view is hidden.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
        if (fragment instanceof AllLocalVideoFolderFragment) {
            activity.folderPageActionView.setVisibility(View.VISIBLE);
        } else {
            activity.folderPageActionView.setVisibility(View.GONE);
        }

        activity.onPageSwitched();

        if (position == 0) {
            activity.currentViewMode = ProtoCodeConverter.fromProtoCode(activity.viewModes.playlistViewMode);
            activity.sortType = AnalyticsTracker.PREFS.getInt(activity, 0, "sort_type_for_playlist");
            activity.viewModeButton.setBackgroundResource(
                    AppHelper.getViewModeIcon(activity.currentViewMode));
            activity.updatePlaylistPage(activity.playlistState);
        } else {
            activity.currentViewMode = ProtoCodeConverter.fromProtoCode(activity.viewModes.folderViewMode);
            activity.sortType = AnalyticsTracker.PREFS.getInt(activity, 0, "sort_type_for_folder");
            activity.viewModeButton.setBackgroundResource(
                    AppHelper.getViewModeIcon(activity.currentViewMode));
            activity.updateFolderPage(false);
        }
        activity.applySortType(activity.sortType);
        activity.refreshToolbar();
    }
}
