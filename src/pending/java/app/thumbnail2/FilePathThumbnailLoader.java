/*
 * Glide model loader for a string key that holds a file path. The fetcher extracts that file's
 * thumbnail bitmap, re-encodes it as JPEG into an in-memory stream and passes it to the callback.
 * If no bitmap is found, it reports a failure that names the path. cleanup closes the last stream,
 * and the nested factory returns new loaders.
 */
package app.thumbnail2;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.audio2.MusicUtils;
import app.util2.IoUtils;

import cache.StringCacheKey;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import load.DataSource;
import load.LoadOptions;

import model.ModelLoader;
import model.ModelLoaderFactory;
import model.MultiModelLoaderFactory;

public final class FilePathThumbnailLoader implements ModelLoader {

    @Override
    public final boolean handles(@NonNull Object o) {
        StringCacheKey model = (StringCacheKey) o;
        return true;
    }

    @Override
    @Nullable
    public final LoadData buildLoadData(
            @NonNull Object o,
            int width,
            int height,
            @NonNull LoadOptions options
    ) {
        StringCacheKey model = (StringCacheKey) o;
        return new LoadData<>(model, new FilePathThumbnailFetcher(model));
    }

    public static final class FilePathThumbnailFetcher implements DataFetcher<InputStream> {
        public ByteArrayInputStream stream;
        public final StringCacheKey model;

        public FilePathThumbnailFetcher(StringCacheKey model) {
            this.model = model;
        }

        @Override
        public final void loadData(@NonNull Priority priority,
                                   @NonNull DataFetcher.DataCallback<? super InputStream> callback) {
            // The key's value is used directly as the file path.
            String path = this.model.value;
            Bitmap bitmap = MusicUtils.getThumbnail(path);
            if (bitmap != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG at quality 100 still drops any alpha channel, unlike the PNG output of
                // AudioListThumbnailLoader.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                stream = new ByteArrayInputStream(baos.toByteArray());
                callback.onDataReady(stream);
                return;
            }
            // A missing bitmap calls onLoadFailed, with the path in the message, instead of
            // delivering data.
            StringBuilder sb = new StringBuilder("Failed to generate bitmap by path: ");
            String str = this.model.value;
            callback.onLoadFailed(new Exception(sb.append(str).toString()));
        }

        @Override
        public final void cleanup() {
            ByteArrayInputStream s = stream;
            if (s != null) {
                IoUtils.closeQuietly(s);
            }
        }

        @Override
        public final void cancel() {}

        @NonNull
        @Override
        public final DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @NonNull
        @Override
        public final Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }

    public static final class FilePathThumbnailFactory
            implements ModelLoaderFactory<StringCacheKey, InputStream> {

        @Override
        @NonNull
        public final ModelLoader<StringCacheKey, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory
        ) {
            return new FilePathThumbnailLoader();
        }
    }
}
