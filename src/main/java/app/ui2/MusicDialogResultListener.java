/*
 * Handles the answer from an action sheet shown by the music tab about file access. A cancel
 * answer closes the sheet and, inside MainActivity, exits the app. Any other answer records Music
 * as the last selected tab and asks the activity's permission helper for storage access: success
 * refreshes the child tabs, and failure asks again.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;

import analytics.EventTracker;
import app.dialog.ActionSheetDialog;
import app.media.helper.AnalyticsTracker;

public final class MusicDialogResultListener implements androidx.fragment.app.FragmentResultListener {
    public final MusicTabFragment fragment;
    public final ActionSheetDialog dialog;

    public MusicDialogResultListener(MusicTabFragment musicTabFragment, ActionSheetDialog actionSheetDialog) {
        this.fragment = musicTabFragment;
        this.dialog = actionSheetDialog;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        MusicTabFragment musicTabFragment = this.fragment;
        ActionSheetDialog actionSheetDialog = this.dialog;
        // A missing "is_cancel" reads as false, so it is treated as an accept.
        if (bundle.getBoolean("is_cancel")) {
            actionSheetDialog.dismiss();
            if (musicTabFragment.getActivity() instanceof MainActivity) {
                ((MainActivity) musicTabFragment.getActivity()).exitApp();
            }
        } else {
            // On the accept path the sheet is not dismissed here, and nothing happens unless the
            // activity is a VDBaseActivity.
            FragmentActivity activity = musicTabFragment.getActivity();
            if (activity instanceof VDBaseActivity) {
                // Stored before the request, whatever its outcome.
                AnalyticsTracker.setLastSelectedTabTag(musicTabFragment.requireContext(), "Music");
                // Granted: the music tabs reload; refused: the all-files tip is shown again.
                Runnable onComplete = () -> {
                    EventTracker.getInstance().trackEvent("request_media_success", null);
                    EventTracker.getInstance().trackEvent("request_all_file_success", null);
                    musicTabFragment.refreshChildTabs();
                };
                Runnable onFail = musicTabFragment::requestAllFilesAccess;
                ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(onComplete, onFail);
            }
        }
    }
}
