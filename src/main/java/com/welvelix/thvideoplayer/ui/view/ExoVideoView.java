/*
 * Plays video through a caller-supplied media3 ExoPlayer, drawing onto the surface of a zoomable
 * surface view and turning player callbacks into VideoViewListener events. The injecting
 * constructor stores the player and registers surface callbacks, so the view's surface is attached
 * or detached as it is created or destroyed; setIsAudio and setIsBackground can also detach it.
 * setVideoUri builds either a plain media item or a media source that carries headers, resets the
 * first-ready and error flags, then prepares and starts playback. Events only flow after
 * setListener, because it is what adds the forwarding listener; release removes that listener
 * again but leaves the player alive.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.OptIn;
import androidx.annotation.RequiresApi;
import androidx.media3.common.C;
import androidx.media3.common.MediaItem;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.common.util.UnstableApi;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;

import com.otaliastudios.zoom.ZoomSurfaceView;
import com.welvelix.common.ThLog;
import com.welvelix.thvideoplayer.model.VideoViewListener;
import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * {@link VideoView} implemented with media3 {@link ExoPlayer}.
 */
public class ExoVideoView extends ZoomSurfaceView implements VideoView {

    static final ThLog gDebug = ThLog.createCommonLogger("ExoVideoView");

    /**
     * Placeholder 16:9 content size passed to setContentSize before the real video size is known;
     * onVideoSizeChanged replaces it with the reported dimensions.
     */
    private static final int PLACEHOLDER_CONTENT_WIDTH = 16;

    private static final int PLACEHOLDER_CONTENT_HEIGHT = 9;

    /** Injected player when using {@link #ExoVideoView(Context, ExoPlayer)} */
    @Nullable
    ExoPlayer mExoPlayerInjected;

    /**
     * Application context taken in the injecting constructor, used only to build the media source
     * factory when request headers are present.
     */
    private Context mAppContext;

    /** Whether the next ready state is the first one after {@link #setVideoUri} or injection. */
    boolean mFirstOnReadyInjected;

    /** Surface provided to {@link #mExoPlayerInjected}. */
    private Surface mInjectedSurface;

    /**
     * Receiver of forwarded player events; while null, state changes still update flags and errors
     * are still logged, but nothing is delivered.
     */
    VideoViewListener mListener;

    /**
     * Avoid repeated registration after injection multiple {@link #setListener} calls.
     */
    private boolean mListenerAddedToInjected;

    /** Used in conjunction with {@link #applySurfaceForInjectedExo}. */
    private boolean mIsAudioInjected;

    /** Used in conjunction with {@link #applySurfaceForInjectedExo}. */
    private boolean mIsBackgroundInjected;

    /**
     * Set when the first fatal error is forwarded, so an error seen both as IDLE-with-error and in
     * onPlayerError reaches the listener once; setVideoUri clears it.
     */
    boolean mFatalPlaybackErrorReported;

    private final Player.Listener mExoPlayerForwardingListener =
            new Player.Listener() {
        @Override
        public void onPlaybackStateChanged(
                final int playbackState) {
            // IDLE with a non-null player error counts as fatal; the view is made visible and the
            // listener is told on the UI thread via post.
            if (playbackState == Player.STATE_IDLE) {
                PlaybackException err = mExoPlayerInjected.getPlayerError();
                if (err != null && !mFatalPlaybackErrorReported) {
                    mFatalPlaybackErrorReported = true;
                    gDebug.e("onPlaybackStateChanged IDLE with error code="
                            + err.errorCode, err);
                    ExoVideoView v = ExoVideoView.this;
                    v.post(() -> {
                        v.ensureVisibleWhenReady();
                        if (v.mListener != null) {
                            v.mListener.onError(err.errorCode);
                        }
                    });
                }
            }
            // The posted error task reads mListener when it runs, so the error branch above does
            // not need this check.
            if (mListener == null) {
                return;
            }
            if (playbackState == Player.STATE_ENDED) {
                mListener.onComplete();
            } else if (playbackState == Player.STATE_BUFFERING) {
                mListener.onBufferingStart();
            } else if (playbackState == Player.STATE_READY) {
                // The first READY after setVideoUri or injection marks the end of preparation, and
                // later READY states end a rebuffer. Example: BUFFERING, READY, BUFFERING, READY
                // gives onBufferingStart, onPrepared, onBufferingStart, onBufferingEnd.
                if (mFirstOnReadyInjected) {
                    mListener.onPrepared();
                    mFirstOnReadyInjected = false;
                } else {
                    mListener.onBufferingEnd();
                }
                ensureVisibleWhenReady();
            }
        }

        @Override
        public void onVideoSizeChanged(
                @NonNull final VideoSize videoSize) {
            // The content size is always updated, even with zero dimensions, but visibility is
            // only forced once both dimensions are positive.
            setContentSize(videoSize.width, videoSize.height);
            if (videoSize.width > 0 && videoSize.height > 0) {
                ExoVideoView v = ExoVideoView.this;
                v.post(v::ensureVisibleWhenReady);
            }
        }

        @Override
        public void onPlayerError(
                @NonNull final PlaybackException error) {
            // Shares the once-only guard with the IDLE branch, so a single failure produces one
            // onError.
            if (mFatalPlaybackErrorReported) {
                return;
            }
            mFatalPlaybackErrorReported = true;
            gDebug.e("onPlayerError code=" + error.errorCode
                    + " " + error.getMessage(), error);
            ExoVideoView v = ExoVideoView.this;
            v.post(() -> {
                v.ensureVisibleWhenReady();
                if (v.mListener != null) {
                    v.mListener.onError(error.errorCode);
                }
            });
        }
    };

    public ExoVideoView(final Context context) {
        super(context);
    }

    public ExoVideoView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param exoPlayer Provided {@link ExoPlayer} lifecycle is managed by the caller; must not
     *     be null.
     * @see #setVideoUri(Uri, Map, List)
     */
    public ExoVideoView(
            final Context context, @NonNull final ExoPlayer exoPlayer) {
        // Attrs are passed as null; among these constructors only this one stores a player and
        // calls init.
        super(context, null);
        mExoPlayerInjected = exoPlayer;
        mAppContext = context.getApplicationContext();
        // Makes the first READY after construction report onPrepared instead of onBufferingEnd.
        mFirstOnReadyInjected = true;
        init(context);
    }

    private void init(final Context context) {
        // The player's surface follows the zoom view's surface lifetime, still subject to the
        // audio and background flags.
        addCallback(new ZoomSurfaceView.Callback() {
            @Override
            public void onZoomSurfaceCreated(
                    @NonNull final ZoomSurfaceView surfaceView) {
                mInjectedSurface = surfaceView.getSurface();
                applySurfaceForInjectedExo();
            }

            @Override
            public void onZoomSurfaceDestroyed(
                    @NonNull final ZoomSurfaceView surfaceView) {
                mInjectedSurface = null;
                applySurfaceForInjectedExo();
            }
        });

        setFocusable(true);
        setFocusableInTouchMode(true);
        requestFocus();
    }

    private void applySurfaceForInjectedExo() {
        // The player draws to the view only when a surface exists and playback is neither
        // audio-only nor in the background; otherwise it is given a null surface.
        if (mIsAudioInjected || mIsBackgroundInjected || mInjectedSurface == null) {
            mExoPlayerInjected.setVideoSurface(null);
            return;
        }
        mExoPlayerInjected.setVideoSurface(mInjectedSurface);
    }

    /**
     * Called directly on READY, and through post after size changes and errors.
     */
    final void ensureVisibleWhenReady() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    public Bitmap capturePicture() {
        return ThVideoPlayerUtils.capturePicture(getContext(), getView(), this);
    }

    @OptIn(markerClass = {UnstableApi.class})
    @Override
    public void setVideoUri(
            final Uri uri,
            final Map<String, String> headers,
            final List<HttpCookie> cookies) {
        // Reset so the new source can report its own fatal error.
        mFatalPlaybackErrorReported = false;
        try {
            Map<String, String> requestHeaders = headers;
            // Cookies are merged into a copy of the headers, leaving the caller's map unchanged.
            // Example: an existing Cookie of a=1 plus cookies b=2 and c=3 gives "a=1; b=2; c=3".
            if (cookies != null && !cookies.isEmpty()) {
                requestHeaders = headers != null ? new HashMap<>(headers) : new HashMap<>();
                StringBuilder cookieHeader = new StringBuilder();
                String existingCookie = requestHeaders.get("Cookie");
                if (existingCookie != null && !existingCookie.isEmpty()) {
                    cookieHeader.append(existingCookie);
                }
                for (HttpCookie cookie : cookies) {
                    if (cookieHeader.length() > 0) {
                        cookieHeader.append("; ");
                    }
                    cookieHeader.append(cookie.getName()).append('=').append(cookie.getValue());
                }
                requestHeaders.put("Cookie", cookieHeader.toString());
            }
            // Headers need an HTTP data source factory with default request properties; without
            // any, a plain media item uses the player's default source.
            if (requestHeaders != null && !requestHeaders.isEmpty()) {
                DefaultHttpDataSource.Factory dataSourceFactory =
                        new DefaultHttpDataSource.Factory()
                        .setDefaultRequestProperties(requestHeaders);
                DefaultMediaSourceFactory factory =
                        new DefaultMediaSourceFactory(mAppContext)
                        .setDataSourceFactory(dataSourceFactory);
                MediaSource mediaSource = factory.createMediaSource(MediaItem.fromUri(uri));
                mExoPlayerInjected.setMediaSource(mediaSource);
            } else {
                mExoPlayerInjected.setMediaItem(MediaItem.fromUri(uri));
            }
            // Set before prepare so the first READY reports onPrepared and the zoom view has a
            // 16:9 shape until onVideoSizeChanged arrives.
            mFirstOnReadyInjected = true;
            setContentSize(PLACEHOLDER_CONTENT_WIDTH, PLACEHOLDER_CONTENT_HEIGHT);
            applySurfaceForInjectedExo();
            mExoPlayerInjected.prepare();
            mExoPlayerInjected.setPlayWhenReady(true);
        } catch (Exception e) {
            gDebug.e("setVideoUri", e);
            post(() -> {
                ensureVisibleWhenReady();
                if (mListener != null) {
                    mListener.onError(1);
                }
            });
        }
        // Layout and redraw are requested on both success and failure.
        requestLayout();
        invalidate();
    }

    @Override
    public void play() {
        try {
            // Player exceptions are logged and swallowed, as in pause, seekTo and setPlaySpeed.
            mExoPlayerInjected.play();
        } catch (Exception e) {
            gDebug.e("play", e);
        }
    }

    @Override
    public void pause() {
        try {
            mExoPlayerInjected.pause();
        } catch (Exception e) {
            gDebug.e("pause", e);
        }
    }

    @Override
    public void release() {
        try {
            // The surface and the forwarding listener are detached here. The player stays alive
            // because its lifecycle belongs to the caller.
            mExoPlayerInjected.setVideoSurface(null);
            mExoPlayerInjected.removeListener(mExoPlayerForwardingListener);
            // Cleared so that a later setListener adds the forwarding listener again.
            mListenerAddedToInjected = false;
        } catch (Exception e) {
            gDebug.e("release", e);
        }
    }

    @Override
    public long getDuration() {
        long durationMs = mExoPlayerInjected.getDuration();
        // C.TIME_UNSET, which the player returns while the duration is unknown, becomes -1.
        return durationMs == C.TIME_UNSET ? -1 : durationMs;
    }

    @Override
    public long getPosition() {
        return mExoPlayerInjected.getCurrentPosition();
    }

    @Override
    public int getBufferPercent() {
        return mExoPlayerInjected.getBufferedPercentage();
    }

    @Override
    public void seekTo(final long ms) {
        try {
            mExoPlayerInjected.seekTo(ms);
        } catch (Exception e) {
            gDebug.e("seekTo", e);
        }
    }

    @Override
    public boolean isPlaying() {
        return mExoPlayerInjected.isPlaying();
    }

    @Override
    public boolean isBuffering() {
        return mExoPlayerInjected.getPlaybackState() == Player.STATE_BUFFERING;
    }

    @Override
    public void setIsAudio(final boolean isAudio) {
        // Re-applies the surface at once, so switching to audio drops the video surface and
        // switching back restores it if one exists.
        mIsAudioInjected = isAudio;
        applySurfaceForInjectedExo();
    }

    @Override
    public void setIsBackground(final boolean isBackground) {
        mIsBackgroundInjected = isBackground;
        applySurfaceForInjectedExo();
    }

    @Override
    public void setPlaySpeed(final float speed) {
        try {
            // The play-when-ready state is read before the speed change. If playback was paused,
            // pause is called again afterwards so it stays paused.
            boolean isPlaying = mExoPlayerInjected.getPlayWhenReady();
            mExoPlayerInjected.setPlaybackParameters(
                    mExoPlayerInjected.getPlaybackParameters().withSpeed(speed));
            if (!isPlaying) {
                mExoPlayerInjected.pause();
            }
        } catch (Exception e) {
            gDebug.e("setPlaySpeed", e);
        }
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    @Override
    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void setListener(final VideoViewListener listener) {
        // Replacing the listener keeps the single registration, and the forwarding listener reads
        // mListener on every callback, so the new listener takes effect at once.
        mListener = listener;
        if (!mListenerAddedToInjected) {
            mExoPlayerInjected.addListener(mExoPlayerForwardingListener);
            mListenerAddedToInjected = true;
        }
    }

    @Override
    public int getVideoWidth() {
        // Width in pixels of the current video as the player reports it; 0 until a size is known.
        return mExoPlayerInjected.getVideoSize().width;
    }

    @Override
    public int getVideoHeight() {
        return mExoPlayerInjected.getVideoSize().height;
    }

    /**
     * Underlying player when using {@link #ExoVideoView(Context, ExoPlayer)}, otherwise null.
     */
    @Nullable
    public ExoPlayer getExoPlayer() {
        return mExoPlayerInjected;
    }

    @Override
    public View getView() {
        return this;
    }
}
