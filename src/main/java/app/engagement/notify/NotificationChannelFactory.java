/*
 * Creates two notification channels, each under a fixed id that other code looks up or posts to.
 */
package app.engagement.notify;

import android.app.NotificationChannel;

/** Builds Android notification channels. */
public final class NotificationChannelFactory {
    public static NotificationChannel createOfflineChannel(int importance) {
        return new NotificationChannel("offline_notification_channel",
            "AdMob Offline Notifications", importance);
    }

    public static NotificationChannel createHeadsUpChannel(String name) {
        // This id must match the channel id LocalNotificationPoster posts with.
        return new NotificationChannel("local_engagement_heads_up_channel_id", name, 4 /* IMPORTANCE_HIGH */);
    }
}
