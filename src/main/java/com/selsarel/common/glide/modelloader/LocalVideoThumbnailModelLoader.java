/*
 * Supplies Glide with JPEG thumbnail bytes for a local video described by a
 * LocalVideoThumbnailLoadParam. Each param is wrapped in a MediaFetcher. Its loadData rejects
 * non-video MIME types, then asks DownloadTaskController for a task that owns the path. For a task
 * it tries three stored thumbnail files in order, then a frame decoded from the task's local file.
 * If that yields nothing, a frame is decoded from the param's own path, and the chosen stream is
 * kept in mInputStream so cleanup can close it.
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
import com.selsarel.common.model.LocalVideoThumbnailLoadParam;
import com.selsarel.common.util.MediaStoreHelper;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.business.download.model.DownloadTaskData;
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

public class LocalVideoThumbnailModelLoader implements ModelLoader<LocalVideoThumbnailLoadParam, InputStream> {
    private static final ThLog gDebug = ThLog.createCommonLogger("LocalMediaThumbnailModelLoader");


    private LocalVideoThumbnailModelLoader() {
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull LocalVideoThumbnailLoadParam loadParam, int width, int height,
                                               @NonNull Options options) {


        // Every request gets a new MediaFetcher keyed by the param itself, so the param's equals
        // and hashCode decide cache hits. Width, height and options are ignored.
        return new LoadData<>(loadParam, new MediaFetcher(loadParam));


    }

    @Override
    public boolean handles(@NonNull LocalVideoThumbnailLoadParam path) {
        // Accepts every param. Non-video inputs are filtered later in loadData, which reports a
        // failure for them.
        return true;
    }

    public static class MediaFetcher implements DataFetcher<InputStream> {

        @NonNull
        private final LocalVideoThumbnailLoadParam mData;
        /**
         * Set by loadData and closed by cleanup. It stays null when no thumbnail was produced.
         */
        private InputStream mInputStream;

        private MediaFetcher(@NonNull LocalVideoThumbnailLoadParam data) {
            mData = data;


        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {

            gDebug.d("loadData, path: " + mData.localPath + ", mimeType:" + mData.mimeType);

            // Checked first, so no task lookup or decoding happens for non-videos. The failure
            // reaches Glide as an IllegalArgumentException.
            if (!MimeTypeUtils.isVideo(mData.mimeType)) {
                String errorText = "Not video. Cancel load, path: " + mData.localPath + ", mimeType:" + mData.mimeType;
                gDebug.d(errorText);
                callback.onLoadFailed(new IllegalArgumentException(errorText));
                return;
            }

            final long taskId = DownloadTaskController.getInstance(AppContext.get()).getTaskIdByPath(mData.localPath);
            // Only a positive id counts as a matching download task. Zero or below skips straight
            // to decoding the param's path.
            if (taskId > 0) {
                mInputStream = getDownloadTaskThumbnail(taskId);
            }

            // Also reached when the task route produced nothing. A task whose stored thumbnails
            // and local file all fail still gets a frame from the param's path.
            if (mInputStream == null) {
                mInputStream = getVideoThumbnail(mData.localPath);
            }

            // May pass null when neither route produced a thumbnail.
            callback.onDataReady(mInputStream);

        }

        private InputStream getDownloadTaskThumbnail(long taskId) {
            try {
                DownloadTaskData downloadTaskData = DownloadTaskController.getInstance(AppContext.get()).getTask(taskId);
                if (downloadTaskData == null) {
                    return null;
                }

                File thumbnailFile = null;
                String thumbnailUrl = downloadTaskData.getThumbnailUrl();
                if (!TextUtils.isEmpty(thumbnailUrl) && thumbnailUrl.startsWith("file://")
                        && !thumbnailUrl.startsWith("file:///android_asset/")) {
                    String thumbnailFilePath = thumbnailUrl.substring(7);
                    thumbnailFilePath = Uri.decode(thumbnailFilePath);
                    thumbnailFile = new File(thumbnailFilePath);
                    if (!thumbnailFile.exists()) {
                        thumbnailFile = null;
                    }
                }

                if (thumbnailFile == null && downloadTaskData.getLocalPath() != null) {
                    // check thumb by downloadTask localPath
                    String thumbnailFilePath = null;
                    try {
                        thumbnailFilePath = PathHelper.getFileThumbnailFolderPath(AppContext.get())
                                + File.separator + StringUtils.sha1(downloadTaskData.getLocalPath());

                        File tempFile = new File(thumbnailFilePath);
                        if (tempFile.exists()) {
                            thumbnailFile = tempFile;
                        }

                    } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
                        // A missing digest or encoding only skips this candidate, and the
                        // taskId_beginTime file is still tried.
                        gDebug.e(e);
                    }
                }

                if (thumbnailFile == null) {
                    // check thumb by downloadTaskId
                    if (taskId > 0) {
                        // For example, task 42 with begin time 1000 looks for a file named
                        // 42_1000. Unlike the other candidates, an empty file is rejected here.
                        String thumbnailFilePath = PathHelper.getFileThumbnailFolderPath(AppContext.get())
                                + File.separator + taskId + "_" + downloadTaskData.getBeginTime();
                        File tempFile = new File(thumbnailFilePath);
                        if (tempFile.exists() && tempFile.length() > 0) {
                            thumbnailFile = tempFile;
                        }
                    }
                }

                if (thumbnailFile != null && thumbnailFile.exists()) {
                    // A FileNotFoundException from opening is caught below and becomes null, which
                    // lets loadData fall back to decoding.
                    return new FileInputStream(thumbnailFile);
                }

                if (downloadTaskData.getLocalPath() != null) {
                    return getVideoThumbnail(downloadTaskData.getLocalPath());
                }

            } catch (FileNotFoundException e) {
                gDebug.d(e);
            }
            return null;

        }

        /**
         * Compresses the whole frame to JPEG at quality 100 in memory and serves it as a byte
         * stream. Returns null when MediaStoreHelper yields no bitmap.
         */
        private InputStream getVideoThumbnail(String localPath) {
            Bitmap bitmap = MediaStoreHelper.createVideoThumbnail(localPath);
            if (bitmap != null) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                return new ByteArrayInputStream(os.toByteArray());
            } else {
                return null;
            }
        }


        @Override
        public void cleanup() {
            // Closes whichever stream loadData handed over, whether it is file-backed or in
            // memory.
            if (mInputStream != null) {
                IOUtils.closeQuietly(mInputStream);
            }

        }

        /**
         * Nothing to interrupt here, because loadData does all its work before returning.
         */
        @Override
        public void cancel() {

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

    public static class Factory implements ModelLoaderFactory<LocalVideoThumbnailLoadParam, InputStream> {

        @NonNull
        @Override
        public ModelLoader<LocalVideoThumbnailLoadParam, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each build returns a new loader. The loader keeps no state, so instances are
            // interchangeable.
            return new LocalVideoThumbnailModelLoader();
        }

        @Override
        public void teardown() {

        }
    }

}
