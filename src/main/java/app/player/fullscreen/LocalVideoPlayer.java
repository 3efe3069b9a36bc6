/*
 * Up to three playback engines sit behind one set of controls: an ExoPlayer, a MediaPlayer, or a
 * VideoView placed in the container layout. Play, pause, position, duration and seek check them in
 * that order and act on the first one present. The state field records the lifecycle. Pause,
 * resume and seek refuse to act unless the state is neither Unknown nor Released, and stop tears
 * everything down and marks it Released. Pause and resume report success to their callback, while
 * stop's callback always receives true.
 */
package app.player.fullscreen;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;

import app.logging.Logger2;
import com.welvelix.common.util.AndroidUtils;
import audio.EqualizerManager;
import com.welvelix.thvideoplayer.ui.view.VideoView;
import videoplayer.StartupCallback;
import videoplayer.VideoPlayerController;
import com.welvelix.thvideoplayer.model.VideoPlayState;

public final class LocalVideoPlayer implements PlaybackMarker {

    public static final Logger2 log;

    public ViewGroup container;
    public final Context context;
    /**
     * This speed is handed to AndroidUtils.tuneMusicSound on stop. Only a value above 0 is
     * applied, and it is then reset to 0, so -1 means nothing to apply.
     */
    public float playbackSpeed = -1;
    public VideoPlayerController.StatusListener listener;
    public MediaPlayer mediaPlayer;
    public boolean prepared;
    public final boolean useExoPlayer;
    public View videoView;
    public ExoPlayer exoPlayer;
    /**
     * A non-null value marks an ExoPlayer that still needs prepare(); prepareExoAfterError clears
     * it and prepares.
     */
    public NoOp pendingPrepare;
    public boolean autoPlay = false;

    public StartupCallback controller;
    public VideoPlayState previousState = null;
    /**
     * The state starts as Unknown. setState changes it only once an engine or view exists, and
     * stop writes Released directly.
     */
    public VideoPlayState state = VideoPlayState.Unknown;

    public int retryCount = 0;

    /**
     * This is obtained at construction, then released and set to null by stop.
     */
    public EqualizerManager focusManager;
    public long lastPosition;
    // Whether playback was running when a progress drag started, so it resumes when the drag ends.
    public boolean resumeAfterSeek;
    public boolean seeking;
    public View fallbackView;

    static {
        log = new Logger2(Logger2.decrypt(""));
    }

    public LocalVideoPlayer(Context context, RelativeLayout container, boolean useExoPlayer) {
        this.context = context;
        this.container = container;
        this.useExoPlayer = useExoPlayer;

        final Context actualContext = context;
        focusManager = EqualizerManager.getInstance(
                actualContext);
    }

    /**
     * This helper neither checks nor updates state. With no engine or view present, it does
     * nothing.
     */
    public static void startPlayback(final LocalVideoPlayer player) {
        if (player.exoPlayer != null) {
            player.exoPlayer.play();
        } else if (player.mediaPlayer != null) {
            player.mediaPlayer.start();
        } else if (player.videoView != null) {
            ((VideoView)player.videoView).play();
        }
    }

    /**
     * The MediaPlayer is paused only while it is playing. If it exists but is not playing, the
     * VideoView, when present, is paused instead.
     */
    public static void pausePlayback(final LocalVideoPlayer player) {
        if (player.exoPlayer != null) {
            player.exoPlayer.pause();
        } else if (player.mediaPlayer != null && player.mediaPlayer.isPlaying()) {
            player.mediaPlayer.pause();
        } else if (player.videoView != null) {
            ((VideoView)player.videoView).pause();
        }
    }

    /**
     * The result comes from the first engine present. With none at all, the method logs and
     * returns false.
     */
    public static boolean isPlayingNow(LocalVideoPlayer mgr) {
        if (mgr.exoPlayer != null) {
            return mgr.exoPlayer.isPlaying();
        }
        if (mgr.mediaPlayer != null) {
            return mgr.mediaPlayer.isPlaying();
        }
        if (mgr.videoView == null) {
            log.debug("VideoView not created, isPlaying");
            return false;
        }
        return ((VideoView)mgr.videoView).isPlaying();
    }

    /**
     * Any exception from MediaPlayer position reads yields 0, and so does having no engine at all.
     */
    public final long getPosition2() {
        if (exoPlayer != null) {
            return exoPlayer.getCurrentPosition();
        }
        if (mediaPlayer != null) {
            try {
                return mediaPlayer.getCurrentPosition();
            } catch (Exception ignored) {
                return 0;
            }
        }
        if (videoView != null) {
            return ((VideoView)videoView).getPosition();
        }
        return 0;
    }

    /**
     * Negative or failing MediaPlayer durations become 0, as does the one reserved ExoPlayer value
     * compared here. A VideoView duration is returned unchanged.
     */
    public final long getDuration2() {
        if (exoPlayer != null) {
            final long duration = exoPlayer.getDuration();
            return (duration != -9223372036854775807L) ? duration : 0L;
        }
        if (mediaPlayer != null) {
            try {
                final int duration2 = mediaPlayer.getDuration();
                if (duration2 >= 0) {
                    return duration2;
                }
                return 0L;
            } catch (Exception ignored) {
                return 0L;
            }
        }
        if (videoView != null) {
            return ((VideoView)videoView).getDuration();
        }
        return 0L;
    }

    /**
     * Unknown, the initial state, and Released, set by stop, are the states in which pause, resume
     * and seek refuse to act.
     */
    public final boolean isActive() {
        return state != VideoPlayState.Unknown && state != VideoPlayState.Released;
    }

    /**
     * The callback gets false when nothing was created or the player is inactive. It gets true
     * after pausing and recording Pause.
     */
    public final void pause2(SeekResultCallback2 callback) {
        LocalVideoPlayer.log.debug("==> pause");
        if (videoView == null && exoPlayer == null && mediaPlayer == null) {
            LocalVideoPlayer.log.debug("VideoView and Engine not created");
            if (callback != null) {
                callback.onSeekResult(false);
            }
            return;
        }
        if (!isActive()) {
            LocalVideoPlayer.log.debug("VideoPlayer is in " + state + ", cancel pause");
            if (callback != null) {
                callback.onSeekResult(false);
            }
            return;
        }
        if (exoPlayer != null) {
            exoPlayer.pause();
        } else if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            ((VideoView)videoView).pause();
        }
        setState(VideoPlayState.Pause);
        if (callback != null) {
            callback.onSeekResult(true);
        }
    }

    /**
     * Stop runs even in an inactive state and only logs a warning, so a half-started player still
     * frees its engines, equalizer manager and view.
     */
    public final void stop(VisibilityListener callback) {
        LocalVideoPlayer.log.debug("==> stop");
        if (this.videoView == null && this.exoPlayer == null && this.mediaPlayer == null) {
            LocalVideoPlayer.log.debug("VideoView and Engine not created");
            if (callback != null) {
                callback.onVisibilityChanged(true);
            }
            return;
        }
        if (!this.isActive()) {
            LocalVideoPlayer.log.warnWithException("release: player in non-active state " + this.state + ", force releasing resources", null);
        }
        // The engines are released first, then the equalizer manager. Last, the view is released
        // and removed from the container so the layout no longer holds it.
        this.releasePlayers();
        if (this.focusManager != null) {
            this.focusManager.release();
            this.focusManager = null;
        }
        if (this.videoView != null) {
            ((VideoView)this.videoView).release();
            this.container.removeView(this.videoView);
            this.videoView = null;
        }
        // Released is written directly instead of through setState. That method's guard would skip
        // the write now that every engine and the view are null.
        this.state = VideoPlayState.Released;
        // For example, a stored speed of 1.5 is passed to tuneMusicSound once, then set to 0.
        if (this.playbackSpeed > 0.0f) {
            AndroidUtils.tuneMusicSound(this.context, this.playbackSpeed);
            this.playbackSpeed = 0.0f;
        }
        if (callback != null) {
            callback.onVisibilityChanged(true);
        }
    }

    /**
     * Each engine is set to null after release, so later calls see no engine. A MediaPlayer
     * release failure is only logged, and the field is still cleared.
     */
    public final void releasePlayers() {
        if (this.exoPlayer != null) {
            this.exoPlayer.release();
            this.exoPlayer = null;
        }
        if (this.mediaPlayer != null) {
            try {
                this.mediaPlayer.release();
            } catch (Exception ex) {
                LocalVideoPlayer.log.error("release MediaPlayer", ex);
            }
            this.mediaPlayer = null;
        }
    }

    /**
     * The callback gets false when nothing was created or the player is inactive, and true once an
     * engine is started.
     */
    public final void resume(SeekResultCallback2 callback) {
        LocalVideoPlayer.log.debug("==> resume");
        if (exoPlayer == null && mediaPlayer == null && videoView == null) {
            LocalVideoPlayer.log.debug("VideoView and Engine not created");
            if (callback != null) {
                callback.onSeekResult(false);
            }
            return;
        }
        if (!isActive()) {
            LocalVideoPlayer.log.debug("VideoPlayer is in " + state + ", cancel resume");
            if (callback != null) {
                callback.onSeekResult(false);
            }
            return;
        }
        if (exoPlayer != null) {
            prepareExoAfterError();
            exoPlayer.play();
            // This replaces the Buffering set by prepareExoAfterError with Playing unless the
            // engine itself reports STATE_BUFFERING.
            setState(exoPlayer.getPlaybackState() == Player.STATE_BUFFERING ? VideoPlayState.Buffering : VideoPlayState.Playing);
        } else if (mediaPlayer != null) {
            this.mediaPlayer.start();
            this.setState(VideoPlayState.Playing);
        } else {
            ((VideoView)videoView).play();
            setState(((VideoView) videoView).isBuffering() ? VideoPlayState.Buffering : VideoPlayState.Playing);
        }
        if (callback != null) {
            callback.onSeekResult(true);
        }
    }

    /**
     * The seek goes only to the first engine present, and only while the player is active.
     */
    public final void seekTo2(long millis) {
        if (exoPlayer != null) {
            if (!isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + state + ", cancel seekTo");
                return;
            }
            LocalVideoPlayer.log.debug("seekTo, millis: " + millis);
            exoPlayer.seekTo(millis);
            return;
        }
        if (mediaPlayer != null) {
            if (!isActive()) {
                LocalVideoPlayer.log.debug("VideoPlayer is in " + state + ", cancel seekTo");
                return;
            }
            LocalVideoPlayer.log.debug("seekTo, millis: " + millis);
            // MediaPlayer.seekTo takes int milliseconds. The cast keeps the low 32 bits, so only
            // positions up to 2147483647 ms pass through unchanged.
            mediaPlayer.seekTo((int)millis);
            return;
        }
        if (videoView == null) {
            LocalVideoPlayer.log.debug("VideoView not created");
            return;
        }
        LocalVideoPlayer.log.debug("seekTo, millis: " + millis);
        if (!isActive()) {
            LocalVideoPlayer.log.debug("VideoPlayer is in " + state + ", cancel seekTo");
            return;
        }
        ((VideoView)videoView).seekTo(millis);
    }

    /**
     * Only the VideoView receives audio mode. With ExoPlayer or MediaPlayer alone, the call just
     * logs.
     */
    public final void setAudioMode(boolean isAudio) {
        if (videoView == null) {
            LocalVideoPlayer.log.debug("VideoView not created");
            return;
        }
        ((VideoView)videoView).setIsAudio(isAudio);
    }

    public final void updateBackgroundMode(boolean isBackground) {
        if (videoView == null) {
            LocalVideoPlayer.log.debug("VideoView not created");
            return;
        }
        ((VideoView)videoView).setIsBackground(isBackground);
    }

    /**
     * The write happens under this player's lock. With no engine or view, the new state is dropped
     * and the old one stays.
     */
    public final synchronized void setState(VideoPlayState newState) {
        LocalVideoPlayer.log.debug("setState:" + newState);
        if (videoView == null && exoPlayer == null && mediaPlayer == null) {
            LocalVideoPlayer.log.debug("VideoView and Engine not created");
            return;
        }
        state = newState;
    }

    /**
     * ExoPlayer is prepared again when a prepare is pending or the last recorded state is Error.
     * The pending marker is cleared first, so each request prepares once, and Buffering is
     * recorded.
     */
    public final void prepareExoAfterError() {
        if (exoPlayer != null && (pendingPrepare != null || state == VideoPlayState.Error)) {
            LocalVideoPlayer.log.debug("tryPrepareExoAfterPlaybackError: re-preparing Exo after source/parser error");
            pendingPrepare = null;
            exoPlayer.prepare();
            setState(VideoPlayState.Buffering);
        }
    }

    /**
     * This is an empty marker; only whether pendingPrepare holds one matters.
     */
    public static final class NoOp {
    }
}
