package newsplayer;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

import com.selsarel.main.ui.UiUtils;

import java.lang.ref.WeakReference;

import app.service.compat.NewsVoicePlaybackService;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * State of the news read-aloud notification, shared with NewsVoicePlaybackService: the screens
 * set what is playing here and the service builds its media session and notification from it.
 */
public final class NewsPlayerHelper {
    public static volatile boolean active;
    public static volatile WeakReference<PlaybackControlListener> playerRef;
    public static volatile String title;
    public static volatile String artist;
    public static volatile long duration;
    public static volatile long position;
    public static volatile boolean playing;
    public static volatile PendingIntent contentIntent;

    private NewsPlayerHelper() {
    }

    /** Shows the playback notification for a starting read-aloud; its controls go to listener. */
    public static void showNotification(Context context, String title, String artist, PendingIntent contentIntent, PlaybackControlListener listener) {
        NewsPlayerHelper.title = title;
        NewsPlayerHelper.artist = artist;
        NewsPlayerHelper.contentIntent = contentIntent;
        NewsPlayerHelper.playerRef = listener == null ? null : new WeakReference<>(listener);
        NewsPlayerHelper.position = 0L;
        NewsPlayerHelper.duration = 0L;
        NewsPlayerHelper.playing = true;
        NewsPlayerHelper.active = true;
        Context appContext = context.getApplicationContext();
        UiUtils.createLowPriorityNotificationChannel(appContext, "news_voice_playback_channel", appContext.getString(R.string.news_voice_notification_title_fallback));
        ContextCompat.startForegroundService(appContext, actionIntent(appContext, "com.welvelix.thcommon_newsui.action.NEWS_VOICE_START"));
    }

    /** Refreshes progress and play state in the notification; nothing is shown while inactive. */
    public static void updateNotification(Context context, long position, long duration, boolean playing) {
        NewsPlayerHelper.position = position;
        NewsPlayerHelper.duration = duration;
        NewsPlayerHelper.playing = playing;
        if (!active) {
            return;
        }
        Context appContext = context.getApplicationContext();
        appContext.startService(actionIntent(appContext, "com.welvelix.thcommon_newsui.action.NEWS_VOICE_UPDATE"));
    }

    /** Ends the read-aloud: forgets the player and stops the service with its notification. */
    public static void stop(Context context) {
        boolean wasActive = active;
        active = false;
        playing = false;
        playerRef = null;
        contentIntent = null;
        if (!wasActive) {
            return;
        }
        Context appContext = context.getApplicationContext();
        appContext.startService(actionIntent(appContext, "com.welvelix.thcommon_newsui.action.NEWS_VOICE_STOP"));
    }

    private static Intent actionIntent(Context context, String action) {
        Intent intent = new Intent(context, NewsVoicePlaybackService.class);
        intent.setAction(action);
        return intent;
    }
}
