/*
 * Keeps a foreground media notification and a media session in step with the news voice player. It
 * reads the player's state from static fields on NewsPlayerHelper and reaches its controls through
 * the listener held in NewsPlayerHelper.playerRef. Play, pause, open, close and stop arrive either
 * as intent actions in onStartCommand, sent by the notification buttons built in
 * createActionIntent, or as media session callbacks. Play and pause forward to the listener and
 * then redraw with updateNotification. updateNotification does nothing until ensureMediaSession
 * has created the session, so startForeground2 and the START and UPDATE actions call
 * ensureMediaSession first. Stop, and close without a live player listener, deactivate the session
 * and stop the service, and onDestroy releases the session.
 */
package app.service.compat;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import app.util2.ForegroundService;

import java.util.ArrayList;

import newsplayer.NewsPlayerHelper;
import newsplayer.PlaybackControlListener;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import androidx.media.app.NotificationCompat.MediaStyle;

public final class NewsVoicePlaybackService extends ForegroundService {
    public static final Logger2 logger = new Logger2("NewsVoicePlaybackService");

    /**
     * Created lazily by ensureMediaSession and released and cleared in onDestroy; while it is
     * null, updateNotification returns without posting anything.
     */
    @Nullable
    public MediaSessionCompat mediaSession;

    /**
     * Bound clients receive a MediaBinder whose getService returns this instance.
     */
    @Override
    @NonNull
    public final ForegroundService.ForegroundBinder2 createBinder() {
        return new MediaBinder(this);
    }

    /**
     * The order matters: updateNotification returns early without a session, so calling it first
     * would post no notification and never promote the service to the foreground.
     */
    @Override
    public final void startForeground2() {
        ensureMediaSession();
        updateNotification();
    }

    /**
     * The session is released before the superclass teardown, and clearing the field keeps any
     * later updateNotification call on this instance from touching a released session.
     */
    @Override
    public final void onDestroy() {
        if (this.mediaSession != null) {
            this.mediaSession.release();
            this.mediaSession = null;
        }
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(final Intent intent, final int flags, final int startId) {
        super.onStartCommand(intent, flags, startId);
        // A null intent or one without an action only refreshes the notification, and only while
        // NewsPlayerHelper.active is set; every path returns START_NOT_STICKY, so the system does
        // not recreate the service after killing it.
        final String action = intent == null ? null : intent.getAction();
        if (action == null) {
            if (NewsPlayerHelper.active) {
                updateNotification();
            }
            return START_NOT_STICKY;
        }
        logger.debug("onStartCommand action=" + action);
        // Unrecognised actions fall through the switch and change nothing.
        switch (action) {
            // START and UPDATE are the intent paths that create the session, so a first START both
            // builds the session and, through updateNotification, puts the service in the
            // foreground.
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_START":
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_UPDATE":
                ensureMediaSession();
                updateNotification();
                break;
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_PLAY": {
                // The player listener may be absent; the command is then skipped, but the
                // notification is still refreshed from the static state so the button matches the
                // playing flag.
                final PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.play();
                }
                updateNotification();
                break;
            }
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_PAUSE": {
                final PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.pause();
                }
                updateNotification();
                break;
            }
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_OPEN":
                openContent();
                break;
            // With a live player, closing is delegated to its stop; without one there is nothing
            // to stop, so the service deactivates the session, removes its notification and stops
            // itself.
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_CLOSE": {
                final PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.stop();
                } else {
                    if (this.mediaSession != null) {
                        this.mediaSession.setActive(false);
                    }
                    stopForeground(true);
                    stopSelf();
                }
                break;
            }
            // STOP tears the service down whatever the player state, without calling the player
            // listener.
            case "com.welvelix.thcommon_newsui.action.NEWS_VOICE_STOP":
                if (this.mediaSession != null) {
                    this.mediaSession.setActive(false);
                }
                stopForeground(true);
                stopSelf();
                break;
        }
        return START_NOT_STICKY;
    }

    /**
     * Returns at once if a session already exists, so it can be called on every start. The
     * callbacks mirror the intent actions of onStartCommand, so media buttons, system controllers
     * and the custom close action in the playback state all reach the same player listener.
     */
    public final void ensureMediaSession() {
        if (this.mediaSession != null) {
            return;
        }
        this.mediaSession = new MediaSessionCompat(this, "NewsVoicePlaybackSession", null, null);
        this.mediaSession.setActive(true);
        this.mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public final void onPlay() {
                final PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.play();
                }
                NewsVoicePlaybackService.this.updateNotification();
            }

            @Override
            public final void onPause() {
                final PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.pause();
                }
                NewsVoicePlaybackService.this.updateNotification();
            }

            // Custom actions arrive by their action string: CLOSE is the one published in
            // updateNotification's playback state, OPEN, PLAY and PAUSE are also accepted, and any
            // other string is ignored.
            @Override
            public final void onCustomAction(String action, Bundle extras) {
                if ("com.welvelix.thcommon_newsui.action.NEWS_VOICE_OPEN".equals(action)) {
                    openContent();
                } else if ("com.welvelix.thcommon_newsui.action.NEWS_VOICE_PLAY".equals(action)) {
                    PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                    if (listener != null) {
                        listener.play();
                    }
                    updateNotification();
                } else if ("com.welvelix.thcommon_newsui.action.NEWS_VOICE_PAUSE".equals(action)) {
                    PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                    if (listener != null) {
                        listener.pause();
                    }
                    updateNotification();
                } else if ("com.welvelix.thcommon_newsui.action.NEWS_VOICE_CLOSE".equals(action)) {
                    PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                    if (listener != null) {
                        listener.stop();
                    } else {
                        if (mediaSession != null) {
                            mediaSession.setActive(false);
                        }
                        stopForeground(true);
                        stopSelf();
                    }
                }
            }

            // Follows the same teardown rule as the CLOSE intent: a live player handles its own
            // stop, otherwise the service deactivates the session and stops itself.
            @Override
            public final void onStop() {
                PlaybackControlListener listener = NewsPlayerHelper.playerRef == null ? null : NewsPlayerHelper.playerRef.get();
                if (listener != null) {
                    listener.stop();
                } else {
                    if (mediaSession != null) {
                        mediaSession.setActive(false);
                    }
                    stopForeground(true);
                    stopSelf();
                }
            }
        }, null);
    }

    /**
     * Snapshots NewsPlayerHelper's title, artist, duration, position and playing flag and pushes
     * them into the session metadata and playback state. It then builds the media notification and
     * moves the service to the foreground with it. It is called after every command, and
     * setOnlyAlertOnce keeps these re-posts from alerting again.
     */
    public final void updateNotification() {
        if (this.mediaSession == null) {
            return;
        }
        // A null or empty title falls back to the string resource, so the notification always has
        // a title; the artist may stay empty.
        String title = NewsPlayerHelper.title == null ? "" : NewsPlayerHelper.title;
        if (TextUtils.isEmpty(title)) {
            title = this.getString(R.string.news_voice_notification_title_fallback);
        }
        String artist = NewsPlayerHelper.artist == null ? "" : NewsPlayerHelper.artist;
        long duration = NewsPlayerHelper.duration;
        long position = NewsPlayerHelper.position;
        boolean playing = NewsPlayerHelper.playing;
        MediaMetadataCompat.Builder metadataBuilder = new MediaMetadataCompat.Builder();
        metadataBuilder.putString("android.media.metadata.TITLE", title);
        metadataBuilder.putString("android.media.metadata.ARTIST", artist);
        metadataBuilder.putLong(MediaMetadataCompat.METADATA_KEY_DURATION, duration);
        MediaMetadataCompat metadata = metadataBuilder.build();
        this.mediaSession.setMetadata(metadata);
        // Without a content intent from the player, tapping opens the app's launch activity; if
        // the package has no launch intent, contentIntent stays null and the notification gets no
        // tap action.
        PendingIntent contentIntent = NewsPlayerHelper.contentIntent;
        if (contentIntent == null) {
            Intent launchIntent = this.getPackageManager().getLaunchIntentForPackage(this.getPackageName());
            if (launchIntent != null) {
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                contentIntent = PendingIntent.getActivity(this, 0, launchIntent, 67108864 | 134217728);
            }
        }

        int state = playing ? 3 : 2;
        ArrayList<PlaybackStateCompat.CustomAction> actions = new ArrayList<>();
        String closeLabel = this.getString(R.string.news_voice_close);
        // The close action is published as a custom session action, handled by onCustomAction,
        // with the same action string as the notification's close button.
        actions.add(new PlaybackStateCompat.CustomAction.Builder("com.welvelix.thcommon_newsui.action.NEWS_VOICE_CLOSE", closeLabel, R.drawable.ic_vector_voice_close_notification).build());

        // A speed of 1 while playing and 0 when paused, together with the elapsedRealtime
        // timestamp, lets controllers extrapolate from the snapshot; for example, position 30000
        // ms while playing reads as about 35000 ms five seconds later.
        PlaybackStateCompat.Builder stateBuilder = new PlaybackStateCompat.Builder()
                .setState(state, position, playing ? 1.0F : 0.0F, SystemClock.elapsedRealtime())
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE | PlaybackStateCompat.ACTION_STOP);
        for (PlaybackStateCompat.CustomAction customAction : actions) {
            stateBuilder.addCustomAction(customAction);
        }
        PlaybackStateCompat playbackState = stateBuilder.build();
        if (this.mediaSession != null) {
            this.mediaSession.setPlaybackState(playbackState);
        }

        // The title is bolded over its whole length for the notification only; the session
        // metadata keeps the plain string.
        SpannableString titleSpan = new SpannableString(title);
        titleSpan.setSpan(new StyleSpan(Typeface.BOLD), 0, titleSpan.length(), 33);

        MediaStyle mediaStyle = new MediaStyle();
        mediaStyle.setMediaSession(this.mediaSession.getSessionToken());
        if (contentIntent == null) {
            createActionIntent("com.welvelix.thcommon_newsui.action.NEWS_VOICE_OPEN");
        }

        // The open action is prepared here but never added to the notification
        String openLabel = this.getString(R.string.news_voice_open);
        IconCompat openIcon = IconCompat.createWithResource(this, R.drawable.ic_vector_voice_open_notification);
        new NotificationCompat.Action.Builder(openIcon, openLabel, contentIntent).build();
        NotificationCompat.Action playAction = new NotificationCompat.Action(R.drawable.ic_vector_voice_play_arrow, this.getString(R.string.news_voice_play),
                createActionIntent("com.welvelix.thcommon_newsui.action.NEWS_VOICE_PLAY"));
        NotificationCompat.Action pauseAction = new NotificationCompat.Action(R.drawable.ic_vector_voice_pause, this.getString(R.string.news_voice_pause),
                createActionIntent("com.welvelix.thcommon_newsui.action.NEWS_VOICE_PAUSE"));
        NotificationCompat.Action closeAction = new NotificationCompat.Action(R.drawable.ic_vector_voice_close_notification, this.getString(R.string.news_voice_close),
                createActionIntent("com.welvelix.thcommon_newsui.action.NEWS_VOICE_CLOSE"));
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "news_voice_playback_channel");
        builder.setSmallIcon(R.drawable.ic_vector_voice_play_arrow);
        builder.setContentTitle(titleSpan);
        builder.setContentText(artist);
        builder.setStyle(mediaStyle);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setOnlyAlertOnce(true);
        // The notification is ongoing only while playing, so a paused notification can be swiped
        // away.
        builder.setOngoing(playing);
        builder.setShowWhen(false);
        builder.setCategory(NotificationCompat.CATEGORY_TRANSPORT);
        if (contentIntent != null) {
            builder.setContentIntent(contentIntent);
        }

        // Exactly two actions are added: play or pause at index 0 and close at index 1, which is
        // what setShowActionsInCompactView(0, 1) refers to; adding an action before these would
        // shift the compact view.
        if (playing) {
            builder.addAction(pauseAction);
        } else {
            builder.addAction(playAction);
        }

        builder.addAction(closeAction);
        mediaStyle.setShowActionsInCompactView(0, 1);
        Notification notification = builder.build();

        // On Q and later the foreground start goes through ServiceCompat, which also passes a
        // service type; if the foreground start is rejected, the exception is logged and the
        // service does not crash.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ServiceCompat.startForegroundCompat(this, notification);
            } else {
                this.startForeground(1314279491, notification);
            }
        } catch (Exception e) {
            logger.warn("startForeground failed: " + e.getMessage(), null);
        }
    }

    @NonNull
    public final PendingIntent createActionIntent(@NonNull String action) {
        Intent intent = new Intent(this, NewsVoicePlaybackService.class);
        intent.setAction(action);
        return PendingIntent.getService(this, action.hashCode(), intent, 67108864 | 134217728);
    }

    /**
     * Binder handed to bound clients; it only exposes the service instance.
     */
    public static final class MediaBinder extends ForegroundService.ForegroundBinder2 {
        public final NewsVoicePlaybackService service;

        public MediaBinder(NewsVoicePlaybackService service) {
            this.service = service;
        }

        @Override
        public final ForegroundService getService() {
            return this.service;
        }
    }

    /**
     * Prefers the player's content intent. If that intent has been cancelled, the error is logged
     * and the app's launch activity is started instead; if there is no launch intent, nothing
     * opens.
     */
    public final void openContent() {
        if (NewsPlayerHelper.contentIntent != null) {
            try {
                NewsPlayerHelper.contentIntent.send();
                return;
            } catch (PendingIntent.CanceledException e) {
                logger.error("openContentFromNotification canceled: " + e.getMessage(), null);
            }
        }

        Intent i = this.getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (i != null) {
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TOP brings
            // an existing launch activity forward instead of stacking another.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }
    }
}
