package app.engagement.notify;

import android.app.NotificationChannel;

/** Disables the notification badge on the channel. */
public final class ChannelBadgeConfig {
    public static void disableBadge(NotificationChannel channel) {
        // Badges are turned off for this channel.
        channel.setShowBadge(false);
    }
}
