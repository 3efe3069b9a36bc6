/*
 * Loads a notification image synchronously through Glide. The model, such as a URL string, a
 * LocalMediaItem or a StringCacheKey, is center-cropped to a 160 dp square with 6 dp rounded
 * corners. The result is a Bitmap, or null when loading fails or the thread is interrupted.
 */
package app.engagement.notify;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import app.logging.Logger2;
import app.util2.DensityUtils;

import java.util.concurrent.ExecutionException;

public final class NotificationImageLoader {

    public static final Logger2 log = new Logger2("LocalNotificationImageLoader");

    @Nullable
    public static Bitmap loadBitmap(@NonNull Context context, @NonNull Object model) {
        RequestOptions options = new RequestOptions().transform(
                new CenterCrop(),
                new RoundedCorners(DensityUtils.dpToPx(6.0f)));
        int size = DensityUtils.dpToPx(160.0f);
        // get() blocks the calling thread until the bitmap is decoded at the requested pixel size.
        try {
            return Glide.with(context)
                    .asBitmap()
                    .apply(options)
                    .load(model)
                    .submit(size, size)
                    .get();
        } catch (InterruptedException e) {
            // The interrupt flag is restored before returning null so callers can still react to
            // it.
            Thread.currentThread().interrupt();
            log.d(null, e);
            return null;
        } catch (ExecutionException e) {
            log.d(null, e);
            return null;
        }
    }
}
