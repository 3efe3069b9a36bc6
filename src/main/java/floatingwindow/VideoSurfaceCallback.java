/*
 * Binds a VideoSurfaceView's surface to its ExoPlayer. When a surface becomes available, it stores
 * the surface, claims the holder shared by that player's views, sets the surface on the player and
 * runs the ready callback. When the surface is destroyed, it releases the claim and clears the
 * player's surface only if this view still owns it.
 */
package floatingwindow;

import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.media3.exoplayer.ExoPlayer;

import app.constants.VideoTextureView;
import app.iptv.player.ValueHolder;

public final class VideoSurfaceCallback implements VideoTextureView.SurfaceStateListener {
    public final ExoPlayer player;
    public final VideoSurfaceView videoView;

    public VideoSurfaceCallback(VideoSurfaceView videoSurfaceView, ExoPlayer exoPlayer) {
        this.videoView = videoSurfaceView;
        this.player = exoPlayer;
    }

    @Override
    public final void onSurfaceAvailable(@NonNull VideoTextureView videoTextureView) {
        this.videoView.surface = videoTextureView.getSurface();
        VideoSurfaceView videoSurfaceView = this.videoView;
        ValueHolder valueHolder = videoSurfaceView.holder;
        // The claim is made under the holder's lock, the same lock onSurfaceDestroyed checks, so
        // ownership updates and checks do not interleave; the most recent available surface wins.
        synchronized (valueHolder) {
            valueHolder.value = videoSurfaceView;
        }
        this.player.setVideoSurface(this.videoView.surface);
        Runnable runnable = this.videoView.readyCallback;
        if (runnable != null) {
            runnable.run();
        }
    }

    @Override
    public final void onSurfaceDestroyed() {
        VideoSurfaceView videoSurfaceView = this.videoView;
        Surface surface = videoSurfaceView.surface;
        // The view's reference is dropped before the ownership check, so even a view that no
        // longer owns the player forgets its surface.
        videoSurfaceView.surface = null;
        ValueHolder valueHolder = videoSurfaceView.holder;
        synchronized (valueHolder) {
            // Another view owns the player's surface now; leave it alone.
            if (valueHolder.value != videoSurfaceView) {
                return;
            }
            valueHolder.value = null;
        }
        // The old surface is passed in, so ExoPlayer clears it only if it is still the surface
        // currently set.
        this.player.clearVideoSurface(surface);
    }
}
