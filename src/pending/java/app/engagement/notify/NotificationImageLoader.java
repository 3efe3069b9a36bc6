package app.engagement.notify;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import imageload.ImageRequestOptions;
import app.logging.Logger2;
import transform.CenterCropTransform;
import transform.RoundedCornersTransform;
import app.util2.DensityUtils;

import java.util.concurrent.ExecutionException;

public final class NotificationImageLoader {

    public static final Logger2 log = new Logger2("LocalNotificationImageLoader");

    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @NonNull Object model) {
        // Images are center-cropped to a square with 6 dp rounded corners.
        ImageRequestOptions options = new ImageRequestOptions().transform(
                new CenterCropTransform(),
                new RoundedCornersTransform(DensityUtils.dpToPx(6.0f)));
        int size = DensityUtils.dpToPx(160.0f);
        try {
            // Blocks until the image is decoded at 160 dp square, so this must run off the main
            // thread.
            return com.bumptech.glide.c_2.d(context)
                    .h()
                    .R_3(options)
                    .c0(model)
                    .f0(size, size)
                    .get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; a failed load yields a notification without an image.
            Thread.currentThread().interrupt();
            log.d(null, e);
            return null;
        } catch (ExecutionException e) {
            log.d(null, e);
            return null;
        }
    }
}
