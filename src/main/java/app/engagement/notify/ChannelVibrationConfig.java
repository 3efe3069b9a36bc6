package app.engagement.notify;

import android.app.NotificationChannel;

/** Enables vibration on the channel. */
public final class ChannelVibrationConfig {
    public static void enableVibration(NotificationChannel channel) {
        // A pattern must also be set on the channel for a custom buzz.
        channel.enableVibration(true);
    }
}
