/*
 * Supplies Glide with JPEG thumbnail bytes taken from one frame of a remote video described by a
 * RemoteVideoThumbnailLoadParam. Factory hands its Context to the loader, which passes it with
 * each param to a new ImageFetcher; the Context is used only to find the temporary segment folder.
 * loadData turns the param's header and referer strings into a map and a list. It then grabs a
 * frame straight from the video URL, or, for an HLS playlist, parses the playlist and picks an
 * early segment. In an encrypted playlist that segment is downloaded, decrypted into a temporary
 * .ts file and read from disk; otherwise MediaMetadataRetriever reads the segment URL directly.
 */
package com.selsarel.common.glide.modelloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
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
import com.jeffmony.downloader.m3u8.M3U8;
import com.jeffmony.downloader.m3u8.M3U8Seg;
import com.jeffmony.downloader.m3u8.M3U8Utils;
import com.jeffmony.downloader.utils.VideoDownloadUtils;
import com.selsarel.common.model.RemoteVideoThumbnailLoadParam;
import com.selsarel.main.business.PathHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class RemoteVideoThumbnailModelLoader implements ModelLoader<RemoteVideoThumbnailLoadParam, InputStream> {

    private final Context mContext;

    private static final ThLog gDebug = ThLog.createCommonLogger("RemoteVideoThumbnailModelLoader");

    private RemoteVideoThumbnailModelLoader(Context context) {
        this.mContext = context;
    }

    @Nullable
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull RemoteVideoThumbnailLoadParam loadParam, int width, int height, @NonNull Options options) {
        // A new fetcher is made for each request. Width, height and options do not affect which
        // frame is taken.
        return new LoadData<>(loadParam, new ImageFetcher(mContext, loadParam));
    }

    @Override
    public boolean handles(@NonNull RemoteVideoThumbnailLoadParam path) {
        // Accepts every param, and failures surface in loadData.
        return true;
    }

    public static class ImageFetcher implements DataFetcher<InputStream> {

        private final Context mContext;
        private final RemoteVideoThumbnailLoadParam mData;
        /**
         * Holds only the stream from the direct-URL path, so that cleanup can close it.
         */
        private InputStream mInputStream;

        private ImageFetcher(Context context, RemoteVideoThumbnailLoadParam data) {
            mData = data;
            this.mContext = context;
        }

        /**
         * Returns null on IOException, which loadData reports as a load failure.
         */
        private M3U8 parseM3U8Info(String videoUrl, Map<String, String> requestHeaderMap, List<String> refererList) {
            M3U8 m3U8 = null;
            try {
                m3U8 = M3U8Utils.parseNetworkM3U8Info(videoUrl, requestHeaderMap,
                        refererList, 0, 0);
            } catch (IOException e) {
                gDebug.d(e);
            }
            return m3U8;
        }

        /**
         * Walks at most the first three segments and keeps the last URL it saw, so with three or
         * more segments it returns the third one. For example, with two segments, j=0 and j=1 read
         * segments 0 and 1, j=2 is skipped, and segment 1's URL is returned. Returns null for a
         * missing or empty list.
         */
        private String getThirdTsUrl(M3U8  m3u8) {
            String thirdTsUrl = null;
            List<M3U8Seg> tsSegList = m3u8.getTsList();
            if (tsSegList != null && tsSegList.size() > 0) {
                for (int j = 0; j < 3; ++j) {
                    if (j < tsSegList.size()) {
                        M3U8Seg m3U8Seg = tsSegList.get(j);
                        thirdTsUrl = m3U8Seg.getUrl();
                    }
                }
            }
            return thirdTsUrl;
        }

        private ByteArrayInputStream getThumbnailFromVideoStreamUrl(String videoUrl, Map<String, String> requestHeaderMap) {
            gDebug.d("getThumbnailFromVideoStreamUrl, url:" + videoUrl);

            ByteArrayInputStream byteArrayInputStream = null;
            MediaMetadataRetriever mediaMetadataRetriever = null;
            try {
                // Any exception while opening or decoding, including setDataSource rejecting the
                // source, is caught below and yields null.
                mediaMetadataRetriever = new MediaMetadataRetriever();
                // Null headers means a local path, as used for the decrypted segment file.
                if (requestHeaderMap == null) {
                    mediaMetadataRetriever.setDataSource(videoUrl);
                } else {
                    mediaMetadataRetriever.setDataSource(videoUrl, requestHeaderMap);
                }
                // No time is given, so the platform chooses the frame. A null bitmap leaves the
                // result null.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime();
                if (bitmap != null) {
                    ByteArrayOutputStream os = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
                    byteArrayInputStream = new ByteArrayInputStream(os.toByteArray());
                }
            } catch (Exception e) {
                gDebug.e(e);
            } finally {
                // Released in finally so the retriever is freed on both success and failure. An
                // IOException from release is only logged.
                if (mediaMetadataRetriever != null) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (IOException e) {
                        gDebug.e(e);
                    }
                }
            }
            return byteArrayInputStream;
        }

        /**
         * Downloads the key and the segment, then decrypts the segment with the key and the IV
         * string. The result is written to a .ts file in the temp thumbnail folder, named by the
         * MD5 of the segment URL, and a frame is read from that file. The same segment URL always
         * maps to the same file, which gets overwritten. Returns null for an empty URL, a failed
         * decryption or an IOException.
         */
        private ByteArrayInputStream getThumbnailFromEncryptedUrl(String tsUrl, Map<String, String> requestHeaderMap,
                                                                  String keyUrl, String ivString) {
            ByteArrayInputStream byteArrayInputStream = null;
            try {
                File segmentDownFile = new File(PathHelper.getM3u8TempThumbnailFolderPath(mContext)
                        + File.separator + VideoDownloadUtils.computeMD5(tsUrl) + ".ts");
                FileUtils.ensureParentDirectoryOfFile(segmentDownFile);
                if (TextUtils.isEmpty(tsUrl)) {
                    return null;
                }
                byte[] keyByte = M3U8Utils.getContentFromUrl(keyUrl, requestHeaderMap, 97);
                byte[] sources = M3U8Utils.getContentFromUrl(tsUrl, requestHeaderMap, 97);
                byte[] decryptedBytes = M3U8Utils.decrypt(sources, ivString, keyByte);
                if (decryptedBytes == null) {
                    return null;
                }
                // The stream is closed before the retriever opens the file, so all bytes are on
                // disk by then.
                try (FileOutputStream fos = new FileOutputStream(segmentDownFile)) {
                    fos.write(decryptedBytes, 0, decryptedBytes.length);
                }
                byteArrayInputStream = getThumbnailFromVideoStreamUrl(segmentDownFile.getAbsolutePath(), null);
            } catch (IOException e) {
                gDebug.d(e);
            }
            return byteArrayInputStream;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {

            Map<String, String> requestHeaderMap = VideoDownloadUtils.parseStringToMap(mData.requestHeaderStr);
            List<String> refererList = VideoDownloadUtils.parseStringToList(mData.refererListStr);

            gDebug.d("LoadData, videoUrl: " + mData.videoUrl + ", isM3u8:" + mData.isM3u8);

            String ts3Url = null;
            // The URL is treated as a playlist if it contains .m3u8 or if the param says so.
            if (mData.videoUrl.contains(".m3u8") || mData.isM3u8) {
                M3U8 m3U8 = parseM3U8Info(mData.videoUrl, requestHeaderMap, refererList);
                if (m3U8 == null) {
                    String errorMsg = "Failed to get m3u8 data. Video url: " + mData.videoUrl;
                    gDebug.e(errorMsg);
                    callback.onLoadFailed(new IllegalStateException(errorMsg));
                    return;
                }

                String encryptionKeyUrl = m3U8.getEncryptionKeyUrl();
                String encryptionIvStr = m3U8.getEncryptionIVStr();
                // Decryption needs both the key URL and the IV, so if either is missing the
                // segment is read as plain.
                if (encryptionKeyUrl == null || encryptionIvStr == null) {
                    ts3Url = getThirdTsUrl(m3U8);
                } else {
                    String thirdTsUrl = getThirdTsUrl(m3U8);
                    InputStream inputStream = getThumbnailFromEncryptedUrl(thirdTsUrl, requestHeaderMap,
                            encryptionKeyUrl, encryptionIvStr);
                    // The encrypted-path result, possibly null, is delivered here, and the method
                    // returns before reaching the plain path.
                    callback.onDataReady(inputStream);
                    gDebug.d("Get thumbnail from EncryptedUrl");
                    return;
                }
            } else {
                // A non-playlist URL is itself the frame source.
                ts3Url = mData.videoUrl;
            }

            // Null here means the playlist had no segments.
            if (ts3Url == null) {
                String errorMsg = "Failed to get video url. Video url: " + mData.videoUrl;
                callback.onLoadFailed(new IllegalStateException(errorMsg));
                return;
            }

            // The param's request headers go along with the frame request, and a null stream is
            // delivered unchanged.
            mInputStream = getThumbnailFromVideoStreamUrl(ts3Url, requestHeaderMap);
            callback.onDataReady(mInputStream);
            gDebug.d("Get thumbnail successfully");


        }



        @Override
        public void cleanup() {
            if (mInputStream != null) {
                // Closes the stream from the direct-URL path.
                IOUtils.closeQuietly(mInputStream);
            }

        }

        /**
         * Nothing to interrupt, because loadData finishes all network and decode work before
         * returning.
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
            // Reported as REMOTE because frames come from network URLs, even when a decrypted copy
            // is read from disk.
            return DataSource.REMOTE;
        }


    }


    public static class Factory implements ModelLoaderFactory<RemoteVideoThumbnailLoadParam, InputStream> {

        private final Context mContext;

        public Factory(Context context) {
            this.mContext = context;
        }

        @NonNull
        @Override
        public ModelLoader<RemoteVideoThumbnailLoadParam, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // Each loader receives the same Context that was given to this factory.
            return new RemoteVideoThumbnailModelLoader(mContext);
        }

        @Override
        public void teardown() {

        }
    }

}
