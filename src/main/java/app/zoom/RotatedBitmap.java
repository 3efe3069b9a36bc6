/*
 * Pairs a bitmap with a rotation in degrees and reports the width and height it has once rotated.
 */
package app.zoom;

import android.graphics.Bitmap;

public final class RotatedBitmap {
    public Bitmap bitmap;
    public int rotation;

    public RotatedBitmap() {
        bitmap = null;
        rotation = 0;
    }

    /**
     * Needs bitmap set. Rotation 270 gives 3 quarter turns, so height is returned; 45 gives 0
     * quarter turns and no swap.
     */
    public final int getRotatedWidth() {
        // An odd number of quarter turns swaps width and height.
        if (this.rotation / 90 % 2 != 0) {
            return this.bitmap.getHeight();
        }
        return this.bitmap.getWidth();
    }

    public final int getRotatedHeight() {
        if (this.rotation / 90 % 2 != 0) {
            return this.bitmap.getWidth();
        }
        return this.bitmap.getHeight();
    }

    public RotatedBitmap(int ignored) {
    }
}
