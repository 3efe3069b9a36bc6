/*
 * Handles the update dialog's action button. Depending on the update mode parsed by
 * UpdateController, it opens a configured URL or the market page, or it starts a Play in-app
 * update check whose results flow to CheckUpdateSuccessListener and ResultCallback2. Afterwards
 * the dialog is dismissed unless the dialog's own version info has isPatch set.
 */
package app.update;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.google.android.gms.tasks.Task;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.appupdate.model.LatestVersionInfo;

import java.lang.ref.WeakReference;

import app.player2.ResultCallback2;
import app.logging.Logger2;
import app.ui3.MarketNavigator;

public final class UpdateDialogClickListener implements View.OnClickListener {
    public final UpdateDialog dialogFragment;
    public final LatestVersionInfo versionInfo;

    public UpdateDialogClickListener(UpdateDialog updateDialog, LatestVersionInfo latestVersionInfo) {
        this.dialogFragment = updateDialog;
        this.versionInfo = latestVersionInfo;
    }

    @Override
    public final void onClick(View view) {
        UpdateController updateController = UpdateController.getInstance();
        UpdateDialog updateDialog = this.dialogFragment;
        ThinkActivity thinkActivity = (ThinkActivity) updateDialog.getActivity();
        // Without a ready controller or an activity nothing is launched, but the dismiss step
        // below still runs.
        if (updateController.isReadyForCheck() && thinkActivity != null) {
            LatestVersionInfo latestVersionInfo = updateController.latestVersionInfo;
            int updateMode = latestVersionInfo.extraFlags;
            // Only modes 1 and 2 launch anything; any other value falls through to the dismiss
            // step.
            if (updateMode == 1) {
                // In mode 1, an empty URL goes to the market page; otherwise MarketNavigator gets
                // the first try, and only if it returns false is a plain VIEW intent tried, with a
                // missing handler just logged.
                if (TextUtils.isEmpty(latestVersionInfo.apkUrl)) {
                    MarketNavigator.openMarket(thinkActivity, thinkActivity.getApplicationContext().getPackageName(), "self", "update");
                } else if (!MarketNavigator.tryHandleUrl(thinkActivity, updateController.latestVersionInfo.apkUrl)) {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(updateController.latestVersionInfo.apkUrl));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        thinkActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        UpdateController.LOG.error("Exception when open url", e);
                    }
                }
            } else if (updateMode == 2) {
                boolean foregroundUpdate = true;
                // The update is immediate when isDismissible is set, or when a new version exists
                // and isPatch is set; for example, isDismissible false, a new version and isPatch
                // false give a flexible update.
                if (!latestVersionInfo.isDismissible && (!updateController.hasNewVersion() || !updateController.latestVersionInfo.isPatch)) {
                    foregroundUpdate = false;
                }
                UpdateByGpController updateByGpController = UpdateByGpController.getInstance();
                UpdateCheckContext updateCheckContext = new UpdateCheckContext(updateController, thinkActivity);
                Logger2 logger = UpdateByGpController.LOG;
                logger.debug("==> checkAvailableUpdate, foregroundUpdate: " + foregroundUpdate);
                if (thinkActivity.isFinishing()) {
                    logger.error("checkAvailableUpdate fail: activity is null or isFinishing, return.", null);
                } else {
                    // Both fields are set before the check starts, because
                    // CheckUpdateSuccessListener reads activityRef and requestUpdate reuses a
                    // non-null appUpdateManager.
                    updateByGpController.activityRef = new WeakReference<>(thinkActivity);
                    wl.b_2 appUpdateManager = wl.c_2.a(thinkActivity);
                    updateByGpController.appUpdateManager = appUpdateManager;
                    Task updateInfoTask = appUpdateManager.a();
                    updateInfoTask.addOnSuccessListener(new CheckUpdateSuccessListener(updateByGpController, foregroundUpdate, updateCheckContext));
                    updateInfoTask.addOnFailureListener(new ResultCallback2(updateCheckContext));
                }
            }
        }
        // isPatch keeps the dialog open after the click; UpdateController fills this flag from
        // ForceUpdateEnabled.
        if (this.versionInfo.isPatch) {
            return;
        }
        updateDialog.dismiss();
    }
}
