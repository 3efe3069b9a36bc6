/*
 * Connects the TextureView surface lifecycle to the player. When a texture becomes available, it
 * is wrapped in a new Surface and applySurface is called. When the texture is destroyed, the
 * surface is set to null and applySurface is called again. Size changes and frame updates need no
 * action here.
 */
package floatingwindow;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

/**
 * 表面纹理回调 - 处理视频表面的生命周期
 */
public final class SurfaceTextureCallback implements TextureView.SurfaceTextureListener {
    private final MediaPlayerVideoView player;

    /**
     * Creates a new SurfaceTextureCallback with the specified parent player.
     *
     * @param player The parent MediaPlayerVideoView
     */
    public SurfaceTextureCallback(MediaPlayerVideoView player) {
        this.player = player;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        player.surface = new Surface(surface);
        player.applySurface();
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        player.surface = null;
        player.applySurface();
        // Returning true lets the TextureView release the SurfaceTexture itself, so it must not be
        // drawn to after this.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
    }
}
