/*
 * A Runnable that posts an already prepared notification later. WebsiteNotifier schedules it on
 * the main looper with a delay. run() then builds the shared builder and posts the result under
 * the stored id.
 */
package notification;

import android.app.Notification;
import android.app.NotificationManager;

import androidx.core.app.NotificationCompat;

import app.util2.AppUtils;

public final class DelayedNotifier implements Runnable {
    public final NotificationManager manager;
    public final int notificationId;
    public final NotificationCompat.Builder builder;
    public final long delayMillis;

    public DelayedNotifier(NotificationManager manager, int notificationId, NotificationCompat.Builder builder, long delayMillis) {
        this.manager = manager;
        this.notificationId = notificationId;
        this.builder = builder;
        this.delayMillis = delayMillis;
    }

    @Override
    public void run() {
        // Posts only when AppUtils.isAppInForeground(false) returns false; otherwise the run does
        // nothing. delayMillis is used only in the log line.
        if (!AppUtils.isAppInForeground(false)) {
            Notification notification = builder.build();
            manager.notify(notificationId, notification);

            MediaLibraryUtils.logger.debug("delay notify: " + delayMillis);
        }
    }
}
