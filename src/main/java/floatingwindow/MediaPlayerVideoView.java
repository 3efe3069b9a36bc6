/*
 * Shows an Android MediaPlayer's video on a TextureView behind the VideoView interface. The player
 * comes from the two-argument constructor, and playback calls such as play, pause, seekTo and
 * speed go straight to it. setListener installs six player callbacks, each built around this view.
 * setVideoUri resets the player, loads the source, attaches the surface and starts asynchronous
 * preparation. applySurface links the surface field to the player only when neither audio-only nor
 * background mode is on. The getters catch player exceptions and return fallback values, so
 * polling works in any player state.
 */
package floatingwindow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.model.VideoViewListener;
import com.welvelix.thvideoplayer.ui.view.VideoView;

import java.io.IOException;
import java.net.HttpCookie;
import java.util.Map;
import java.util.List;

public final class MediaPlayerVideoView extends TextureView implements VideoView {

    /**
     * One logger shared by all instances.
     */
    public static final Logger2 LOG = new Logger2("MediaPlayerVideoView");

    /**
     * Application context from the two-argument constructor, used to open data sources and to
     * reach the audio service; it stays null with the one-argument constructor.
     */
    public Context context;
    /**
     * Player behind every playback method. It is null with the one-argument constructor:
     * setPlaySpeed, release, setVideoUri and applySurface then check for null, and the getters
     * fall into their catch blocks.
     */
    public MediaPlayer mediaPlayer;

    /**
     * Returned unchanged by getBufferPercent; no method in this class assigns it.
     */
    public int bufferPercent;
    /**
     * Intrinsic video size that onMeasure uses for the aspect ratio; if either dimension is 0,
     * onMeasure uses a 16:9 box instead.
     */
    public int videoWidth;
    public int videoHeight;
    /**
     * Surface that applySurface hands to the player when video output is wanted.
     */
    public Surface surface;

    public VideoViewListener listener;

    /**
     * Returned as is by isBuffering.
     */
    public boolean prepared;
    /**
     * If either this or background is true, applySurface detaches the player from the surface.
     */
    public boolean audioOnly;
    public boolean background;

    public MediaPlayerVideoView(Context context) {
        super(context);
    }

    /** A view that plays through the given MediaPlayer, set up as the video engine sets it up. */
    public MediaPlayerVideoView(Context context, MediaPlayer mediaPlayer) {
        super(context);
        this.mediaPlayer = mediaPlayer;
        this.context = context.getApplicationContext();
        // The texture callback is given this view; applySurface reads the surface field it works
        // with.
        setSurfaceTextureListener(new SurfaceTextureCallback(this));
        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public Bitmap capturePicture() {
        LOG.debug("capturePicture");
        // TextureView.getBitmap copies the frame currently shown, or returns null while the
        // surface texture is not available.
        return getBitmap();
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    public void setPlaySpeed(float speed) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // The playing state is saved first because setPlaybackParams with a non-zero speed
                // can start playback; the pause below restores a paused player.
                boolean isPlaying = mediaPlayer.isPlaying();
                PlaybackParams params = mediaPlayer.getPlaybackParams();
                mediaPlayer.setPlaybackParams(params.setSpeed(speed));
                if (!isPlaying) {
                    mediaPlayer.pause();
                }
            } catch (IllegalStateException e) {
                // Thrown when the player is in a state where parameters cannot be set; this is
                // logged at debug level only.
                LOG.debug("setPlaySpeed: MediaPlayer not ready, will be set in onPrepared");
            } catch (Exception e) {
                LOG.error("setPlaySpeed", e);
            }
        }
    }

    @Override
    public int getBufferPercent() {
        return bufferPercent;
    }

    @Override
    public long getDuration() {
        try {
            int duration = mediaPlayer.getDuration();
            // MediaPlayer reports -1 when no duration is known; any negative value maps to -1, and
            // so does an exception from a null player or an invalid state.
            return duration < 0 ? -1 : (long) duration;
        } catch (Exception e) {
            return -1;
        }
    }

    @Override
    public long getPosition() {
        try {
            return mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            // A failure reads as position 0, so an unprepared player looks like it is at the
            // start.
            return 0L;
        }
    }

    @Override
    public int getVideoHeight() {
        try {
            return mediaPlayer.getVideoHeight();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getVideoWidth() {
        try {
            return mediaPlayer.getVideoWidth();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /** True between MediaPlayer's BUFFERING_START and BUFFERING_END (see MediaInfoListener). */
    @Override
    public boolean isBuffering() {
        // Reports the prepared field; nothing in this class assigns it.
        return this.prepared;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // These getDefaultSize values are only the starting point; every branch below replaces
        // them.
        int videoWidth = getDefaultSize(this.videoWidth, widthMeasureSpec);
        int videoHeight = getDefaultSize(this.videoHeight, heightMeasureSpec);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
            // Both sizes are exact, so one side shrinks to keep the ratio. Cross-multiplying
            // compares the ratios without division: a 1920x1080 video in 1000x1000 gives 1920000 >
            // 1080000, so the height becomes 1080*1000/1920 = 1125 px.
            if (widthSpecMode == MeasureSpec.EXACTLY && heightSpecMode == MeasureSpec.EXACTLY) {
                videoWidth = widthSpecSize;
                videoHeight = heightSpecSize;
                if (this.videoWidth * heightSpecSize < widthSpecSize * this.videoHeight) {
                    videoWidth = this.videoWidth * heightSpecSize / this.videoHeight;
                } else if (this.videoWidth * heightSpecSize > widthSpecSize * this.videoHeight) {
                    videoHeight = this.videoHeight * widthSpecSize / this.videoWidth;
                }
            } else if (widthSpecMode == MeasureSpec.EXACTLY) {
                videoWidth = widthSpecSize;
                videoHeight = this.videoHeight * widthSpecSize / this.videoWidth;
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    videoHeight = heightSpecSize;
                }
            } else if (heightSpecMode == MeasureSpec.EXACTLY) {
                videoHeight = heightSpecSize;
                videoWidth = this.videoWidth * heightSpecSize / this.videoHeight;
                if (widthSpecMode == MeasureSpec.AT_MOST && videoWidth > widthSpecSize) {
                    videoWidth = widthSpecSize;
                }
            } else {
                videoWidth = this.videoWidth;
                videoHeight = this.videoHeight;
                if (heightSpecMode == MeasureSpec.AT_MOST && videoHeight > heightSpecSize) {
                    videoHeight = heightSpecSize;
                    videoWidth = this.videoWidth * heightSpecSize / this.videoHeight;
                }

                if (widthSpecMode == MeasureSpec.AT_MOST && videoWidth > widthSpecSize) {
                    videoWidth = widthSpecSize;
                    videoHeight = this.videoHeight * widthSpecSize / this.videoWidth;
                }
            }
        } else {
            // No video size yet: the view takes the largest 16:9 box inside the spec sizes. For
            // 1080x1920 the height is 1080*9/16 = 607; for 2000x900 the height 1125 is too tall,
            // so the width becomes 900*16/9 = 1600.
            videoWidth = MeasureSpec.getSize(widthMeasureSpec);
            videoHeight = MeasureSpec.getSize(heightMeasureSpec);
            int videoRatioHeight = videoWidth * 9 / 16;
            if (videoRatioHeight > videoHeight) {
                videoWidth = videoHeight * 16 / 9;
            } else {
                videoHeight = videoRatioHeight;
            }
        }

        this.setMeasuredDimension(videoWidth, videoHeight);
    }

    @Override
    public void pause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        try {
            // Both calls sit inside the try, so a null or released player is only logged.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            LOG.error("pause", e);
        }
    }

    @Override
    public void play() {
        try {
            // Start failures, such as an unprepared or null player, are logged and not reported to
            // the listener.
            mediaPlayer.start();
        } catch (Exception e) {
            LOG.error("play", e);
        }
    }

    @Override
    public void release() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                // Only detaches the surface; the MediaPlayer itself is neither released nor reset
                // here.
                mediaPlayer.setSurface(null);
            } catch (IllegalStateException e) {
                LOG.debug("release: MediaPlayer not ready, ignored");
            } catch (Exception e) {
                LOG.error("release", e);
            }
        }
    }

    @Override
    public void seekTo(long position) {
        try {
            // Milliseconds are narrowed to int because MediaPlayer.seekTo takes an int.
            mediaPlayer.seekTo((int) position);
        } catch (Exception e) {
            LOG.error("seekTo", e);
        }
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        this.audioOnly = isAudio;
        // The surface is reapplied at once, so the switch takes effect on a player that is already
        // running.
        this.applySurface();
    }

    @Override
    public void setIsBackground(boolean isBackground) {
        this.background = isBackground;
        this.applySurface();
    }

    @Override
    public void setListener(VideoViewListener listener) {
        // Each call replaces all six player callbacks with new wrappers around this view.
        this.listener = listener;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        mediaPlayer.setOnPreparedListener(new PlayerPreparedListener(this));
        mediaPlayer.setOnVideoSizeChangedListener(new VideoSizeChangeListener(this));
        mediaPlayer.setOnCompletionListener(new PlaybackCompletionListener(this));
        mediaPlayer.setOnErrorListener(new MediaErrorListener(this));
        mediaPlayer.setOnInfoListener(new MediaInfoListener(this));
        mediaPlayer.setOnBufferingUpdateListener(new MediaBufferingListener(this));
    }

    @Override
    public void setVideoUri(Uri uri, Map<String, String> headers, List<HttpCookie> cookies) {
        Context context = this.context;
        MediaPlayer mediaPlayer = this.mediaPlayer;
        
        if (mediaPlayer == null) {
            LOG.error("setVideoUri: MediaPlayer is null", null);
            return;
        }
        
        try {
            // reset puts the player back in its idle state, which setDataSource needs before a new
            // source can be loaded; on failure the method ends without notifying the listener or
            // requesting a layout.
            mediaPlayer.reset();
        } catch (IllegalStateException e) {
            LOG.debug("setVideoUri: MediaPlayer reset failed (may be released), ignored");
            return; // MediaPlayer 可能已被 release，直接返回
        }
        
        try {
            AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                // Focus is requested with a null listener, so focus changes are not delivered to
                // this view.
                am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }

            // On API 26 and later, headers and cookies go together whenever headers is non-null,
            // even if it is empty; on older versions cookies are dropped and headers are sent only
            // when non-empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && headers != null) {
                mediaPlayer.setDataSource(context, uri, headers, cookies);
            } else if (headers != null && !headers.isEmpty()) {
                mediaPlayer.setDataSource(context, uri, headers);
            } else {
                mediaPlayer.setDataSource(context, uri);
            }
            // The stream type and screen-on flag are set after the source and before prepare,
            // since the stream type must be set before preparation.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setScreenOnWhilePlaying(true);
            // The surface is attached before prepareAsync; the callbacks from setListener receive
            // the prepared event.
            this.applySurface();
            mediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            LOG.error("setVideoUri: IllegalStateException after reset, may be switching playback", e);
        } catch (IOException | IllegalArgumentException e) {
            LOG.error("setVideoUri", e);
            VideoViewListener listener = this.listener;
            if (listener != null) {
                listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            }
        }

        // Requests a layout so onMeasure runs again with the current size fields, even after a
        // failed load.
        this.requestLayout();
        this.invalidate();
    }

    @Override
    public void show() {
        this.setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        // GONE also removes the view from layout, not just from sight.
        this.setVisibility(GONE);
    }

    /**
     * Called from setVideoUri, setIsAudio and setIsBackground, which are the points where the
     * surface choice may change.
     */
    public void applySurface() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            try {
                Surface surface = this.surface;
                // Without a visible video surface the player is detached from any surface
                if (!this.audioOnly && !this.background && surface != null) {
                    mediaPlayer.setSurface(surface);
                    return;
                }

                mediaPlayer.setSurface((Surface) null);
            } catch (IllegalStateException e) {
                LOG.debug("applySurfaceForInjectedMedia: MediaPlayer not ready, ignored");
            } catch (Exception e) {
                LOG.error("applySurfaceForInjectedMedia", e);
            }
        }
    }
}
