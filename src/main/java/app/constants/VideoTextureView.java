/*
 * The view listens to its own SurfaceTexture, wraps each new texture in a Surface that getSurface
 * returns, and releases that Surface when the texture is destroyed. Listeners sit in a
 * copy-on-write list, so they can be added or removed while being notified. setAspectRatio asks
 * for a new layout only when the ratio changes, and onMeasure then shrinks one side to match it.
 */
package app.constants;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A texture view that keeps the video's aspect ratio inside the space it is given and tells its
 * listeners when its surface becomes available and when it goes away.
 */
public class VideoTextureView extends TextureView implements TextureView.SurfaceTextureListener {

    public interface SurfaceStateListener {
        void onSurfaceAvailable(@NonNull VideoTextureView videoTextureView);

        void onSurfaceDestroyed();
    }

    public final List<SurfaceStateListener> surfaceListeners = new CopyOnWriteArrayList<>();
    private Surface surface;
    /**
     * Width divided by height; it stays 0 until set, which leaves measuring to the superclass.
     */
    private float aspectRatio;

    public VideoTextureView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public Surface getSurface() {
        return surface;
    }

    public void setAspectRatio(float width, float height) {
        // Only the ratio is kept, so 1920x1080 and 16x9 both give about 1.78 and do not trigger a
        // second layout.
        float ratio = width / height;
        if (ratio != aspectRatio) {
            aspectRatio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // A ratio not set yet or a zero side keeps the superclass's measurement.
        if (aspectRatio <= 0f || width == 0 || height == 0) {
            return;
        }
        // The longer side is cut so the whole picture fits.
        if (width > height * aspectRatio) {
            // Example: 2000x900 with ratio 1.78 gives 2000 > 1602, so the width becomes 1602 and
            // the height stays 900.
            width = (int) (height * aspectRatio);
        } else {
            // Example: 1000x1000 with ratio 1.78 gives a height of 1000 / 1.78, cut to 561, and
            // the width stays 1000.
            height = (int) (width / aspectRatio);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
        // Listeners are told after the Surface is set, so they can read it through getSurface.
        surface = new Surface(surfaceTexture);
        for (SurfaceStateListener listener : surfaceListeners) {
            listener.onSurfaceAvailable(this);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surfaceTexture) {
        // Listeners are told before the Surface is released, so they can stop drawing into it
        // first.
        for (SurfaceStateListener listener : surfaceListeners) {
            listener.onSurfaceDestroyed();
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surfaceTexture) {
    }
}
