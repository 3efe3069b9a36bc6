/*
 * Tracks image pre-downloads grouped by the page (referrer) they came from. preDownloadImage
 * registers each image URL once per page as a DownloadResult, raises that page's pending count and
 * queues a task on ImagePreDownloader. The downloader's callback then drives the state. A start
 * marks the entry Downloading, and headers fill in the mime type and size. A success lowers the
 * pending count, measures the file and keeps the entry only if it meets MIN_WIDTH and MIN_HEIGHT.
 * A failure or cancel drops the entry and lowers the count. Each count change, valid image and
 * drop to zero or below is posted on the default EventBus.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.text.TextUtils;

import com.selsarel.common.Constants;
import com.selsarel.common.util.BitmapUtils;
import com.selsarel.main.business.download.model.DownloadResult;
import com.selsarel.main.business.download.model.DownloadResultCount;
import com.welvelix.common.ThLog;

import java.io.File;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

public class ImagePreDownloadController {
    private final static ThLog gDebug = ThLog.createCommonLogger("ImagePreDownloadController");

    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built instance.
     */
    private static volatile ImagePreDownloadController gImagePreDownloadController;

    /**
     * Minimum width and height an image needs to be kept as valid. These are public and non-final,
     * so a change applies to every later size check.
     */
    public static int MIN_WIDTH = 100;
    public static int MIN_HEIGHT = 100;

    /**
     * Posted after every change to a page's pending count. It carries the count read at posting
     * time, or 0 if the page has no count record.
     */
    public static class NotDownloadedCountUpdateEvent {
        private final String mReferrerUrl;
        private final int mNotDownloadedCount;

        public NotDownloadedCountUpdateEvent(String referrerUrl, int notDownloadedCount) {
            mReferrerUrl = referrerUrl;
            mNotDownloadedCount = notDownloadedCount;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }

        public int getNotDownloadedCount() {
            return mNotDownloadedCount;
        }
    }

    /**
     * Posted only when a download succeeds and the image passes the minimum size check.
     */
    public static class ValidFileDownloadedEvent {
        private final String mReferrerUrl;
        private final String mUrl;

        public ValidFileDownloadedEvent(String referrerUrl, String url) {
            mReferrerUrl = referrerUrl;
            mUrl = url;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /**
     * Posted when a page's pending count falls to zero or below. The URL is the image whose
     * completion caused it.
     */
    public static class AutoDownloadImageFinishEvent {
        private final String mReferrerUrl;
        private final String mUrl;

        public AutoDownloadImageFinishEvent(String referrerUrl, String url) {
            mReferrerUrl = referrerUrl;
            mUrl = url;
        }

        public String getReferrerUrl() {
            return mReferrerUrl;
        }

        public String getUrl() {
            return mUrl;
        }
    }

    /**
     * Creates the instance on the first call from the application context, so no Activity is held.
     * Later calls ignore the context argument.
     */
    public static ImagePreDownloadController getInstance(Context context) {
        if (gImagePreDownloadController == null) {
            synchronized (VideoPreDownloadController.class) {
                if (gImagePreDownloadController == null) {
                    gImagePreDownloadController = new ImagePreDownloadController(context.getApplicationContext());
                }
            }
        }
        return gImagePreDownloadController;
    }

    // ConcurrentHashMap<referrer url, ConcurrentHashMap<image url, DownloadResult>>
    private final ConcurrentHashMap<String, ConcurrentHashMap<String, DownloadResult>> mImageDownloadResult
            = new ConcurrentHashMap<>();
    /**
     * Per page counters: notDownloadedCount is images registered but not yet finished, and
     * validDownloadedCount is images kept after the size check.
     */
    private final ConcurrentHashMap<String, DownloadResultCount> mImageDownloadResultCount
            = new ConcurrentHashMap<>();
    private final ImagePreDownloader mDownloadManager;

    private ImagePreDownloadController(final Context context) {
        Context appContext = context.getApplicationContext();

        mDownloadManager = new ImagePreDownloader(appContext);
        mDownloadManager.setDownloadCallback(new ImagePreDownloader.DownloadCallback() {
            @Override
            public boolean isAllCancelled(ImagePreDownloader.DownloadTaskData downloadTaskData) {
                return false;
            }

            @Override
            public void onDownloadStart(ImagePreDownloader.DownloadTaskData d) {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("onDownloadStart, url: " + d.url);
                }

                // The entry may already be gone, for example after a cancel. In that case nothing
                // is updated.
                DownloadResult result = getDownloadImageResult(d.referrerUrl, d.url);
                if (result == null) {
                    return;
                }

                result.state = ImagePreDownloader.DownloadTaskState.Downloading;
            }

            @Override
            public void onDownloadSucceeded(ImagePreDownloader.DownloadTaskData d, String filePath) {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("Downloaded, url: " + d.url + ", path: " + filePath);
                }

                // The counter is created here if missing. A success for an unknown page then goes
                // from 0 to -1, which still fires the finish event below.
                DownloadResultCount downloadResultCount = mImageDownloadResultCount.get(d.referrerUrl);
                if (downloadResultCount == null) {
                    downloadResultCount = new DownloadResultCount(d.referrerUrl);
                    mImageDownloadResultCount.put(d.referrerUrl, downloadResultCount);
                }

                // Decremented before the size check, so small images also stop counting as
                // pending.
                --(downloadResultCount.notDownloadedCount);
                sendNotDownloadedCountUpdateEvent(downloadResultCount.referrerUrl);

                if (updateDownloadResult(d.referrerUrl, d.url, filePath)) {
                    sendDownloadedEvent(d.referrerUrl, d.url);
                    ++(downloadResultCount.validDownloadedCount);
                } else {
                    // Too-small results are removed. The page map then holds only pending entries
                    // and valid finished ones.
                    removeDownloadResult(d.referrerUrl, d.url);
                }

                if (downloadResultCount.notDownloadedCount <= 0) {
                    sendAutoDownloadImageFinishEvent(d);
                }
            }

            @Override
            public void onGetHeader(ImagePreDownloader.DownloadTaskData d, long totalSize, String mimeType) {
                ConcurrentHashMap<String, DownloadResult> categoryResults = mImageDownloadResult.get(d.referrerUrl);
                if (categoryResults == null) {
                    return;
                }

                DownloadResult result = categoryResults.get(d.url);
                if (result == null) {
                    return;
                }

                // Earlier values are kept when a header omits the type or reports a size of 0 or
                // less.
                if (mimeType != null) {
                    result.mimeType = mimeType;
                }
                if (totalSize > 0) {
                    result.totalSize = totalSize;
                }
            }

            @Override
            public void onDownloadFailed(ImagePreDownloader.DownloadTaskData d, int errorCode) {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("Failed to download url:" + d.url + " download. ErrorCode:" + errorCode);
                }

                // Failure and cancel are handled the same way: the result is removed, the
                // pending count drops, and the finish event is posted once none remain.
                cancelDownload(d);
            }

            @Override
            public void onDownloadCancelled(ImagePreDownloader.DownloadTaskData d) {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("onDownloadCancelled, url:" + d.url);
                }

                cancelDownload(d);
            }
        });
    }

    /**
     * Returns false for an empty URL, a data: URI, or an image already registered for this page.
     * It returns true once a task is queued. An entry removed after failure or cancel can be
     * registered again.
     */
    public boolean preDownloadImage(String imageUrl, String pageUrl, String defaultFileName, String mimeType) {
        if (TextUtils.isEmpty(imageUrl) || imageUrl.startsWith("data:")) { // Data URI image
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.d("Skip pre download image: " + imageUrl);
            }
            return false;
        }

        if (!addToBeDownloadedImageUrl(pageUrl, imageUrl)) {
            return false;
        }

        ImagePreDownloader.DownloadTaskData data = new ImagePreDownloader.DownloadTaskData();
        data.url = imageUrl;
        data.referrerUrl = pageUrl;
        data.filterType = ImagePreDownloader.FilterType.Image;
        // Makes the name unique per call. nextInt(89) + 10 yields 10 to 98, so "img" becomes
        // "img_" followed by the current milliseconds and a two-digit number such as 42.
        data.defaultFileNameWithoutExtension = defaultFileName + "_" + System.currentTimeMillis() + ((new Random()).nextInt(89) + 10);
        gDebug.d("image path: " + data.defaultFileNameWithoutExtension);
        // An empty mime type leaves the task's default in place.
        if (!TextUtils.isEmpty(mimeType)) {
            data.mimeType = mimeType;
        }
        mDownloadManager.downloadAsync(data);
        return true;
    }

    /**
     * Returns the live per-page map, not a copy, or null if the page was never registered.
     */
    public ConcurrentHashMap<String, DownloadResult> getDownloadImageResults(String referrerUrl) {
        return mImageDownloadResult.get(referrerUrl);
    }

    /**
     * @param pageUrl referrer url
     * @return {@link DownloadResultCount}
     */
    public DownloadResultCount getDownloadImageResultCount(String pageUrl) {
        if (pageUrl == null) {
            return null;
        }

        return mImageDownloadResultCount.get(pageUrl);
    }

    public DownloadResult getDownloadImageResult(String referrerUrl, String imageUrl) {
        if (referrerUrl == null || imageUrl == null) {
            return null;
        }

        ConcurrentHashMap<String, DownloadResult> categoryResults = mImageDownloadResult.get(referrerUrl);
        if (categoryResults == null) {
            return null;
        }
        return categoryResults.get(imageUrl);
    }

    private void removeDownloadResult(String referrerUrl, String imageUrl) {
        ConcurrentHashMap<String, DownloadResult> categoryResults = mImageDownloadResult.get(referrerUrl);
        if (categoryResults != null) {
            categoryResults.remove(imageUrl);
        }
    }

    /**
     * Creates the page map and counter on first use. It registers a new URL with a fresh
     * DownloadResult and posts the raised pending count. It returns false for a URL already
     * present, so duplicates are not counted twice.
     */
    private boolean addToBeDownloadedImageUrl(String referrerUrl, String imageUrl) {
        if (!mImageDownloadResult.containsKey(referrerUrl)) {
            ConcurrentHashMap<String, DownloadResult> categoryResults = new ConcurrentHashMap<>();
            mImageDownloadResult.put(referrerUrl, categoryResults);
        }

        ConcurrentHashMap<String, DownloadResult> categoryResults = mImageDownloadResult.get(referrerUrl);
        if (categoryResults == null) {
            return false;
        }

        if (!categoryResults.containsKey(imageUrl)) {
            categoryResults.put(imageUrl, new DownloadResult(imageUrl, referrerUrl));
            if (!mImageDownloadResultCount.containsKey(referrerUrl)) {
                mImageDownloadResultCount.put(referrerUrl, new DownloadResultCount(referrerUrl));
            }

            DownloadResultCount downloadResultCount = mImageDownloadResultCount.get(referrerUrl);
            if (downloadResultCount != null) {
                ++(downloadResultCount.notDownloadedCount);
                sendNotDownloadedCountUpdateEvent(downloadResultCount.referrerUrl);
                gDebug.d("addToBeDownloadedImageUrl, notDownloadedCount++, notDownloadedCount = " + downloadResultCount.notDownloadedCount);
            }

            return true;
        }

        return false;
    }

    /**
     * Marks the entry Downloaded with its path and measured size even when it proves too small.
     * The caller removes entries that return false. It also returns false when no entry exists.
     */
    private boolean updateDownloadResult(String referrerUrl, String imageUrl, String filePath) {
        DownloadResult result = getDownloadImageResult(referrerUrl, imageUrl);
        if (result == null) {
            return false;
        }

        BitmapUtils.Size size = BitmapUtils.getImageSize(filePath);
        result.state = ImagePreDownloader.DownloadTaskState.Downloaded;
        result.path = filePath;
        result.width = size.width;
        result.height = size.height;

        // Both dimensions must reach the minimum. With the defaults, 100x100 is valid, while
        // 99x300 or 120x80 is not.
        if (result.width >= MIN_WIDTH && result.height >= MIN_HEIGHT) {
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.d("Add valid result: " + new File(filePath).getName() + " url: " + imageUrl);
            }
            result.valid = true;
            return true;
        } else {
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.d("Too small. Url: " + imageUrl + ", width: " + result.width + ", height: " + result.height);
            }
            result.valid = false;
            return false;
        }
    }

    /**
     * Unlike the success path, this does not create a missing counter. With no counter, no count
     * or finish event is posted and validDownloadedCount is left untouched.
     */
    private void cancelDownload(ImagePreDownloader.DownloadTaskData d) {
        ConcurrentHashMap<String, DownloadResult> categoryResults = mImageDownloadResult.get(d.referrerUrl);
        if (categoryResults != null) {
            categoryResults.remove(d.url);
        }

        DownloadResultCount downloadResultCount = mImageDownloadResultCount.get(d.referrerUrl);
        if (downloadResultCount != null) {
            --(downloadResultCount.notDownloadedCount);
            sendNotDownloadedCountUpdateEvent(downloadResultCount.referrerUrl);
            gDebug.d("cancelDownload, notDownloadedCount--, notDownloadedCount = " + downloadResultCount.notDownloadedCount);
            if (downloadResultCount.notDownloadedCount <= 0) {
                sendAutoDownloadImageFinishEvent(d);
            }
        }
    }

    private void sendDownloadedEvent(String referrerUrl, String imageUrl) {
        EventBus.getDefault().post(new ValidFileDownloadedEvent(referrerUrl, imageUrl));
    }

    private void sendNotDownloadedCountUpdateEvent(String referrerUrl) {
        DownloadResultCount count = mImageDownloadResultCount.get(referrerUrl);
        EventBus.getDefault().post(new NotDownloadedCountUpdateEvent(referrerUrl, count == null ? 0 : count.notDownloadedCount));
    }

    private void sendAutoDownloadImageFinishEvent(ImagePreDownloader.DownloadTaskData d) {
        EventBus.getDefault().post(new AutoDownloadImageFinishEvent(d.referrerUrl, d.url));
    }

    /**
     * Passes straight through to the downloader.
     */
    public void switchDownload(String url) {
        mDownloadManager.switchDownload(url);
    }
}
