package app.media3;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapUtils {

    /**
     * Decodes the image file at path, sampled down by a power of two so that it is no larger than
     * needed to cover width x height. Returns null when the file can't be decoded.
     */
    public static Bitmap decodeScaledBitmap(int width, int height, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /** Pixel size of an image file, read from its header; 0 x 0 when the file can't be read. */
    public static final class ImageSize {
        public int width;
        public int height;
    }

    public static ImageSize readImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        ImageSize size = new ImageSize();
        size.width = Math.max(options.outWidth, 0);
        size.height = Math.max(options.outHeight, 0);
        return size;
    }
}
