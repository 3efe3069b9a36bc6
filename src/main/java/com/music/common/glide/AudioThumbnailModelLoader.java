/*
 * Lets Glide load an audio track's embedded cover art, taking AudioThumbnailParams as the model
 * and producing an InputStream. Factory creates the loader, and buildLoadData pairs each request
 * with an AudioThumbnailFetcher. The fetcher reads the cover bitmap from the track path,
 * re-encodes it as JPEG and hands Glide the bytes, then closes the stream in cleanup.
 */
package com.music.common.glide;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.music.models.AudioThumbnailParams;
import com.music.utils.MusicUtils;
import com.welvelix.common.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Glide Model Loader for {@link AudioThumbnailParams}.
 * 负责读取音频文件封面缩略图
 *
 */

public class AudioThumbnailModelLoader implements ModelLoader<AudioThumbnailParams, InputStream> {

    @Nullable
    @Override
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull AudioThumbnailParams audioThumbnailParams, int width, int height, @NonNull Options options) {
        // The params object serves as the source key. Width, height and options are ignored, so
        // the same bytes come back whatever size is requested.
        return new LoadData<>(audioThumbnailParams, new AudioThumbnailFetcher(audioThumbnailParams));
    }

    @Override
    public boolean handles(@NonNull AudioThumbnailParams audioThumbnailParams) {
        // Claims every params object of this type.
        return true;
    }

    /**
     * Fetches the embedded cover art of an audio file as a JPEG stream.
     */
    public static class AudioThumbnailFetcher implements DataFetcher<InputStream> {
        /**
         * Kept only so that cleanup can close what loadData handed out.
         */
        private InputStream mInputStream;
        private final AudioThumbnailParams mThumbnail;

        public AudioThumbnailFetcher(AudioThumbnailParams thumbnail) {
            mThumbnail = thumbnail;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Runs synchronously on the thread Glide calls it from. The track path decides which
            // file's art is read.
            Bitmap bitmap = MusicUtils.getThumbnailFromMP3(mThumbnail.getTrackPath());
            if (bitmap != null) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Quality 100 keeps the re-encoded JPEG as close to the decoded bitmap as the
                // format allows.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                ByteArrayInputStream is = new ByteArrayInputStream(stream.toByteArray());
                // The stream is stored before it is passed on, so that cleanup can find it.
                callback.onDataReady(mInputStream = is);
            } else {
                // When no bitmap comes back, this is reported as a load failure that carries the
                // track path.
                callback.onLoadFailed(new Exception("Failed to generate bitmap by path: " + mThumbnail.getTrackPath()));
            }
        }

        @Override
        public void cleanup() {
            // The field is null after a failed load, because nothing was opened.
            if (mInputStream != null) {
                IOUtils.closeQuietly(mInputStream);
            }
        }

        @Override
        public void cancel() {
            // Empty, nothing to cancel.
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static class Factory implements ModelLoaderFactory<AudioThumbnailParams, InputStream> {

        @NonNull
        @Override
        public ModelLoader<AudioThumbnailParams, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so a fresh instance for each build is enough.
            return new AudioThumbnailModelLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
