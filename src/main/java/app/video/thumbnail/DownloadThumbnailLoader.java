package app.video.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.util2.FormatUtils;
import app.util2.IoUtils;
import app.util2.MimeTypes;

import app.media.helper.Directories;

import app.media3.MediaQuery;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import app.cachekey.DownloadTask;

import com.welvelix.common.AppContext;
import app.logging.Logger2;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.DataSource;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

public final class DownloadThumbnailLoader implements ModelLoader<DownloadTask, InputStream> {

    public final static Logger2 LOG = new Logger2("DownloadTaskThumbnailModelLoader");

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull DownloadTask model, int width, int height, @NonNull Options options) {
        // The task object is the cache key, so two tasks hit the same cache entry only if
        // equals/hashCode on DownloadTask make them equal.
        return new LoadData<>(model, new DownloadThumbnailFetcher(model));
    }

    @Override
    public boolean handles(@NonNull DownloadTask model) {
        // Accepts every task; an unsupported MIME type is turned away later in loadData rather
        // than here.
        return true;
    }

    public static final class DownloadThumbnailLoaderFactory implements ModelLoaderFactory<DownloadTask, InputStream> {

        @NonNull
        @Override
        public ModelLoader<DownloadTask, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new DownloadThumbnailLoader();
        }

        @Override
        public void teardown() {
        }
    }

    public static final class DownloadThumbnailFetcher implements DataFetcher<InputStream> {

        @NonNull
        public final DownloadTask model;
        /**
         * Kept in a field so cleanup can close it after Glide has consumed it.
         */
        public InputStream stream;

        public DownloadThumbnailFetcher(DownloadTask model) {
            this.model = model;
        }

        @Override
        public void cleanup() {
            // Null when loading failed or never ran, so this check avoids closing nothing.
            if (stream != null) {
                IoUtils.closeQuietly(stream);
            }
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // LOCAL tells Glide the bytes came from the device, which affects how it caches the
            // result.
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
            LOG.debug("loadData, id: " + model.timestamp);

            long id = model.timestamp;
            String path = model.path;
            String mimeType = model.mimeType;
            // For images the file itself is the thumbnail source. A missing file leaves stream
            // null, and that ends as onLoadFailed below.
            if (MimeTypes.isImage(mimeType)) {
                try {
                    File file = new File(path);
                    stream = file.exists() ?
                            new FileInputStream(file) : null;
                } catch (FileNotFoundException e) {
                    LOG.d(null, e);
                }
            } else if (MimeTypes.isVideo(mimeType)) {
                // title is read as a possible file URL and size as a version number; both are used
                // only in the video branch.
                String url = model.title;
                File file = null;
                long version = model.size;
                try {
                    if (!TextUtils.isEmpty(url) && url.startsWith("file://")
                            && !url.startsWith("file:///android_asset/")) {
                        String substring = url.substring("file://".length());
                        file = new File(Uri.decode(substring));
                        if (!file.exists()) {
                            file = null;
                        }
                    }

                    // Second choice: a file named by the SHA-1 of path. A hashing error only logs,
                    // and the search moves on to the next step.
                    if (file == null) {
                        if (path != null) {
                            try {
                                String filename = FormatUtils.sha1(path);
                                String m3u8FileHash = Directories.getThumbnailDir(AppContext.context) + File.separator + filename;
                                file = new File(m3u8FileHash);
                                if (!file.exists()) {
                                    file = null;
                                }
                            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                LOG.d(null, e);
                            }
                        }
                    }

                    // Third choice, only for a positive id. The name is id and version joined by
                    // an underscore, so id 42 with size 7 looks for thumbnailDir/42_7. An empty
                    // file there is ignored.
                    if (file == null) {
                        if (id > 0) {
                            StringBuilder builder = new StringBuilder()
                                    .append(Directories.getThumbnailDir(AppContext.context))
                                    .append(File.separator)
                                    .append(id)
                                    .append("_")
                                    .append(version);
                            File versionedFile = new File(builder.toString());
                            if (versionedFile.exists() && versionedFile.length() > 0) {
                                file = versionedFile;
                            }
                        }
                    }

                    // The exists check is repeated because the file found by the first or second
                    // step could have been removed since.
                    if (file != null && file.exists()) {
                        stream = new FileInputStream(file);
                    } else {
                        if (path != null) {
                            // The shared value starts as -1 and is set to MINI_KIND on first use
                            // here. It is then passed as the thumbnail kind.
                            if (MediaQuery.cachedVideoSortMode == -1) {
                                MediaQuery.cachedVideoSortMode = MediaStore.Video.Thumbnails.MINI_KIND;
                            }

                            // May return null for an unreadable video; stream then stays null and
                            // the request fails below.
                            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaQuery.cachedVideoSortMode);
                            if (bitmap != null) {
                                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                // Quality 100 keeps the frame as close to lossless as JPEG allows;
                                // the whole image is held in memory as a byte array.
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                stream = new ByteArrayInputStream(bos.toByteArray());
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger2.logException(e);
                }
            } else {
                // Returns early so the generic failure below is not reported a second time.
                callback.onLoadFailed(new IllegalArgumentException("Unsupported mimeType: " + mimeType));
                return;
            }
            // Exactly one callback is made per call: data when any source produced a stream,
            // otherwise a failure naming mimeType, id and path.
            if (stream != null) {
                callback.onDataReady(stream);
            } else {
                StringBuilder errorMsg = new StringBuilder()
                        .append("Fail to get inputStream, mimeType: ")
                        .append(mimeType)
                        .append(", id: ")
                        .append(id)
                        .append(", path:")
                        .append(path);
                callback.onLoadFailed(new IllegalArgumentException(errorMsg.toString()));
            }
        }
    }
}
