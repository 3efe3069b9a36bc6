package app.engagement.notify;

import android.app.NotificationChannel;
import android.media.AudioAttributes;
import android.provider.Settings;

/** Sets the default notification sound on the channel. */
public final class ChannelSoundConfig {
    public static void setDefaultSound(NotificationChannel channel, AudioAttributes audioAttributes) {
        // Uses the system default notification sound with the supplied attributes.
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, audioAttributes);
    }
}
