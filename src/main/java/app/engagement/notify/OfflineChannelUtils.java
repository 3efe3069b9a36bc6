/*
 * Reads the offline channel by its fixed id and sets a channel's lockscreen visibility.
 */
package app.engagement.notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;

/** Thin Android API 26+ wrappers. */
public final class OfflineChannelUtils {
    public static NotificationChannel getOfflineChannel(NotificationManager notifManager) {
        // Returns null if no channel with this id has been created yet.
        return notifManager.getNotificationChannel("offline_notification_channel");
    }

    public static void showOnLockscreen(NotificationChannel offlineChannel) {
        offlineChannel.setLockscreenVisibility(1); // VISIBILITY_PUBLIC
    }
}
