/*
 * Gives Glide a thumbnail stream for a downloaded file described by a
 * DownloadedTaskThumbnailLoadParam. The fetcher picks a path by MIME type. An image is opened
 * directly from its local path. A video goes through a chain of saved thumbnail files and, as a
 * last step, a frame drawn from the video and encoded as JPEG in memory. A null stream becomes a
 * load failure, and the stream kept in mInputStream is closed in cleanup.
 */
package com.selsarel.common.glide.modelloader;

import android.graphics.Bitmap;
import android.net.Uri;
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
import com.selsarel.common.model.DownloadedTaskThumbnailLoadParam;
import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.main.business.PathHelper;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.MimeTypeUtils;
import com.welvelix.common.util.StringUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

public class DownloadTaskThumbnailModelLoader implements ModelLoader<DownloadedTaskThumbnailLoadParam, InputStream> {

    private static final ThLog gDebug = ThLog.createCommonLogger("DownloadTaskThumbnailModelLoader");

    private DownloadTaskThumbnailModelLoader() {
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull DownloadedTaskThumbnailLoadParam file, int width, int height,
                                               @NonNull Options options) {
        // The parameter object itself is the cache key. Glide compares keys with equals and
        // hashCode, so those methods on this object decide when two loads count as the same.
        return new LoadData<>(
                file,
                new MediaFetcher(file));
    }

    @Override
    public boolean handles(@NonNull DownloadedTaskThumbnailLoadParam file) {
        return true;
    }

    public static class MediaFetcher implements DataFetcher<InputStream> {

        @NonNull
        private final DownloadedTaskThumbnailLoadParam mData;
        /**
         * Holds whichever stream loadData produced, file-backed or in memory, so that cleanup can
         * close it.
         */
        private InputStream mInputStream;

        private MediaFetcher(@NonNull DownloadedTaskThumbnailLoadParam file) {
            mData = file;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            gDebug.d("loadData, id: " + mData.taskId);

            // A MIME type that is neither image nor video fails at once, without touching any
            // file.
            if (MimeTypeUtils.isImage(mData.mimeType)) {
                mInputStream = getThumbnailFromImageFile(mData.localPath);
            } else if (MimeTypeUtils.isVideo(mData.mimeType)) {
                mInputStream = getThumbnailFromVideoStreamUrl(mData.taskId, mData.localPath, mData.thumbnailUrl, mData.beginTime);
            } else {
                callback.onLoadFailed(new IllegalArgumentException("Unsupported mimeType: " + mData.mimeType));
                return;
            }
            // Both helpers return null instead of throwing when no source is found. This single
            // check turns each such case into onLoadFailed, with the id and path in the message.
            if (mInputStream == null) {
                callback.onLoadFailed(new IllegalArgumentException("Fail to get inputStream, mimeType: " + mData.mimeType + ", id: " + mData.taskId + ", path:" + mData.localPath));
            } else {
                callback.onDataReady(mInputStream);
            }
        }

        @Override
        public void cleanup() {
            if (mInputStream != null) {
                IOUtils.closeQuietly(mInputStream);
            }
        }

        @Override
        public void cancel() {
        }

        @Override
        @NonNull
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }

        /**
         * Returns null when the path does not exist. After logging, it also returns null when the
         * file exists but cannot be opened, for example when it is a directory.
         */
        private InputStream getThumbnailFromImageFile(String path) {
            try {
                InputStream inputStream;
                File file = new File(path);
                if (file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    inputStream = null;
                }
                return inputStream;

            } catch (FileNotFoundException e) {
                gDebug.e(e);
                return null;
            }
        }

        /**
         * Tries sources in a fixed order and stops at the first hit. First comes a local file
         * named by thumbnailUrl, then a file in the thumbnail folder named by the SHA-1 of the
         * video path, then a non-empty file there named by task id and begin time. Last comes a
         * frame taken from the video at path, and the method returns null if every step fails.
         */
        private InputStream getThumbnailFromVideoStreamUrl(long id, String path, String thumbnailUrl, long beginTime) {
            try {
                InputStream inputStream;
                Bitmap bitmap;
                File file = null;
                if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.startsWith("file://")
                        && !thumbnailUrl.startsWith("file:///android_asset/")
                ) {


                    file = new File(Uri.decode(thumbnailUrl.substring("file://"
                            .length())));
                    if (!file.exists()) {
                        file = null;
                    }
                }
                // The hashed name depends only on the video path. If hashing throws, the error is
                // logged and the next source is tried.
                if (file == null) {
                    if (path != null) {
                        try {
                            String newThumbnailFilePath = PathHelper.getFileThumbnailFolderPath(AppContext.get()) + File.separator + StringUtils.sha1(path);
                            File newThumbnailFile = new File(newThumbnailFilePath);
                            if (newThumbnailFile.exists()) {
                                file = newThumbnailFile;
                            }
                        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                            gDebug.e(e);
                        }
                    }
                }
                // Only positive ids take part; with id 7 and beginTime 0, the file name is "7_0".
                // Unlike the hashed file, this file must also be non-empty.
                if (file == null && id > 0) {
                    String oldPathforTemporary = PathHelper.getFileThumbnailFolderPath(AppContext.get()) + File.separator + id + "_" + beginTime;
                    File oldFileforTemporary = new File(oldPathforTemporary);
                    if (oldFileforTemporary.exists() && oldFileforTemporary.length() > 0) {
                        file = oldFileforTemporary;
                    }
                }

                if (file != null && file.exists()) {
                    inputStream = new FileInputStream(file);
                } else {
                    // With no saved thumbnail, a frame is drawn from the video at path. A null
                    // path or a null bitmap gives a null stream.
                    if (path != null) {
                        bitmap = MediaStoreHelper.createVideoThumbnail(path);

                        if (bitmap != null) {
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            // Encodes as JPEG at quality 100, the top of the 0 to 100 scale,
                            // entirely in memory, so this stream is backed by no file.
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                            inputStream = new ByteArrayInputStream(out.toByteArray());
                        } else {
                            inputStream = null;
                        }
                    } else {
                        inputStream = null;
                    }
                }
                return inputStream;

            } catch (FileNotFoundException e) {
                // Reached when a chosen file exists but cannot be opened. The error is logged at
                // debug level, and the null return is reported by loadData as a failure.
                gDebug.d(e);
                return null;
            }
        }
    }

    public static class Factory implements ModelLoaderFactory<DownloadedTaskThumbnailLoadParam, InputStream> {

        public Factory() {
        }

        @Override
        @NonNull
        public ModelLoader<DownloadedTaskThumbnailLoadParam, InputStream> build(
                @NonNull MultiModelLoaderFactory multiFactory) {
            // The loader keeps no state, so each build makes a plain new instance.
            return new DownloadTaskThumbnailModelLoader();
        }

        @Override
        public void teardown() {
        }
    }


}
