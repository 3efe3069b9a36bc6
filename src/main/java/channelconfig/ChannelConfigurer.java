package channelconfig;

import android.app.NotificationChannel;

/** Makes a notification channel silent: its notifications play no sound. */
public final class ChannelConfigurer {
    public static void configure(NotificationChannel channel) {
        channel.setSound(null, null);
    }
}
