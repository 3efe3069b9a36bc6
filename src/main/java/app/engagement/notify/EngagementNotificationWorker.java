package app.engagement.notify;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.media.helper.AnalyticsTracker;
import app.util2.AppUtils;

/**
 * Posts one local engagement notification of a randomly picked type, as the developer screen's
 * send does, but not marked as a debug post. Skipped while the app is in the foreground.
 */
public final class EngagementNotificationWorker extends Worker {

    public EngagementNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        if (AppUtils.isAppInForeground(false)) {
            EngagementNotifier.LOG.debug("App in foreground, skip local engagement notification");
            return Result.success();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            EngagementNotifier.LOG.debug("No notification permission, skip local engagement notification");
            return Result.success();
        }
        // Starts at a random type and takes the first one that has something to show.
        EngagementPayloadFactory factory = new EngagementPayloadFactory();
        EngagementType[] types = EngagementType.values();
        int start = factory.random.nextInt(types.length);
        for (int i = 0; i < types.length; i++) {
            NotificationPayload payload = factory.buildPayload(context, types[(start + i) % types.length], null, true);
            if (payload != null) {
                if (LocalNotificationPoster.showLocalNotification(context, payload, false)) {
                    AnalyticsTracker.PREFS.putLong(context, EngagementNotifier.KEY_LAST_SHOW_TIME, System.currentTimeMillis());
                }
                return Result.success();
            }
        }
        EngagementNotifier.LOG.debug("No local engagement payload available");
        return Result.success();
    }
}
