package app.debug.listeners;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.widget.Toast;

import com.velvotra.director.activity.AdsDebugActivity;
import com.applovin.impl.mediation.ads.o_2;
import com.ironsource.jj_2;
import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.common.ui.MiscInfoActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

import app.torvetor.TorveTorItemView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;

import dialog.FileUriHelper;
import com.selsarel.common.util.ShareHelper;

import notification.MediaLibraryUtils;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The target must be a DeveloperActivity; a mismatch throws ClassCastException. (The anti-killed
 * guide dialog's view callback merged in here is DialogCallbackWrapper's: dropped.)
 */
public final class DeveloperMenuClickListener implements TorveTorItemView.OnItemClickListener {
    public final Object target;

    public DeveloperMenuClickListener(Object target) {
        this.target = target;
    }

    @Override
    public void onItemClick(int position, int itemId) {
        DeveloperActivity activity = (DeveloperActivity) this.target;
        // Ids not listed here fall through to default and do nothing.
        switch (itemId) {
            case 22:
                (new DeveloperActivity.ClearGlideCacheTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                Toast.makeText(activity, "Glide cache cleared!", Toast.LENGTH_SHORT).show();
                return;
            case 45:
                activity.startActivity(new Intent(activity, AdsDebugActivity.class));
                return;
            case 48:
                // This kills this app's own process, so nothing after this line runs.
                Process.killProcess(Process.myPid());
                return;
            case 49:
                activity.startActivity(new Intent(activity, MiscInfoActivity.class));
                return;
            case 50:
                activity.startActivity(new Intent(activity, LicenseDebugActivity.class));
                return;
            case 51:
                ShareHelper.share(activity, FileUriHelper.getUri(activity));
                return;
            case 52:
                ShareHelper.shareFile(activity, Directories.getLogsDir(activity) + "/" + "log.txt", "text/plain");
                return;
            case 53:
                // The exception propagates out of the click handler, so this item crashes the app
                // unless something above catches it.
                throw new DeveloperActivity.DebugException("Test Exception Message");
            case 55:
                // This fires each notification type in turn. Before each one,
                // last_daily_notification_show_time and that type's own show time are stamped with
                // the current time.
                MediaLibraryUtils.recordResult(activity, MediaLibraryUtils.NotificationResult.Success, 1L);
                MediaLibraryUtils.recordResult(activity, MediaLibraryUtils.NotificationResult.Failure, 2L);
                MediaLibraryUtils.logger.debug("sendUnReadVideoNotification 3");
                // The count is passed twice: first to pick the plural form, then to fill the
                // placeholder.
                int unreadVideoCount = 3;
                String title = activity.getResources().getQuantityString(R.plurals.notification_title_video_not_watched, unreadVideoCount, unreadVideoCount);
                long now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_daily_notification_show_time", now);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_unread_video_notification_show_time", now);
                MediaLibraryUtils.showNotification(activity, "from_unread_video_notification", title, R.drawable.ic_video_not_watched, R.drawable.ic_notification_video, 1005);
                MediaLibraryUtils.logger.debug("sendUnReadImageNotification 4");
                int unreadImageCount = 4;
                title = activity.getResources().getQuantityString(R.plurals.notification_title_image_not_watched, unreadImageCount, unreadImageCount);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_daily_notification_show_time", now);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_unread_image_notification_show_time", now);
                MediaLibraryUtils.showNotification(activity, "from_unread_image_notification", title, R.drawable.ic_image_not_watched, R.drawable.ic_notification_picture, 1006);
                long duration = 5L;
                String dlTitle = activity.getResources().getString(R.string.notification_have_not_downloaded, duration);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_daily_notification_show_time", now);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_how_long_not_download_notification_show_time", now);
                AppContext.post(new jj_2(3, activity, dlTitle));
                dlTitle = activity.getResources().getString(R.string.notification_website_have_updated);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_daily_notification_show_time", now);
                now = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "last_website_new_video_updated_notification_show_time", now);
                MediaLibraryUtils.showNotification(activity, "from_website_new_video_have_updated_notification", dlTitle, R.drawable.ic_website_new_video_have_updated_notificaton, R.drawable.ic_notification, 1008);
                return;
            case 59:
                activity.startActivity(new Intent(activity, SetAsDefaultActivity.class));
                return;
            case 60:
                // The website notification task blocks on its thumbnail, so it runs on the pool.
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(new o_2(1, activity, "test"));
                return;
            // new Handler() binds to the calling thread's Looper. The dialog shows after 5 s and
            // is dismissed by tag 10 s later, 15 s after the click.
            case 61:
                (new Handler()).postDelayed(new ProgressDialogShower(activity), 5000L);
                (new Handler()).postDelayed(new ProgressDialogDismisser(activity), 15000L);
                return;
            // Each dialog uses its own fragment tag.
            case 62:
                (new DeveloperActivity.LocalEngagementNotificationDialog()).showSafely(activity, "LocalEngagementNotificationDialogFragment");
                return;
            case 64:
                (new DeveloperActivity.DailyNewsNotificationDialog()).showSafely(activity, "DailyNewsNotificationDialogFragment");
                return;
            default:
        }
    }
}
