/*
 * Double-tap and single-tap handling for a zoomable image held by ImageAttacher. A double tap
 * moves the scale from below mid to mid, from mid up to below max to max, and otherwise back to
 * min, each time animated around the tap point. A single tap first notifies the attacher's click
 * listener. It then maps the drawable's bounds through the draw matrix to find where the image
 * sits on screen, and reports a tap on the image or outside it.
 */
package zoom;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public final class GestureListener implements GestureDetector.OnDoubleTapListener {
    public final ImageAttacher attacher;

    public GestureListener(ImageAttacher attacher) {
        this.attacher = attacher;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent motionEvent) {
        ImageAttacher attacher = this.attacher;
        try {
            float scale = attacher.getScale();
            float x = motionEvent.getX();
            float y = motionEvent.getY();
            float midScale = attacher.midScale;
            // With min 1, mid 1.75 and max 3: scale 1.2 goes to 1.75, scale 1.75 or 2.5 goes to 3,
            // and scale 3 or above goes back to 1.
            if (scale < midScale) {
                attacher.setScale(midScale, x, y, true);
                return true;
            }
            if (scale >= midScale) {
                float maxScale = attacher.maxScale;
                if (scale < maxScale) {
                    attacher.setScale(maxScale, x, y, true);
                    return true;
                }
            }
            attacher.setScale(attacher.minScale, x, y, true);
            return true;
        } catch (ArrayIndexOutOfBoundsException ignored) {
            // Index errors raised while scaling are ignored.
            return true;
        }
    }

    @Override
    public final boolean onDoubleTapEvent(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionEvent) {
        ImageAttacher attacher = this.attacher;
        ImageView imageView = attacher.imageView;
        View.OnClickListener onClickListener = attacher.onClickListener;
        if (onClickListener != null) {
            onClickListener.onClick(imageView);
        }
        RectF displayRect = null;
        attacher.checkMatrixBounds();
        Matrix drawMatrix = attacher.getDrawMatrix();
        RectF rect = attacher.displayRect;
        Drawable drawable = imageView.getDrawable();
        if (drawable != null) {
            // The drawable's intrinsic size is mapped through the draw matrix into the reused
            // displayRect; with no drawable the tap is not consumed.
            rect.set(0.0f, 0.0f, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            displayRect = rect;
        }
        float x = motionEvent.getX();
        float y = motionEvent.getY();
        ResultCallback2 callback = attacher.photoTapListener;
        if (displayRect == null) {
            return false;
        }
        if (displayRect.contains(x, y)) {
            // Tap position as a fraction of the displayed image: a tap at x 150 on a rect from 100
            // to 300 gives 0.25.
            float relativeX = (x - displayRect.left) / displayRect.width();
            float relativeY = (y - displayRect.top) / displayRect.height();
            if (callback == null) {
                return true;
            }
            callback.onPhotoTap(imageView, relativeX, relativeY);
            return true;
        }
        ContentState outsideListener = attacher.outsidePhotoTapListener;
        if (outsideListener == null) {
            return false;
        }
        outsideListener.onOutsidePhotoTap(imageView);
        return false;
    }
}
