package app.player.fullscreen;

import android.app.Notification;
import android.graphics.HardwareRenderer;

import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

public final class PlatformCompat
{

    public static void renderFrame(HardwareRenderer.FrameRenderRequest request) {
        request.syncAndDraw();
    }

    // Starts the service in the foreground with the media-playback service type.
    public static void startForegroundNotification(VideoBackgroundPlayService service, Notification notification ) {
        // Reached only from MultiTaskRunnable on API 33 and above. Notification id 1 matches the
        // pre-33 startForeground call there.
        service.startForeground(1, notification, 2);
    }

}
