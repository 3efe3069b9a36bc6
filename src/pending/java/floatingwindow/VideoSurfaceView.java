package floatingwindow;

import android.content.Context;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.ExoPlayer;

import java.util.WeakHashMap;

import app.constants.VideoTextureView;
import app.iptv.player.ValueHolder;
import app.iptv.ui.DurationTarget;
import z5.b0_2;
import z5.l0_2;

/**
 * Texture view that renders an ExoPlayer. Views on the same player coordinate surface ownership
 * through one shared holder.
 */
public final class VideoSurfaceView extends VideoTextureView {
    /**
     * One holder per player, shared by every view on it. Weak keys let an entry go once its player
     * is no longer reachable.
     */
    public static final WeakHashMap<ExoPlayer, ValueHolder<VideoSurfaceView>> sharedStates;
    public final ExoPlayer player;
    public final Runnable readyCallback;
    public Surface surface;
    public final ValueHolder<VideoSurfaceView> holder;
    public final b0_2.c_2 videoSizeListener;

    static {
        WeakHashMap weakHashMap = new WeakHashMap();
        sharedStates = weakHashMap;
    }

    public VideoSurfaceView(Context context, @NonNull ExoPlayer exoPlayer, DurationTarget durationTarget) {
        super(context);
        this.videoSizeListener = new b0_2.c_2() {

            @Override
            public final void onVideoSizeChanged(@NonNull l0_2 videoSize) {
                int videoWidth = videoSize.a;
                VideoTextureView videoSurfaceView = VideoSurfaceView.this;
                // A zero or negative dimension means no size is known yet, so fall back to 16:9.
                if (videoWidth <= 0 || videoSize.b <= 0) {
                    videoSurfaceView.setAspectRatio(16.0f, 9.0f);
                } else {
                    videoSurfaceView.setAspectRatio(videoSize.a, videoSize.b);
                }
            }
        };
        this.player = exoPlayer;
        WeakHashMap<ExoPlayer, ValueHolder<VideoSurfaceView>> weakHashMap = sharedStates;
        ValueHolder<VideoSurfaceView> holder;
        // Class-wide lock, so two views created at the same time for one player get the same
        // holder.
        synchronized (VideoSurfaceView.class) {
            ValueHolder<VideoSurfaceView> existing = weakHashMap.get(exoPlayer);
            if (existing == null) {
                holder = new ValueHolder();
                weakHashMap.put(exoPlayer, holder);
            } else {
                holder = existing;
            }
        }
        this.holder = holder;
        this.readyCallback = durationTarget;
        exoPlayer.o(this.videoSizeListener);
        l0_2 videoSize = exoPlayer.q();
        // Seed the ratio from the player's current size, with the same 16:9 fallback.
        if (videoSize.a > 0 && videoSize.b > 0) {
            this.setAspectRatio(videoSize.a, videoSize.b);
        } else {
            this.setAspectRatio(16.0f, 9.0f);
        }
        this.surfaceListeners.add(new VideoSurfaceCallback(this, exoPlayer));
    }

    @Override
    public final void onDetachedFromWindow() {
        this.player.A(this.videoSizeListener);
        super.onDetachedFromWindow();
    }
}
