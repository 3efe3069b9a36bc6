/*
 * Reacts to the notification prompt's fragment result on LandingActivity. If the user declined,
 * the device is older than Android 13, or the notification permission is already held, the
 * activity shows an interstitial and enters the main screen. Otherwise it marks a permission
 * request as in progress and logs an event. It then opens the system notification settings for
 * this app with request code 1001, falling back to the app details page. Last, it tells the ads
 * manager to skip one back-to-front app-open ad.
 */
package app.ui.listeners;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.selsarel.main.ui.activity.LandingActivity;

import androidx.fragment.app.FragmentResultListener;
import analytics.EventTracker;
import ads2.AdsManager;
import app.logging.Logger2;
import app.music.ui.MusicAnalytics;
import app.power.PowerUtils;

public final class NotificationPermissionResultListener implements FragmentResultListener {

    public final LandingActivity activity;

    public NotificationPermissionResultListener(LandingActivity landingActivity) {
        this.activity = landingActivity;
    }

    @Override
    public final void onFragmentResult(String requestKey, Bundle bundle) {
        Logger2 logger = LandingActivity.LOG;
        boolean turnOn = bundle.getBoolean("turn_on");
        if (turnOn) {
            // POST_NOTIFICATIONS exists only from Android 13 (TIRAMISU) on; below that, no runtime
            // grant is asked for and the flow goes straight on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                String[] strArr = {"android.permission.POST_NOTIFICATIONS"};
                if (this.activity.permissionHelper.hasAllPermissions(strArr)) {
                    this.activity.showInterstitialThenEnterMain();
                    return;
                }
                // The flag is set before settings opens, and nothing in this listener clears it.
                this.activity.isRequestingNotificationPermission = true;
                MusicAnalytics.logEvent("scene", this.activity.getClass().getSimpleName(), EventTracker.getInstance(), "th_perm_req_notification");
                LandingActivity landingActivity = this.activity;
                int noFlag = PowerUtils.NO_FLAG;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("android.provider.extra.APP_PACKAGE", landingActivity.getPackageName());
                        // Request code 1001 is shared by both settings screens, so the activity's
                        // result handling sees the same code whichever one opened.
                        landingActivity.startActivityForResult(intent, 1001);
                    } catch (Exception unused) {
                        Intent detailsIntent = new Intent();
                        detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        detailsIntent.setData(Uri.fromParts("package", landingActivity.getPackageName(), null));
                        landingActivity.startActivityForResult(detailsIntent, 1001);
                    }
                } else {
                    Intent detailsIntent = new Intent();
                    detailsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    detailsIntent.setData(Uri.fromParts("package", landingActivity.getPackageName(), null));
                    landingActivity.startActivityForResult(detailsIntent, 1001);
                }
                AdsManager.getInstance();
                // The skip is marked only on the path that leaves for settings; the paths that
                // enter the main screen directly do not touch it.
                AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
                return;
            }
            // Reached when the user agreed on a device below Android 13.
            this.activity.showInterstitialThenEnterMain();
            return;
        }
        this.activity.showInterstitialThenEnterMain();
    }
}
