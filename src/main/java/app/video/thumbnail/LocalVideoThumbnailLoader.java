package app.video.thumbnail;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore.Video;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;
import com.selsarel.main.business.download.model.DownloadTaskData;

import app.util2.FormatUtils;
import app.util2.IoUtils;
import app.util2.MimeTypes;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import app.logging.Logger2;
import com.welvelix.common.AppContext;

import app.media.helper.Directories;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.media3.MediaQuery;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.cachekey.LocalMediaItem;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;

/**
 * 加载本地视频的画面或封面
 */
public final class LocalVideoThumbnailLoader implements ModelLoader<LocalMediaItem, InputStream> {
    /**
     * Shared by every fetcher this loader creates.
     */
    public static final Logger2 logger = new Logger2("LocalMediaThumbnailModelLoader");

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull LocalMediaItem model, int width, int height, @NonNull Options options) {
        // The model itself is the cache key, so the requested width, height and options have no
        // effect on what is loaded.
        return new LoadData<>(model, new LocalVideoStreamFetcher(model));
    }

    @Override
    public boolean handles(@NonNull LocalMediaItem model) {
        return true;
    }

    public static final class LocalVideoStreamFetcher implements DataFetcher<InputStream> {
        @NonNull
        public final LocalMediaItem item;
        /**
         * Set during loadData and closed in cleanup; it stays null when nothing could be loaded.
         */
        public InputStream stream;

        public LocalVideoStreamFetcher(LocalMediaItem item) {
            this.item = item;
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @Override
        public void cleanup() {
            if (stream != null) {
                IoUtils.closeQuietly(stream);
            }
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            logger.info("loadData, path: " + item.text + ", mimeType:" + item.alias);
            // Here item.text is used as the file path and item.alias as the MIME type.
            if (!MimeTypes.isVideo(item.alias)) {
                final String errMsg = "Not video. Cancel load, path: " + item.text + ", mimeType:" + item.alias;
                logger.info(errMsg);
                callback.onLoadFailed(new IllegalArgumentException(errMsg));
                return;
            }
            // 1、先尝试从下载记录中查找本地封面
            InputStream inputStream = null;
            // A positive id means the path belongs to a download task, which may already have a
            // stored cover image.
            long downloadId = DownloadTaskController.getInstance(AppContext.context).getTaskIdByPath(item.text);
            if (downloadId > 0) {
                try {
                    DownloadTaskData downloadTaskData = DownloadTaskController.getInstance(AppContext.context).getTask(downloadId);
                    if (downloadTaskData != null) {
                        File videoStructureFile = null;
                        String videoStructureFileUriStr = downloadTaskData.thumbnailUrl;
                        if (!TextUtils.isEmpty(videoStructureFileUriStr) && videoStructureFileUriStr.startsWith("file://")
                                && !videoStructureFileUriStr.startsWith("file:///android_asset/")) {
                            File thumbnailFile = new File(Uri.decode(videoStructureFileUriStr.substring("file://".length())));
                            if (thumbnailFile.exists()) {
                                videoStructureFile = thumbnailFile;
                            }
                        }
                        if (videoStructureFile == null && downloadTaskData.localPath != null) {
                            try {
                                // Second candidate: the cover saved under the SHA-1 hex of the
                                // download's local path; a missing file falls through to the next
                                // candidate.
                                videoStructureFile = new File(Directories.getThumbnailDir(AppContext.context) + File.separator
                                        + FormatUtils.sha1(downloadTaskData.localPath));
                                if (!videoStructureFile.exists()) {
                                    videoStructureFile = null;
                                }
                            } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                                logger.error(null, e);
                            }
                        }
                        if (videoStructureFile == null && downloadId > 0) {
                            // 文件名为 downloadId_name 的封面文件
                            videoStructureFile = new File(Directories.getThumbnailDir(AppContext.context) + File.separator + downloadId + "_" + downloadTaskData.name);
                            // An empty file is rejected as well as a missing one, e.g. download 42
                            // named "clip.mp4" needs a non-empty "42_clip.mp4".
                            if (!videoStructureFile.exists() || videoStructureFile.length() <= 0) {
                                videoStructureFile = null;
                            }
                        }
                        // The existence check is repeated because the first candidate assigned
                        // above is only kept if it exists.
                        if (videoStructureFile != null && videoStructureFile.exists()) {
                            inputStream = new FileInputStream(videoStructureFile);
                        } else {
                            final String filePath = downloadTaskData.localPath;
                            if (filePath != null) {
                                // The shared kind value starts unset as -1 and is filled with
                                // MINI_KIND on first use, then reused by later loads.
                                if (MediaQuery.cachedVideoSortMode == -1) {
                                    MediaQuery.cachedVideoSortMode = Video.Thumbnails.MINI_KIND;
                                }
                                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaQuery.cachedVideoSortMode);
                                if (bitmap != null) {
                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    // Quality 100 keeps the JPEG as close as possible to the
                                    // decoded frame, at the cost of a larger buffer.
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                                    byte[] bitmapData = baos.toByteArray();
                                    inputStream = new ByteArrayInputStream(bitmapData);
                                }
                            }
                        }
                    }
                } catch (FileNotFoundException e) {
                    Logger2.logError(e);
                }
                // Assigned even when null so the check below moves on to step 2.
                stream = inputStream;
            }
            if (stream == null) {
                // 2、尝试获取本地缩略图
                if (MediaQuery.cachedVideoSortMode == -1) {
                    MediaQuery.cachedVideoSortMode = Video.Thumbnails.MINI_KIND;
                }
                // The item path is decoded directly, which also covers videos that have no
                // download record.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(item.text, MediaQuery.cachedVideoSortMode);
                if (bitmap != null) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                    byte[] bitmapData = baos.toByteArray();
                    inputStream = new ByteArrayInputStream(bitmapData);
                }
                stream = inputStream;
            }
            // The stream may still be null here when no thumbnail and no frame could be produced.
            callback.onDataReady(stream);
        }
    }

    public static final class LocalVideoThumbnailLoaderFactory implements ModelLoaderFactory<LocalMediaItem, InputStream> {
        @NonNull
        @Override
        public ModelLoader<LocalMediaItem, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new LocalVideoThumbnailLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
