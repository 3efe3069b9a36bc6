/*
 * Texture view that renders one ExoPlayer and keeps its aspect ratio in step with the player's
 * video size. Views built for the same player share one ValueHolder from a static weak map, and
 * VideoSurfaceCallback uses it to record which view currently owns the player's surface. The size
 * listener is added in the constructor and again on attach, and removed on detach. The ratio falls
 * back to 16:9 whenever the width or height is not positive.
 */
package floatingwindow;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.media3.common.Player;
import androidx.media3.common.VideoSize;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.WeakHashMap;

import app.constants.VideoTextureView;
import app.iptv.player.ValueHolder;

public final class VideoSurfaceView extends VideoTextureView {
    /**
     * Keys are held weakly, so an entry can go away once the ExoPlayer itself is no longer
     * reachable elsewhere.
     */
    public static final WeakHashMap<ExoPlayer, ValueHolder> sharedStates;
    public final ExoPlayer player;
    public final Runnable readyCallback;
    public Surface surface;
    public final ValueHolder holder;
    public final Player.Listener videoSizeListener;

    static {
        WeakHashMap weakHashMap = new WeakHashMap();
        sharedStates = weakHashMap;
    }

    public VideoSurfaceView(Context context, @NonNull ExoPlayer exoPlayer, Runnable durationTarget) {
        super(context);
        this.videoSizeListener = new Player.Listener() {

            @Override
            public final void onVideoSizeChanged(@NonNull VideoSize videoSize) {
                int videoWidth = videoSize.width;
                VideoTextureView videoSurfaceView = VideoSurfaceView.this;
                // Example: a 0x0 size yields 16:9, while 1920x1080 passes through unchanged as
                // 1920:1080.
                if (videoWidth <= 0 || videoSize.height <= 0) {
                    videoSurfaceView.setAspectRatio(16.0f, 9.0f);
                } else {
                    videoSurfaceView.setAspectRatio(videoSize.width, videoSize.height);
                }
            }
        };
        this.player = exoPlayer;
        WeakHashMap<ExoPlayer, ValueHolder> weakHashMap = sharedStates;
        ValueHolder holder;
        // WeakHashMap is not synchronized, so the lookup-or-create runs under the class lock; two
        // views created for one player get the same holder.
        synchronized (VideoSurfaceView.class) {
            ValueHolder existing = weakHashMap.get(exoPlayer);
            if (existing == null) {
                holder = new ValueHolder();
                weakHashMap.put(exoPlayer, holder);
            } else {
                holder = existing;
            }
        }
        this.holder = holder;
        this.readyCallback = durationTarget;
        exoPlayer.addListener(this.videoSizeListener);
        VideoSize videoSize = exoPlayer.getVideoSize();
        // The initial ratio comes from the player's current size, so the view is sized correctly
        // before any size-change event arrives.
        if (videoSize.width > 0 && videoSize.height > 0) {
            this.setAspectRatio(videoSize.width, videoSize.height);
        } else {
            this.setAspectRatio(16.0f, 9.0f);
        }
        // Surface lifetime is tied to the player through VideoSurfaceCallback, which also fills
        // surface and holder.value.
        this.surfaceListeners.add(new VideoSurfaceCallback(this, exoPlayer));
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.player.addListener(this.videoSizeListener);
        // Calling the listener directly applies any size that changed while the view was detached.
        this.videoSizeListener.onVideoSizeChanged(this.player.getVideoSize());
    }

    @Override
    public final void onDetachedFromWindow() {
        // Removed on detach, so a detached view is not resized by later size changes until it is
        // attached again.
        this.player.removeListener(this.videoSizeListener);
        super.onDetachedFromWindow();
    }
}
