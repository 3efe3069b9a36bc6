/*
 * Lets Glide load a thumbnail for an album or artist list from AudioListThumbnailParams.
 * MediaFetcher picks a source by list type. For an album it finds the first track through
 * MediaStoreHelper and uses that track's cover art; for an artist it draws an avatar from the
 * artist name. Either bitmap is encoded to PNG and handed over as an in-memory stream, which
 * cleanup closes. Only the nested Factory creates the loader, since the constructor is private.
 */
package com.music.common.glide;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.music.models.AudioListThumbnailParams;
import com.music.models.AudioListType;
import com.music.models.MUTrack;
import com.music.utils.MediaStoreHelper;
import com.music.utils.MusicUtils;
import com.music.utils.NameUtils;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Glide Model Loader for {@link AudioListThumbnailParams}.
 * 负责读取音频文件列表封面缩略图
 *
 */

public class AudioListThumbnailModelLoader implements ModelLoader<AudioListThumbnailParams, InputStream> {

    private final static ThLog gDebug = ThLog.createCommonLogger("AudioListThumbnailModelLoader");

    private AudioListThumbnailModelLoader() {
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull AudioListThumbnailParams audioListThumbnailParams, int width, int height, @NonNull Options options) {
        // The params are the source key. The requested size and options play no part in the
        // output.
        return new LoadData<>(audioListThumbnailParams, new MediaFetcher(audioListThumbnailParams));
    }

    @Override
    public boolean handles(@NonNull AudioListThumbnailParams audioListThumbnailParams) {
        // Accepts every params object of this type.
        return true;
    }

    /**
     * Album thumbnails come from the first track's cover art; artist thumbnails are drawn from the name.
     */
    public static class MediaFetcher implements DataFetcher<InputStream> {
        /**
         * Assigned only when a bitmap was produced, and closed in cleanup.
         */
        private InputStream mInputStream;
        @NonNull
        private final AudioListThumbnailParams mData;

        private MediaFetcher(@NonNull AudioListThumbnailParams data) {
            mData = data;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Logs the list id and type value for each request.
            gDebug.d("loadData, audio list id: " + mData.getId() + ", audio list type: " + mData.getType().getValue());
            AudioListType type = mData.getType();
            switch (type) {
                case ALBUM:
                    // Only the first track returned for this album id is tried. If that track has
                    // no cover, no other track is checked.
                    MUTrack track = MediaStoreHelper.getFirstTrackByMuItemTypeId(AppContext.get(), type, mData.getId());
                    if (track != null) {
                        Bitmap bitmap = MusicUtils.getThumbnailFromMP3(track.getPath());
                        if (bitmap != null) {
                            // A successful album load returns right away, so the call after the
                            // switch is not reached.
                            mInputStream = bitmapToInputStream(bitmap);
                            callback.onDataReady(mInputStream);
                            return;
                        }
                    }
                    break;
                case ARTIST:
                    String avatarName = mData.getName();
                    // A null or empty name skips drawing the avatar.
                    if (!TextUtils.isEmpty(avatarName)) {
                        // 100 is passed as the avatar size.
                        Bitmap thumbnailBitmap = NameUtils.getNameAvatarBitmap(AppContext.get(), avatarName, 100);
                        if (thumbnailBitmap != null) {
                            mInputStream = bitmapToInputStream(thumbnailBitmap);
                            callback.onDataReady(mInputStream);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
            // Reached for any other list type, or when no bitmap was produced. The callback then
            // receives mInputStream as it stands, which on these paths was never assigned, rather
            // than a failure report.
            callback.onDataReady(mInputStream);
        }

        private InputStream bitmapToInputStream(Bitmap bitmap) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect. The encoded bytes are kept
            // in memory.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return new ByteArrayInputStream(baos.toByteArray());
        }


        @Override
        public void cleanup() {
            // Guards the paths where no stream was created.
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

    public static class Factory implements ModelLoaderFactory<AudioListThumbnailParams, InputStream> {

        @NonNull
        @Override
        public ModelLoader<AudioListThumbnailParams, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Factory is nested, so it can call the private constructor. The loader holds no
            // per-request state.
            return new AudioListThumbnailModelLoader();
        }

        @Override
        public void teardown() {
            // Do nothing.
        }
    }
}
