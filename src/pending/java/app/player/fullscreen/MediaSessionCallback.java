/*
 * Translates media session commands for the background play service into calls on the shared
 * VideoPlayerController from ControllerHolder, then updates the service's playback state. Play and
 * pause act on the controller, post a playback event and report its last position with state 3
 * (logged as PLAYING) or 2 (logged as PAUSED). Skip commands move through the playlist and
 * schedule a follow-up 100 ms later on the service's handler. Seek records the pending position
 * and time before seeking, and close and stop end the service. Each handler calls its super method
 * first.
 */
package app.player.fullscreen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;

import com.applovin.impl.lb_2;
import com.applovin.impl.mb_2;
import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import com.welvelix.thvideoplayer.model.VideoPlayState;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class MediaSessionCallback extends MediaSessionCompat.a_2
{
    /**
     * The service whose handler, session and seek fields these commands read and update; set once
     * in the constructor.
     */
    public final VideoBackgroundPlayService service;

    public MediaSessionCallback(VideoBackgroundPlayService service ) {
        this.service = service;
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onPlay()
    {
        super.onPlay();
        app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
        logger.debug("MediaSession onPlay called");
        // The controller is looked up on every call rather than kept, so a replaced controller is
        // picked up; with none, play is ignored.
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if ( videoPlayerController != null )
        {
            videoPlayerController.play(true, false );
            VideoPlayerController.postPlaybackEvent();
            // The reported position is the controller's lastPosition, read after play and the
            // event post.
            long position = videoPlayerController.lastPosition;
            VideoBackgroundPlayService.updatePlaybackState(this.service, 3, position );
            trace.LogAppender.appendAndLog(new StringBuilder("MediaSession onPlay: updated state to PLAYING, position="), position, logger);
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onPause()
    {
        super.onPause();
        app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
        logger.debug("MediaSession onPause called");
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if ( videoPlayerController != null )
        {
            videoPlayerController.pause(true, false, null );
            VideoPlayerController.postPlaybackEvent();
            long position = videoPlayerController.lastPosition;
            VideoBackgroundPlayService.updatePlaybackState(this.service, 2, position );
            trace.LogAppender.appendAndLog(new StringBuilder("MediaSession onPause: updated state to PAUSED, position="), position, logger);
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onSkipToNext()
    {
        super.onSkipToNext();
        app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        VideoBackgroundPlayService playService = this.service;
        if ( videoPlayerController != null )
        {
            videoPlayerController.playNext();
            Handler handler = playService.handler;
            // The follow-up is scheduled only when the service has a handler; either way nothing
            // else is reported here.
            if ( handler != null )
            {
                handler.postDelayed( new PlaybackActionRunnable(this, 0 ), 100L );
                return;
            }
            return;
        }
        // Without a controller the session is still set to state 3 with position -1.
        VideoBackgroundPlayService.updatePlaybackState( playService, 3, -1L );
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onSkipToPrevious()
    {
        super.onSkipToPrevious();
        app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        VideoBackgroundPlayService playService = this.service;
        if ( videoPlayerController != null )
        {
            videoPlayerController.playPrevious();
            Handler handler = playService.handler;
            if ( handler != null )
            {
                handler.postDelayed( new lb_2(this, 2 ), 100L );
                return;
            }
            return;
        }
        // Same fallback as onSkipToNext when no controller exists.
        VideoBackgroundPlayService.updatePlaybackState( playService, 3, -1L );
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onCustomAction( String action, Bundle bundle )
    {
        super.onCustomAction( action, bundle );
        // Only action_close is handled; any other custom action does nothing beyond the super
        // call.
        if ( "action_close".equals( action ) )
        {
            app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
            VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
            VideoBackgroundPlayService playService = this.service;
            if ( videoPlayerController != null )
            {
                // The order is: clear the background flag, stop the service through the
                // application context, pause, post the event; stopSelf below runs even when there
                // is no controller.
                videoPlayerController.isBackground = false;
                Context applicationContext = playService.getApplicationContext();
                // A null application context skips stopService, but pausing still happens.
                if ( applicationContext != null )
                {
                    applicationContext.stopService(new Intent( applicationContext, VideoBackgroundPlayService.class ) );
                }
                videoPlayerController.pause(true, false, null );
                VideoPlayerController.postPlaybackEvent();
            }
            playService.stopSelf();
        }
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onStop()
    {
        super.onStop();

        com.welvelix.common.AppContext.runAsync(new mb_2(this, 1));

        VideoBackgroundPlayService playService = this.service;
        // State 1 with position -1 is reported only when the session exists; stopSelf runs
        // regardless.
        if ( playService.mediaSession != null )
        {
            VideoBackgroundPlayService.updatePlaybackState( playService, 1, -1L );
        }
        playService.stopSelf();
    }

    @Override // android.support.v4.media.session.MediaSessionCompat.a_2
    public final void onSeekTo( long position )
    {
        super.onSeekTo( position );
        app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if ( videoPlayerController != null )
        {
            VideoBackgroundPlayService playService = this.service;
            // Pending position and seek time are recorded and the requested position is reported
            // before the seek starts, so the session shows the target at once; seeking to 30000
            // while the controller is in Pause reports state 2 at 30000, any other state reports
            // 3.
            playService.pendingSeekPosition = position;
            playService.lastSeekTime = SystemClock.elapsedRealtime();
            VideoBackgroundPlayService.updatePlaybackState( playService, videoPlayerController.playbackState == VideoPlayState.Pause ? 2 : 3, position );
            // SeekResultCallback gets this callback and the target position to handle the seek
            // outcome.
            videoPlayerController.seekTo(position, new SeekResultCallback( this, position ) );
        }
    }
}
