/*
 * Holds version-specific platform calls: a foreground start that adds a service type, used by
 * NewsVoicePlaybackService on Q and later, and a stable-insets setter for WindowInsets.Builder.
 */
package app.service.compat;

import android.app.Notification;
import android.graphics.Insets;
import android.view.WindowInsets;

public final class ServiceCompat {

    public static void startForegroundCompat(
            final NewsVoicePlaybackService service,
            final Notification notification
    ) {
        service.startForeground(1314279491, notification,
                2 // mediaPlayback
        );
    }

    public static void setStableInsets(final WindowInsets.Builder builder, final Insets insets) {
        builder.setStableInsets(insets);
    }
}
