/*
 * Handles the result of a permission prompt opened from the local tab. A cancel result closes the
 * action sheet and, on the main activity, reports that the grant was cancelled. Any other result
 * records "Video" as the last selected tab and starts a storage permission request through the
 * base activity's permission helper, with one callback for success and one for failure.
 */
package app.ui2;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import analytics.EventTracker;
import app.dialog.ActionSheetDialog;
import app.media.helper.AnalyticsTracker;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;
import app.logging.Logger2;

public final class CancelResultListener2 implements androidx.fragment.app.FragmentResultListener {
    public final LocalTabFragment fragment;
    public final ActionSheetDialog dialog;

    public CancelResultListener2(LocalTabFragment fragment, ActionSheetDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        Logger2 log = LocalTabFragment.LOG;
        // A bundle without "is_cancel" reads as false and takes the request path.
        boolean isCancelled = bundle.getBoolean("is_cancel");
        if (isCancelled) {
            // The action sheet is dismissed only here; on the request path it stays open.
            this.dialog.dismiss();
            FragmentActivity activity = this.fragment.getActivity();
            if (activity instanceof MainActivity) {
                LocalTabFragment localFragment = this.fragment;

                ((MainActivity) localFragment.getActivity()).onGrantPermissionCancelled();
            }
        } else {
            FragmentActivity activity = this.fragment.getActivity();
            // Hosts that are not a VDBaseActivity ignore a non-cancel result entirely.
            if (activity instanceof VDBaseActivity) {
                AnalyticsTracker.setLastSelectedTabTag(this.fragment.requireContext(), "Video");
                LocalTabFragment localFragment = this.fragment;
                // Granted: the lists are loaded; refused: the all-files tip is shown again.
                Runnable onComplete = () -> {
                    EventTracker.getInstance().trackEvent("request_media_success", null);
                    EventTracker.getInstance().trackEvent("request_all_file_success", null);
                    localFragment.refreshChildLists();
                };
                Runnable onFail = localFragment::requestAllFilePermission;
                ((VDBaseActivity) activity).permissionHelper.requestStoragePermission(onComplete, onFail);
            }
        }
    }
}
