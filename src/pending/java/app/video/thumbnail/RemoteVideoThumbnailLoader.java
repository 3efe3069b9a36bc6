/*
 * Supplies Glide with a JPEG InputStream holding one frame of a remote video. Headers and
 * parameters carried by the item are parsed once per load and used for every request. A URL that
 * neither contains ".m3u8" nor is flagged as HLS is read directly by MediaMetadataRetriever.
 * Otherwise the playlist is fetched and a segment URL is chosen by pickVideoUrl. If the playlist
 * names both a key URL and an IV, that segment is downloaded, decrypted and written to a cache
 * file, and the frame is read from the file. The Context passed to the factory reaches each
 * fetcher and is used to locate that cache directory.
 */
package app.video.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.data.DataFetcher;

import app.util2.FileUtils;
import app.util2.IoUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import app.logging.Logger2;

import app.media.helper.Directories;

import net.RequestUtils;

import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import app.cachekey.RemoteVideoItem;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.music.models.db.PlaylistInfo;
import m3u8.PlaylistSegment;
import m3u8.M3u8Utils;

/**
 * 加载远程视频的缩略图
 */
public final class RemoteVideoThumbnailLoader implements ModelLoader<RemoteVideoItem, InputStream> {
    public static final Logger2 logger = new Logger2("RemoteVideoThumbnailModelLoader");
    /**
     * Passed on to each fetcher so it can resolve the cache directory.
     */
    public final Context context;

    public RemoteVideoThumbnailLoader(Context context) {
        this.context = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull RemoteVideoItem model, int width, int height, @NonNull Options options) {
        return new LoadData<>(model, new RemoteVideoStreamFetcher(context, model));
    }

    @Override
    public boolean handles(@NonNull RemoteVideoItem model) {
        return true;
    }

    public static final class RemoteVideoThumbnailLoaderFactory implements ModelLoaderFactory<RemoteVideoItem, InputStream> {
        public final Context context;

        public RemoteVideoThumbnailLoaderFactory(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public ModelLoader<RemoteVideoItem, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new RemoteVideoThumbnailLoader(context);
        }

        @Override
        public void teardown() {
        }
    }

    public static final class RemoteVideoStreamFetcher implements DataFetcher<InputStream> {
        public final RemoteVideoItem item;
        public final Context context;
        /**
         * Holds only the stream from the direct or unencrypted path, which cleanup closes.
         */
        public ByteArrayInputStream stream;

        public RemoteVideoStreamFetcher(Context context, RemoteVideoItem item) {
            this.item = item;
            this.context = context;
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
            // Marked as remote because frames come from network sources, even when read from a
            // cached segment file.
            return DataSource.REMOTE;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Parsed once here so the playlist, key and segment requests all send the same
            // headers.
            HashMap<String, String> requestHeaders = RequestUtils.parseHeaders(item.headers);
            ArrayList drmSchemes = RequestUtils.parseParams(item.params);
            logger.info("LoadData, videoUrl: " + item.url + ", isM3u8:" + item.isM3u8);

            // m3u8 视频从分段中取地址生成缩略图
            String videoUrl = null;
            // Either signal is enough to treat the item as an HLS playlist.
            if (!item.url.contains(".m3u8") && !item.isM3u8) {
                videoUrl = item.url;
            } else {
                ByteArrayInputStream thumbnailStream = null;
                PlaylistInfo m3u8Info = null;
                try {
                    m3u8Info = M3u8Utils.fetchPlaylist(item.url, requestHeaders, drmSchemes, 0, 0);
                } catch (IOException e) {
                    Logger2.logError(e);
                }
                // A failed fetch, whether it threw or returned null, ends the load as a failure.
                if (m3u8Info == null) {
                    final String errorMessage = "Failed to get m3u8 data. Video url: " + item.url;
                    logger.error(errorMessage, null);
                    callback.onLoadFailed(new IllegalStateException(errorMessage));
                    return;
                }
                // Both key and IV are needed to decrypt; if either is missing the segment URL is
                // read directly instead.
                if (m3u8Info.keyUrl != null && m3u8Info.iv != null) {
                    String firstTsUri = pickVideoUrl(m3u8Info);
                    try {
                        // The cache file is named from the segment URI, so the same segment maps
                        // to the same file on repeated loads.
                        String tsOutputFile = Directories.getCacheDir(context) + File.separator + "m3u8_thumbnail" + File.separator + RequestUtils.fileNameOf(firstTsUri) + ".ts";
                        File targetFile = new File(tsOutputFile);
                        FileUtils.prepareFile(targetFile);
                        if (!TextUtils.isEmpty(firstTsUri)) {
                            byte[] key = M3u8Utils.download(m3u8Info.keyUrl, requestHeaders, 97);
                            // The segment is decrypted with the playlist's IV and the key
                            // downloaded just before.
                            byte[] data = M3u8Utils.decrypt(M3u8Utils.download(firstTsUri, requestHeaders, 97), m3u8Info.iv, key);
                            if (data != null) {
                                try (FileOutputStream downloadFileStream = new FileOutputStream(targetFile)) {
                                    downloadFileStream.write(data, 0, data.length);
                                }
                                // No headers are passed because the source is now a local file
                                // path.
                                thumbnailStream = extractThumbnail(targetFile.getAbsolutePath(), null);
                                callback.onDataReady(thumbnailStream);
                                logger.info("Get thumbnail from EncryptedUrl");
                                return;
                            }
                        }
                    } catch (IOException e) {
                        Logger2.logError(e);
                    }
                    // Reached when the segment URI is empty, decryption returns null, or I/O
                    // fails; the callback still gets onDataReady, with a null stream.
                    callback.onDataReady(thumbnailStream);
                    logger.info("Get thumbnail from EncryptedUrl");
                    return;
                }
                videoUrl = pickVideoUrl(m3u8Info);
            }

            // Only an empty segment list leaves the URL null here, since the direct path always
            // sets it.
            if (videoUrl == null) {
                final String errorMessage = "Failed to get video url. Video url: " + item.url;
                callback.onLoadFailed(new IllegalStateException(errorMessage));
                return;
            }

            // Kept in the field so cleanup closes it after Glide has decoded it.
            stream = extractThumbnail(videoUrl, requestHeaders);
            callback.onDataReady(stream);
            logger.info("Get thumbnail successfully");
        }

        /**
         * Returns null when no frame is available or the retriever throws; the retriever is
         * released in every case.
         */
        public static ByteArrayInputStream extractThumbnail(String videoUrl, HashMap<String, String> requestHeaders) {
            logger.info("getThumbnailFromVideoStreamUrl, url:" + videoUrl);
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // Null headers select the single-argument overload, used for local files and plain
                // paths.
                if (requestHeaders == null) {
                    mediaMetadataRetriever.setDataSource(videoUrl);
                } else {
                    mediaMetadataRetriever.setDataSource(videoUrl, requestHeaders);
                }
                // With no time given, the retriever returns a frame it chooses as representative.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                if (bitmap == null) {
                    return null;
                }
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                byte[] bitmapData = baos.toByteArray();
                return new ByteArrayInputStream(bitmapData);
            } catch (Exception e) {
                logger.error(null, e);
            } finally {
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        logger.error(null, e);
                    }
                }
            }
            return null;
        }

        // 取前三个分段中最后一个存在的分段地址
        public static String pickVideoUrl(PlaylistInfo m3u8Info) {
            // The loop keeps overwriting the URL, so it ends on segment index min(size, 3) - 1:
            // five segments give index 2, two give index 1, and an empty or null list gives null.
            int minThumbnailSegments = 3;
            String videoUrl = null;
            if (m3u8Info.segments != null && m3u8Info.segments.size() > 0) {
                for (int i = 0; i < minThumbnailSegments; i++) {
                    if (i < m3u8Info.segments.size()) {
                        PlaylistSegment playlistSegment = (PlaylistSegment) m3u8Info.segments.get(i);
                        videoUrl = playlistSegment.url;
                    } else {
                        break;
                    }
                }
            }
            return videoUrl;
        }
    }
}
