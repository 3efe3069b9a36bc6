/*
 * Routes one click to one of three screens, chosen by an integer action code fixed at
 * construction. Code 0 hands the video detail screen's current news item to its presenter as
 * downloaded, and code 1 closes the cast media picker. Any other code sends the user from the
 * battery dialog to the system screen that exempts this app from battery optimization. The target
 * is stored as Object and cast separately in each case, so the caller must pair each code with the
 * matching target type or the cast throws ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.selsarel.main.ui.activity.CastMediaPickActivity;

import com.selsarel.common.business.LockController;
import app.dialog.BatteryPermissionDialogFragment;
import news.holder.VideoNewsState;

public final class ActionClickListener3 implements View.OnClickListener {
    public final int action;
    public final Object target;

    /**
     * Arguments come as target, then action, and the action is not validated, so any unknown value
     * falls into the default battery-dialog branch.
     */
    public ActionClickListener3(Object targetObject, int i) {
        action = i;
        target = targetObject;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        Object target = this.target;

        switch (action) {
            case 0:
                VideoNewsDetailActivity videoNewsDetailActivity = (VideoNewsDetailActivity) target;
                VideoNewsState videoNewsState = videoNewsDetailActivity.currentNews;
                // With no news loaded yet, the click does nothing.
                if (videoNewsState != null) {
                    videoNewsDetailActivity.getPresenter().onVideoDownloaded(videoNewsState);
                    return;
                }
                return;
            case 1:
                CastMediaPickActivity castMediaPickActivity = (CastMediaPickActivity) target;
                int requestCode = CastMediaPickActivity.REQUEST_CODE;
                castMediaPickActivity.finish();
                return;
            default:
                BatteryPermissionDialogFragment batteryDialog = (BatteryPermissionDialogFragment) target;
                // A dialog detached from its activity has no package name to build the intent
                // from, so the click is ignored.
                if (batteryDialog.getActivity() != null) {
                    // Asks the lock controller to pass the next return to the foreground, which
                    // happens once the user leaves the system settings screen.
                    LockController.getInstance().passLockForNextGoForeground(batteryDialog.getContext());
                    Intent intent = new Intent("android.settings.REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
                    // The data URI takes the form package:<name> and names this app as the one to
                    // exempt.
                    intent.setData(Uri.parse("package:" + batteryDialog.requireActivity().getPackageName()));
                    batteryDialog.settingsLauncher.launch(intent);
                    return;
                }
                return;
        }
    }
}
