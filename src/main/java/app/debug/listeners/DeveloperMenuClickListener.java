/*
 * Dispatches taps on developer-menu items by item id. Each id either opens a debug screen, shares
 * a log file, sends test notifications, shows a picker dialog, or runs a timed progress-dialog
 * demo. One id kills the process and another throws an exception. Ids not listed are ignored.
 */
package app.debug.listeners;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Process;
import android.widget.Toast;

import com.velvotra.director.activity.AdsDebugActivity;
import com.applovin.impl.mediation.ads.WebsiteNotificationRunnable;
import com.selsarel.common.ui.DeveloperActivity;
import com.selsarel.common.ui.MiscInfoActivity;
import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.license.ui.activity.LicenseDebugActivity;

import app.torvetor.TorveTorItemView;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.AnalyticsTracker;
import app.media.helper.Directories;

import com.welvelix.common.CrashHandler;
import com.selsarel.common.util.ShareHelper;

import com.selsarel.main.ui.nofication.NotificationHelper;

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
        switch (itemId) {
            case 22:
                (new DeveloperActivity.ClearGlideCacheTask(activity)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                Toast.makeText(activity, "Glide cache cleared!", Toast.LENGTH_SHORT).show();
                return;
            case 45:
                activity.startActivity(new Intent(activity, AdsDebugActivity.class));
                return;
            case 48:
                // killProcess ends this process, so the return after it is never reached.
                Process.killProcess(Process.myPid());
                return;
            case 49:
                activity.startActivity(new Intent(activity, MiscInfoActivity.class));
                return;
            case 50:
                activity.startActivity(new Intent(activity, LicenseDebugActivity.class));
                return;
            case 51:
                // The crash log path comes from the CrashHandler singleton, and the file is shared
                // as plain text.
                ShareHelper.shareFile(activity, CrashHandler.getInstance().getCrashLogPath(), "text/plain");
                return;
            case 52:
                ShareHelper.shareFile(activity, Directories.getLogsDir(activity) + "/" + "log.txt", "text/plain");
                return;
            case 53:
                // The throw leaves the click handler directly, so this case needs no return.
                throw new DeveloperActivity.DebugException("Test Exception Message");
            case 55:
                // Fires each daily notification type in turn, stamping the show times as it goes.
                NotificationHelper.sendAllDailyNotification(activity);
                return;
            case 59:
                activity.startActivity(new Intent(activity, SetAsDefaultActivity.class));
                return;
            case 60:
                // The website notification task blocks on its thumbnail, so it runs on the pool.
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(new WebsiteNotificationRunnable(1, activity, "test"));
                return;
            case 61:
                (new Handler()).postDelayed(new ProgressDialogShower(activity), 5000L);
                (new Handler()).postDelayed(new ProgressDialogDismisser(activity), 15000L);
                return;
            case 62:
                (new DeveloperActivity.LocalEngagementNotificationDialog()).showSafely(activity, "LocalEngagementNotificationDialogFragment");
                return;
            case 64:
                (new DeveloperActivity.DailyNewsNotificationDialog()).showSafely(activity, "DailyNewsNotificationDialogFragment");
                return;
            // Unknown item ids fall through and do nothing.
            default:
        }
    }
}
