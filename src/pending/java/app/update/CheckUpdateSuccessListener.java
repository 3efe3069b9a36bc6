/*
 * Handles the result of the Play update-info check started from the update dialog. It logs the
 * reported values, then uses the activity kept in UpdateByGpController to finish an already
 * downloaded update, to request an immediate or flexible Play update, or to give up. Giving up for
 * any reason opens the app's market page through the UpdateCheckContext instead.
 */
package app.update;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;

import app.logging.Logger2;
import app.music.ui.PageLogger;
import app.ui3.MarketNavigator;

public final class CheckUpdateSuccessListener implements OnSuccessListener {
    public final UpdateByGpController controller;
    public final boolean foregroundUpdate;
    public final UpdateCheckContext updateContext;

    public CheckUpdateSuccessListener(UpdateByGpController updateByGpController, boolean foregroundUpdate, UpdateCheckContext updateCheckContext) {
        this.controller = updateByGpController;
        this.foregroundUpdate = foregroundUpdate;
        this.updateContext = updateCheckContext;
    }

    @Override
    public final void onSuccess(Object obj) {
        boolean updateByGp;
        wl.a_2 appUpdateInfo = (wl.a_2) obj;
        Logger2 logger = UpdateByGpController.LOG;
        StringBuilder builder = new StringBuilder("CheckAvailableUpdate onSuccess, ");
        builder.append("Immediate update allowed: ");
        // Starts as true, so the downloaded-state branch counts as success without requesting
        // anything.
        boolean requested = true;
        builder.append(appUpdateInfo.a(wl.d_2.c(1)) != null);
        builder.append(", Flexible update allowed: ");
        builder.append(appUpdateInfo.a(wl.d_2.c(0)) != null);
        builder.append(", AvailableVersionCode: ");
        builder.append(appUpdateInfo.a);
        builder.append(", Current Version Code:");
        builder.append(UpdateController.getInstance().appVersionInfo.first);
        builder.append(", UpdateAvailability:");
        builder.append(appUpdateInfo.b == 2 ? "YES" : "NO");
        logger.debug(builder.toString());
        UpdateByGpController updateByGpController = this.controller;
        // The weak reference set in UpdateDialogClickListener may have been cleared by now; a
        // missing or finishing activity falls back to the market page.
        Activity activity = updateByGpController.activityRef.get();
        if (activity == null || activity.isFinishing()) {
            logger.error("Check update info fail: activity is null or isFinishing.", null);
            updateByGp = false;
        } else {
            boolean foreground = this.foregroundUpdate;
            int installStatus = appUpdateInfo.c;
            // Value 11, logged as DOWNLOADED, skips the availability check and goes straight to
            // install handling.
            if (installStatus == 11) {
                logger.debug("appUpdateInfo.installStatus() is DOWNLOADED, call onUpdateDownloaded");
                updateByGpController.onUpdateDownloaded(activity, foreground);
            } else if (appUpdateInfo.b != 2) {
                PageLogger.logIndexed("No app update available, installStatus:", installStatus, logger);
                requested = false;
            } else if (foreground) {
                if (appUpdateInfo.a(wl.d_2.c(1)) != null) {
                    logger.debug("Request immediate update");
                    requested = updateByGpController.requestUpdate(activity, appUpdateInfo, true);
                } else {
                    requested = false;
                }
            } else if (appUpdateInfo.a(wl.d_2.c(0)) != null) {
                logger.debug("Request flexible update");
                requested = updateByGpController.requestUpdate(activity, appUpdateInfo, false);
            } else {
                requested = false;
            }
            updateByGp = requested;
        }
        // False from any branch, including a failed requestUpdate launch, ends here.
        if (!updateByGp) {
            UpdateController.LOG.debug("Update by GP unavailable, just go to the market");
            UpdateCheckContext updateCheckContext = this.updateContext;
            // Opens the market page for the package name taken from UpdateController's context,
            // passing the strings self and update.
            MarketNavigator.openMarket(updateCheckContext.activity, updateCheckContext.updateController.context.getPackageName(), "self", "update");
            return;
        }
        UpdateController.LOG.debug("Update by GP successfully");
    }
}
