package helper;

import android.app.NotificationChannel;

/** Sets up a notification channel so that its notifications do not vibrate. */
public final class ChannelSetupHelper {
    public static void setup(NotificationChannel channel) {
        channel.enableVibration(false);
    }
}
