/*
 * onCreate creates and activates the media session and subscribes to EventBus. onStartCommand then
 * either treats the intent as a notification button press or loads the display fields and promotes
 * the service to the foreground. Button intents are passed through the session's own transport
 * controls, so they reach the same callback as external media buttons. Each callback drives the
 * held controller, then re-reads its state into mName, mInfo, mPosition and mPaused. updateSession
 * and buildNotification both render from those four fields. onDestroy releases the session and
 * removes the notification.
 */
package com.welvelix.thvideoplayer.business.videoplayer;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.R;
import videoplayer.VideoPlayerController;
import videoplayer.ControllerHolder;
import com.welvelix.thvideoplayer.model.VideoPlayState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Keeps the held VideoPlayerController playing while no player screen is visible: a foreground
 * service with a media session and a media-style notification (previous, play/pause, next, close).
 * The starter passes what the notification shows (key_name, key_info, key_curr_position,
 * key_is_paused); without them the values are read from the controller. Session commands go to
 * the controller held in ControllerHolder.
 */
public class VideoBackgroundPlayService extends Service {
    /**
     * Logger for seek results and for a missing controller or a failed foreground start.
     */
    private static final ThLog gDebug = ThLog.createCommonLogger("VideoBackgroundPlayService");

    /**
     * The channel is created on first use in buildNotification. Its id must stay stable, or a
     * second channel is registered.
     */
    private static final String CHANNEL_ID = "video_background_play_channel";
    /**
     * The same id is used for startForeground and for every later notify, so each update replaces
     * the foreground notification.
     */
    private static final int NOTIFICATION_ID = 1;
    /**
     * These action strings are set on the notification button intents and read back in
     * handleControlAction. ACTION_CLOSE is also the session's custom action name.
     */
    private static final String ACTION_CLOSE = "action_close";
    private static final String ACTION_PLAY = "action_play";
    private static final String ACTION_PAUSE = "action_pause";
    private static final String ACTION_PREVIOUS = "action_previous";
    private static final String ACTION_NEXT = "action_next";

    /**
     * Null before onCreate and after onDestroy. Every user checks it, so late events after
     * destruction do nothing.
     */
    @Nullable
    private MediaSessionCompat mMediaSession;
    /**
     * Title and second line shown in the notification and the session metadata. They start empty
     * and are never set to null.
     */
    private String mName = "";
    private String mInfo = "";
    /**
     * Last known playback position in milliseconds, reported to the session as the position of the
     * current state.
     */
    private long mPosition;
    /**
     * Drives the notification's play/pause button, the session state and whether the notification
     * is ongoing.
     */
    private boolean mPaused;

    @Override
    public void onCreate() {
        super.onCreate();
        // The session must exist before onStartCommand, because handleControlAction uses its
        // transport controls.
        mMediaSession = new MediaSessionCompat(this, "VideoBackgroundPlayService");
        mMediaSession.setCallback(new MediaSessionCompat.Callback() {
            // Each transport callback forwards to the held controller if one exists, then calls
            // refreshFromController. That re-reads the controller's actual state instead of
            // assuming the command took effect.
            @Override
            public void onPlay() {
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    controller.playOrPause(true, true);
                }
                refreshFromController();
            }

            @Override
            public void onPause() {
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    controller.play(true, true, null);
                }
                refreshFromController();
            }

            @Override
            public void onSkipToNext() {
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    controller.playNext();
                }
                refreshFromController();
            }

            @Override
            public void onSkipToPrevious() {
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    controller.playPrevious();
                }
                refreshFromController();
            }

            // mPosition is updated before the seek completes. The callback only logs the result,
            // so the session shows the requested position even if the seek fails.
            @Override
            public void onSeekTo(long pos) {
                VideoPlayerController controller = ControllerHolder.getInstance().controller;
                if (controller != null) {
                    mPosition = pos;
                    controller.seekTo(pos, success -> gDebug.d("Seek to: " + pos + (success ? " success" : " failed")));
                    updateSession();
                }
            }

            @Override
            public void onStop() {
                // Stopping leads to onDestroy, which releases the session and drops the
                // notification.
                stopSelf();
            }

            @Override
            public void onCustomAction(String action, android.os.Bundle extras) {
                // Close ends background play: the controller is paused and leaves background mode.
                if (ACTION_CLOSE.equals(action)) {
                    VideoPlayerController controller = ControllerHolder.getInstance().controller;
                    if (controller != null) {
                        controller.isBackground = false;
                        controller.play(true, true, null);
                        // Posts the playback event after the controller changes, presumably so
                        // other parts of the player observe the change.
                        VideoPlayerController.postPlaybackEvent();
                    }
                    stopSelf();
                }
            }
        });
        mMediaSession.setActive(true);
        // The isRegistered check prevents a second registration, which EventBus rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        // A recognized button action is handled and returns at once, without touching the display
        // fields or calling startForeground again. An unknown or null action falls through to a
        // normal start.
        if (intent != null && mMediaSession != null && handleControlAction(intent.getAction())) {
            return START_NOT_STICKY;
        }
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        // The presence of key_name decides the source. With it, all four values come from the
        // extras: missing strings become "", the position defaults to 0 and the paused flag to
        // false. Without it, the values come from the controller and mInfo keeps its previous
        // value.
        if (intent != null && intent.hasExtra("key_name")) {
            mName = valueOrEmpty(intent.getStringExtra("key_name"));
            mInfo = valueOrEmpty(intent.getStringExtra("key_info"));
            mPosition = intent.getLongExtra("key_curr_position", 0L);
            mPaused = intent.getBooleanExtra("key_is_paused", false);
        } else if (controller != null) {
            mName = valueOrEmpty(controller.currentName);
            mPosition = controller.lastPosition;
            mPaused = controller.playbackState == VideoPlayState.Pause;
        }
        // With no controller and no extras, the fields keep their earlier values, initially empty,
        // and the notification is still posted.
        if (controller == null) {
            gDebug.e("onStartCommand: no controller to play in background");
        }
        updateSession();
        startInForeground(buildNotification());
        return START_NOT_STICKY;
    }

    private boolean handleControlAction(@Nullable String action) {
        // Routing through the session's TransportControls lands in the MediaSessionCompat.Callback
        // above. Notification buttons and system media controls therefore share one code path.
        // Returns false only when the action matches none of the five constants.
        MediaControllerCompat.TransportControls controls = mMediaSession.getController().getTransportControls();
        if (ACTION_PLAY.equals(action)) {
            controls.play();
        } else if (ACTION_PAUSE.equals(action)) {
            controls.pause();
        } else if (ACTION_PREVIOUS.equals(action)) {
            controls.skipToPrevious();
        } else if (ACTION_NEXT.equals(action)) {
            controls.skipToNext();
        } else if (ACTION_CLOSE.equals(action)) {
            controls.sendCustomAction(ACTION_CLOSE, null);
        } else {
            return false;
        }
        return true;
    }

    private PendingIntent createServiceIntent(String action) {
        Intent intent = new Intent(this, VideoBackgroundPlayService.class).setAction(action);
        // Every button uses request code 0. The intents still produce distinct PendingIntents
        // because their actions differ, and FLAG_UPDATE_CURRENT refreshes any existing one.
        return PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Delivered on the main thread, matching where the session callbacks run.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackgroundAudioPlayInfoUpdate(BackgroundAudioPlayInfoUpdateEvent event) {
        refreshFromController();
    }

    /**
     * Does nothing without a controller or after onDestroy. A null name keeps the previous title,
     * and mInfo is never changed here.
     */
    private void refreshFromController() {
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller == null || mMediaSession == null) {
            return;
        }
        String title = controller.currentName;
        if (title != null) {
            mName = title;
        }
        mPosition = controller.lastPosition;
        mPaused = controller.playbackState == VideoPlayState.Pause;
        updateSession();
        // Reposting under NOTIFICATION_ID replaces the foreground notification, so its buttons and
        // title follow the new state.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.notify(NOTIFICATION_ID, buildNotification());
        }
    }

    private void updateSession() {
        if (mMediaSession == null) {
            return;
        }
        mMediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, mName)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, mInfo)
                .build());
        // Skip actions are advertised only when the playlist has a neighbour. For example, on the
        // first item only ACTION_SKIP_TO_NEXT is added.
        boolean[] skip = getSkipAvailability();
        long actions = PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                | PlaybackStateCompat.ACTION_SEEK_TO | PlaybackStateCompat.ACTION_STOP;
        if (skip[0]) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS;
        }
        if (skip[1]) {
            actions |= PlaybackStateCompat.ACTION_SKIP_TO_NEXT;
        }
        // Speed is 0 when paused and 1 when playing. Observers extrapolating from mPosition then
        // hold still or advance in real time.
        mMediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setState(mPaused ? PlaybackStateCompat.STATE_PAUSED : PlaybackStateCompat.STATE_PLAYING, mPosition, mPaused ? 0f : 1f)
                .setActions(actions)
                .addCustomAction(ACTION_CLOSE, getString(R.string.close), R.drawable.th_ic_vector_close)
                .build());
    }

    /**
     * Whether the held controller has a previous and a next item, in that order.
     */
    public static boolean[] getSkipAvailability() {
        // Both entries stay false when there is no controller or no playlist.
        boolean[] result = new boolean[2];
        VideoPlayerController controller = ControllerHolder.getInstance().controller;
        if (controller != null && controller.playlist != null) {
            result[0] = controller.playlist.hasPrevious();
            result[1] = controller.playlist.hasNext();
        }
        return result;
    }

    private Notification buildNotification() {
        // Channels exist from API 26 on. The lookup makes creation happen once, and low importance
        // with no sound keeps updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
                channel.setSound(null, null);
                channel.setShowBadge(false);
                manager.createNotificationChannel(channel);
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(mName)
                .setContentText(mInfo)
                .setOngoing(!mPaused)
                .setAutoCancel(false)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Without a known activity class, tapping the notification does nothing.
        PendingIntent contentIntent = createContentIntent();
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }
        if (mMediaSession != null) {
            boolean[] skip = getSkipAvailability();
            // The compact view shows the button at this index. With a previous button the order is
            // Previous, Play/Pause, Next, Close, so index 1 points at Play/Pause. Without it,
            // index 0 does.
            int playPauseIndex = 0;
            if (skip[0]) {
                builder.addAction(android.R.drawable.ic_media_previous, "Previous", createServiceIntent(ACTION_PREVIOUS));
                playPauseIndex = 1;
            }
            builder.addAction(mPaused ? android.R.drawable.ic_media_play : android.R.drawable.ic_media_pause,
                    mPaused ? "Play" : "Pause", createServiceIntent(mPaused ? ACTION_PLAY : ACTION_PAUSE));
            if (skip[1]) {
                builder.addAction(android.R.drawable.ic_media_next, "Next", createServiceIntent(ACTION_NEXT));
            }
            builder.addAction(R.drawable.th_ic_vector_close, getString(R.string.close), createServiceIntent(ACTION_CLOSE));
            builder.setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                    .setMediaSession(mMediaSession.getSessionToken())
                    .setShowActionsInCompactView(playPauseIndex));
        }
        return builder.build();
    }

    /**
     * Reopens the player screen that owns the held controller, as a background-play entry.
     */
    @Nullable
    private PendingIntent createContentIntent() {
        // The activity class is whatever was stored in ControllerHolder alongside the controller.
        Class<?> activityClass = ControllerHolder.getInstance().controllerClass;
        if (activityClass == null) {
            return null;
        }
        Intent intent = new Intent(getApplicationContext(), activityClass);
        intent.putExtra("open_as_background", true);
        // FLAG_ACTIVITY_SINGLE_TOP reuses an existing instance on top of the task instead of
        // stacking a new one. FLAG_ACTIVITY_NEW_TASK is required when starting from outside an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    private void startInForeground(Notification notification) {
        try {
            // From API 29 the media playback service type is passed explicitly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK);
            } else {
                startForeground(NOTIFICATION_ID, notification);
            }
        } catch (Exception e) {
            gDebug.e("startForeground failed", e);
        }
    }

    private static String valueOrEmpty(@Nullable String value) {
        return value == null ? "" : value;
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops further events from calling refreshFromController during
        // teardown.
        EventBus.getDefault().unregister(this);
        if (mMediaSession != null) {
            mMediaSession.setActive(false);
            mMediaSession.release();
            // Clearing the field makes any later updateSession or refreshFromController return
            // early.
            mMediaSession = null;
        }
        // Passing true also removes the notification.
        stopForeground(true);
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is started only, never bound.
        return null;
    }
}
