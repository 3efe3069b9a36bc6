/*
 * Lets Glide turn a MediaItem into a JPEG thumbnail stream, using version as a media store image
 * id and tag as a file path. handles limits it to items with a positive id or a non-empty path.
 * For an id, the fetcher first tries the stored mini thumbnail file, then asks the media store to
 * make one, retrying at micro size after OutOfMemoryError. If that yields nothing and a path
 * exists, it decodes the original at reduced size and crops a square thumbnail whose size depends
 * on the shared kind and total device memory. The bitmap is compressed into memory, recycled and
 * handed over, or a failure naming both inputs is reported.
 */
package app.video.thumbnail;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.util2.IoUtils;

import app.media3.BitmapUtils;
import app.media3.MediaQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import app.cachekey.MediaItem;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class MediaThumbnailLoader implements ModelLoader<MediaItem, InputStream> {

    public final static Logger2 LOG = Logger2.forClass(MediaThumbnailLoader.class);

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull MediaItem model, int width, int height, @NonNull Options options) {
        // The item itself is the cache key, so caching follows MediaItem's equals/hashCode.
        return new LoadData<>(model, new MediaThumbnailFetcher(model));
    }

    @Override
    public boolean handles(@NonNull MediaItem model) {
        // An item with version 0 and an empty tag is refused here, so Glide tries other loaders
        // instead of failing in loadData.
        return model.version > 0 || !TextUtils.isEmpty(model.tag);
    }

    public static final class MediaThumbnailLoaderFactory implements ModelLoaderFactory<MediaItem, InputStream> {

        @NonNull
        @Override
        public ModelLoader<MediaItem, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MediaThumbnailLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static final class MediaThumbnailFetcher implements DataFetcher<InputStream> {

        /**
         * Holds the compressed thumbnail; it stays null when no bitmap could be produced.
         */
        @Nullable
        public ByteArrayInputStream stream;
        @NonNull
        public final MediaItem model;

        public MediaThumbnailFetcher(MediaItem model) {
            this.model = model;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                IoUtils.closeQuietly(stream);
            }
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void cancel() {

        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            LOG.debug("loadData, mediaId: " + model.version + ", path: " + model.tag);

            long mediaId = model.version;
            String path = model.tag;
            Context context = AppContext.context;
            // Without an application context no content resolver is available, so the request
            // fails before any work.
            if (context == null) {
                callback.onLoadFailed(new IllegalStateException("AppContext is null"));
                return;
            }
            Bitmap bitmap = null;
            if (mediaId > 0) {
                ContentResolver cr = context.getContentResolver();
                // The shared thumbnail kind starts as -1 and is set to MINI_KIND on first use;
                // this method reads it in several places, and each read performs the same check.
                if (MediaQuery.cachedImageSortMode == -1) {
                    MediaQuery.cachedImageSortMode = MediaStore.Images.Thumbnails.MINI_KIND;
                }
                // Asks the media store for the path of an already generated thumbnail of this
                // image id, fetching only the DATA column.
                Cursor cursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, mediaId, MediaQuery.cachedImageSortMode, new String[]{MediaStore.Images.Thumbnails.DATA});

                try {
                    // Prefer to load the existed thumbnail.
                    if (cursor != null && cursor.moveToNext()) {
                        int index = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
                        // A negative index means the column is absent; the file check skips
                        // entries whose thumbnail was deleted from disk.
                        if (index >= 0) {
                            String thumbPath = cursor.getString(index);
                            File file = new File(thumbPath);
                            if (file.exists()) {
                                bitmap = BitmapFactory.decodeFile(thumbPath);
                            }
                        }
                    }
                } finally {
                    // Closed in finally so the cursor is released even if reading the row throws.
                    if (cursor != null) cursor.close();
                }

                // If we can't load the thumbnail, create one.
                if (bitmap == null) {
                    // Create a thumbnail.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inDither = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;

                    try {
                        if (MediaQuery.cachedImageSortMode == -1) {
                            MediaQuery.cachedImageSortMode = MediaStore.Images.Thumbnails.MINI_KIND;
                        }
                        // Asks the media store for a thumbnail of the given kind; on out of memory
                        // the request is retried once with the smaller MICRO_KIND.
                        bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                context.getContentResolver(),
                                mediaId,
                                MediaQuery.cachedImageSortMode,
                                options);
                    } catch (OutOfMemoryError e) {
                        try {
                            bitmap = MediaStore.Images.Thumbnails.getThumbnail(
                                    context.getContentResolver(),
                                    mediaId,
                                    MediaStore.Images.Thumbnails.MICRO_KIND,
                                    options);
                        } catch (OutOfMemoryError e2) {
                            // A second out-of-memory error is only logged, leaving bitmap null so
                            // the path fallback below can still run.
                            ThinkCrashlytics.getInstance().logException(e2);
                        }
                    } catch (Exception ignore) {
                        // Catch all possible exception.
                    }
                }
            }

            // Runs when the id gave nothing or was not positive, and only with a non-empty path.
            if (bitmap == null && !TextUtils.isEmpty(path)) {
                // Create a bitmap by loading original image.
                bitmap = BitmapUtils.decodeScaledBitmap(600, 600, path);
                if (bitmap != null) {
                    // 100 is used only when the shared kind is not MINI_KIND. With MINI_KIND,
                    // devices with at least 1073741824 bytes of total memory get 500 and others
                    // 200.
                    int thumbSize = 100;
                    if (MediaQuery.cachedImageSortMode == -1) {
                        MediaQuery.cachedImageSortMode = MediaStore.Images.Thumbnails.MINI_KIND;
                    }
                    if (MediaQuery.cachedImageSortMode == MediaStore.Images.Thumbnails.MINI_KIND) {
                        ActivityManager activityManager = (ActivityManager) AppContext.context.getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                        activityManager.getMemoryInfo(memoryInfo);
                        boolean hasEnoughMemory = memoryInfo.totalMem >= 1024L * 1024 * 1024; // 1GB
                        thumbSize = hasEnoughMemory ? 500 : 200;
                    }
                    try {
                        // extractThumbnail center-crops to a square of thumbSize. The source is
                        // recycled only after it returns, so if it throws the catch below can
                        // still read the source.
                        Bitmap miniThumb = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                        bitmap.recycle();
                        if (miniThumb != null) {
                            bitmap = miniThumb;
                        } else {
                            // When cropping returns null, the square is decoded again from the
                            // file at the smaller size.
                            bitmap = BitmapUtils.decodeScaledBitmap(thumbSize, thumbSize, path);
                        }
                    } catch (OutOfMemoryError e) {
                        // Retries once at 200; a second OutOfMemoryError here is not caught and
                        // leaves this method.
                        MediaQuery.logger.warn("Create thumbnail for " + path + " out of memory, use 200 as the size", null);
                        thumbSize = 200;
                        Bitmap miniThumb = ThumbnailUtils.extractThumbnail(bitmap, thumbSize, thumbSize);
                        // Guarded because a recycled bitmap from the try block must not be
                        // recycled twice.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                        if (miniThumb != null) {
                            bitmap = miniThumb;
                        } else {
                            bitmap = BitmapUtils.decodeScaledBitmap(thumbSize, thumbSize, path);
                        }
                    }
                }
            }
            if (bitmap != null) {
                try {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Quality 90 trades a little detail for a smaller byte array than lossless
                    // output.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                    stream = new ByteArrayInputStream(bos.toByteArray());
                } finally {
                    // The finally recycles the bitmap even if compression throws, so the native
                    // pixels are not held after the bytes are copied.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                }
            }
            // Exactly one callback per call, with the id and path in the failure message to tell
            // which inputs were tried.
            if (stream != null) {
                callback.onDataReady(stream);
            } else {
                callback.onLoadFailed(new IllegalArgumentException("Image thumbnail not found, mediaId=" + mediaId + ", path=" + path));
            }
        }
    }
}
