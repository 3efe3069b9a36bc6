package app.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image page of the preview: the bitmap is fitted to the view by a base matrix, and the user's
 * zoom and pan live in suppMatrix on top of it. getScale is the zoom of suppMatrix, 1 = fitted.
 */
public class ZoomImageView extends AppCompatImageView {
    public final Matrix baseMatrix = new Matrix();
    public final Matrix suppMatrix = new Matrix();
    public final Matrix displayMatrix = new Matrix();
    public final float[] matrixValues = new float[9];
    /** The image shown, with its rotation. */
    public final RotatedBitmap bitmapHolder = new RotatedBitmap();
    /** Scale of the base matrix: below 1 when the bitmap is larger than the view. */
    public float baseScale = 1.0F;
    public float minZoom = 1.0F;
    public float maxZoom = 1.0F;
    /** Set while the view has no size yet; runs at the next layout. */
    public Runnable pendingApply;

    public ZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        Runnable r = pendingApply;
        if (r != null) {
            pendingApply = null;
            r.run();
        }
        if (bitmapHolder.bitmap != null) {
            computeBaseMatrix(bitmapHolder, baseMatrix);
            setImageMatrix(getImageViewMatrix());
        }
    }

    /** Shows the given image fitted to the view and resets the zoom; waits for layout if needed. */
    public void setImageData(RotatedBitmap data) {
        if (getWidth() <= 0) {
            pendingApply = new DelayedApplyRunnable(this, data);
            return;
        }
        applyImage(data);
    }

    public void applyImage(RotatedBitmap data) {
        Bitmap bitmap = data.bitmap;
        bitmapHolder.bitmap = bitmap;
        bitmapHolder.rotation = data.rotation;
        if (bitmap != null) {
            computeBaseMatrix(bitmapHolder, baseMatrix);
            setImageBitmap(bitmap);
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }
        suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
        maxZoom = computeMaxZoom();
    }

    public Matrix getImageViewMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /** The zoom on top of the fitted image. */
    public float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /** Zooms to scale (at most maxZoom) about the given point, then keeps the image in bounds. */
    public void zoomTo(float scale, float centerX, float centerY) {
        if (scale > maxZoom) {
            scale = maxZoom;
        }
        float delta = scale / getScale();
        suppMatrix.postScale(delta, delta, centerX, centerY);
        setImageMatrix(getImageViewMatrix());
        applyMatrix();
    }

    /**
     * Keeps the image in the view after a pan or zoom: a side smaller than the view is centred, a
     * larger one may not leave a gap at its edges.
     */
    public void applyMatrix() {
        Bitmap bitmap = bitmapHolder.bitmap;
        if (bitmap == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getImageViewMatrix().mapRect(rect);
        float deltaX = 0;
        float deltaY = 0;
        int viewHeight = getHeight();
        if (rect.height() < viewHeight) {
            deltaY = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            deltaY = -rect.top;
        } else if (rect.bottom < viewHeight) {
            deltaY = viewHeight - rect.bottom;
        }
        int viewWidth = getWidth();
        if (rect.width() < viewWidth) {
            deltaX = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            deltaX = -rect.left;
        } else if (rect.right < viewWidth) {
            deltaX = viewWidth - rect.right;
        }
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /** Rotates the bitmap about its centre, then fits it into the view (enlarging at most twice). */
    public void computeBaseMatrix(RotatedBitmap data, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        Bitmap bitmap = data.bitmap;
        boolean turned = data.rotation / 90 % 2 != 0;
        float w = turned ? bitmap.getHeight() : bitmap.getWidth();
        float h = turned ? bitmap.getWidth() : bitmap.getHeight();
        matrix.reset();
        if (data.rotation != 0) {
            matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
            matrix.postRotate(data.rotation);
            matrix.postTranslate(w / 2F, h / 2F);
        }
        float scale = Math.min(Math.min(viewWidth / w, 2.0F), Math.min(viewHeight / h, 2.0F));
        baseScale = scale;
        matrix.postScale(scale, scale);
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }

    /** Up to four times the zoom at which one bitmap pixel fills one screen pixel, never below 1. */
    public float computeMaxZoom() {
        Bitmap bitmap = bitmapHolder.bitmap;
        if (bitmap == null || getWidth() <= 0 || getHeight() <= 0) {
            return 1.0F;
        }
        boolean turned = bitmapHolder.rotation / 90 % 2 != 0;
        float fw = (float) (turned ? bitmap.getHeight() : bitmap.getWidth()) / getWidth();
        float fh = (float) (turned ? bitmap.getWidth() : bitmap.getHeight()) / getHeight();
        return Math.max(1.0F, Math.max(fw, fh) * 4);
    }
}
