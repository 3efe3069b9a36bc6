package com.welvelix.thvideoplayer.business.audio;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;

import player.audio.AudioPlayerHolder;
import player.audio.AudioPlayerManager;
import player.audio.PlaybackState;

/**
 * Foreground service that keeps the audio player of {@link ThAudioPlayActivity} alive after the
 * screen is left: it shows the playing track in a notification, whose tap reopens the player on
 * the running session. It stops itself when no player is held any more.
 */
public class AudioBackgroundPlayService extends Service {

    public static final int STATE_STOPPED = 0;
    public static final int STATE_RUNNING = 1;

    /** Whether the service runs; read by the player before it stops the service. */
    public static volatile int state = STATE_STOPPED;

    private static final String CHANNEL_ID = "audio_background_play";
    private static final int NOTIFICATION_ID = 20231;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AudioPlayerManager manager = AudioPlayerHolder.getInstance().manager;
        String title = null;
        if (manager != null) {
            PlaybackState playback = manager.buildState();
            if (playback.track != null) {
                title = playback.track.name;
            }
        }
        // startForeground must follow startForegroundService even when there is nothing to play.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getApplicationInfo().loadLabel(getPackageManager()), NotificationManager.IMPORTANCE_LOW));
        }
        Intent open = new Intent(this, ThAudioPlayActivity.class);
        open.putExtra("th_audio_attach_active_audio_session", true);
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContentTitle(title != null ? title : getApplicationInfo().loadLabel(getPackageManager()))
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setSilent(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            startForeground(NOTIFICATION_ID, builder.build(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
        } else {
            startForeground(NOTIFICATION_ID, builder.build());
        }
        state = STATE_RUNNING;
        if (manager == null) {
            stopSelf();
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        state = STATE_STOPPED;
        stopForeground(true);
        super.onDestroy();
    }
}
