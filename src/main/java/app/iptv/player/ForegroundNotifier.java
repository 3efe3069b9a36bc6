/*
 * Promotes the IPTV live playback service to the foreground, showing the given notification under
 * id 4 with foreground service type 2.
 */
package app.iptv.player;

import android.app.Notification;

import com.welvelix.thvideoplayer.business.iptv.IptvLivePlaybackService;

public final class ForegroundNotifier {
    public static void startForeground(IptvLivePlaybackService service, Notification notification) {
        service.startForeground(4, notification, 2);
    }
}
