/*
 * Downloads files, mostly images, for a web page on a pool of three threads, and lets only the
 * tasks of the current page download. downloadAsync makes the task's referrer URL the current page
 * and submits a DownloadTask. When that task reaches a pool thread, it is parked in a depot keyed
 * by referrer if its page is no longer current. switchDownload makes a page current and resubmits
 * that page's parked tasks. download sends the request with cookie and header settings, follows
 * redirects and checks the type, writes to a cache file and renames it on success. Results go to
 * an optional DownloadCallback and state is written onto the shared DownloadTaskData objects.
 */
package com.selsarel.main.business.download.business;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.selsarel.common.Constants;
import com.selsarel.main.business.PathHelper;
import com.selsarel.main.business.download.model.WatermarkState;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.SSLPeerUnverifiedException;

/*
当启动预下载后，确定正在下载的referrerUrl, 只下载referrerUrl相同的并缓存其他不相同的。
 */
public class ImagePreDownloader {
    private static final ThLog gDebug = ThLog.createCommonLogger("ImagePreDownloader");

    /**
     * Codes passed to DownloadCallback.onDownloadFailed. ERROR_NETWORK is reported once all
     * attempts fail, ERROR_ALREADY_RUNNING when the same task object is already inside download,
     * and ERROR_DESTROYED after cancelAllTasks has shut the executor down.
     */
    public static int ERROR_NETWORK = 1;
    public static int ERROR_NOT_VALID_TYPE = 2;
    public static int ERROR_ALREADY_RUNNING = 3;
    public static int ERROR_LOCAL_IO_ERROR = 4;
    public static int ERROR_HTTP_BAD_REQUEST = 5;
    public static int ERROR_EXCEPTION = 6;
    public static int ERROR_EMPTY_REFER_URL = 7;
    public static int ERROR_DESTROYED = 8;

    /**
     * At most three downloads run at once; further submitted tasks wait in the executor's queue.
     */
    private static final int MAX_THREAD_COUNT = 3;
    private final Context mContext;
    /**
     * Counts attempts, not extra retries: the counter grows after each failure and the task fails
     * when it reaches 3, so a URL is tried at most three times.
     */
    private static final int MAX_RETRY_TIMES = 3;

    /**
     * Tasks parked because their referrer was not current, keyed by referrer URL. Every access
     * synchronizes on the map itself; pushDownloadTask fills it and resumeDownload drains it.
     */
    private final Map<String, List<DownloadTaskData>> mDownloadTaskDepot = new HashMap<>();

    /**
     * Task objects now inside download, guarded by its own lock. contains and remove use equals,
     * which DownloadTaskData does not override, so the same object is matched by identity and two
     * objects with the same url both run.
     */
    private final List<DownloadTaskData> mRunningTask = new ArrayList<>();
    private final ExecutorService mExecutor;
    /**
     * The page whose tasks may download. downloadAsync and switchDownload write it, and
     * DownloadTask.run reads it on pool threads.
     */
    private String mDownloadingReferrerUrl;

    private DownloadCallback mCallback;

    /**
     * download sets Downloading, Downloaded, Error and Paused, and DownloadTask.run resets a
     * parked task to Idle. Pausing is only read here, between buffer reads, where it stops the
     * transfer and becomes Paused.
     */
    public enum DownloadTaskState {
        Idle,
        InQueue,
        Waiting,
        Downloading,
        Downloaded,
        Error,
        Pausing, // 单个任务的 预暂停状态
        Paused   // 单个任务的 暂停状态
    }

    /**
     * Carries one download's request and results. url, referrerUrl, userAgent, cookie and
     * filterType shape the request; download fills size, mimeType and fileName when they are
     * empty, and sets tempFileName each attempt.
     */
    public static class DownloadTaskData {
        public FilterType filterType;
        public String url;
        public String referrerUrl;
        public String userAgent;
        public String cookie;
        public long size;
        public String mimeType;
        public String fileName;
        public Object data;
        public String tempFileName;
        public String defaultFileNameWithoutExtension;

        public boolean isVideo;
        public int quality;
        public String format;
        public String duration; //视频时长
        public boolean isM3u8;
        public String requestHeader;
        public String thumbnailUrl;

        public long groupId;

        public WatermarkState watermarkState = WatermarkState.Unknown;

        public DownloadTaskState state = DownloadTaskState.Idle;

        /**
         * If this is Error or Paused and a cache file exists, download resumes it with a Range
         * request; any other value starts a new cache file beside the old one.
         */
        public DownloadTaskState lastState = DownloadTaskState.Idle;

    }

    /**
     * Image makes download reject a response whose MIME type, or derived file name, is not an
     * image; None accepts any type.
     */
    public enum FilterType {
        Image,
        None
    }

    /**
     * Every method has a default body, so a listener overrides only what it needs. The downloader
     * calls them on the pool thread running the task, except for failures reported straight from
     * downloadAsync.
     */
    public interface DownloadCallback {
        default void onDownloadStart(DownloadTaskData taskData) {
        }

        default void onDownloadSucceeded(DownloadTaskData taskData, String downloadedFilePath) {
        }

        default void onDownloadFailed(DownloadTaskData taskData, int errCode) {
        }

        default void onGetHeader(DownloadTaskData taskData, long size, String mediaType) {
        }

        default void onDownloadCancelled(DownloadTaskData taskData) {
        }

        /**
         * Polled before a download starts and after each buffer read; returning true ends the
         * download through onDownloadCancelled.
         */
        default boolean isAllCancelled(DownloadTaskData taskData) {
            return false;
        }
    }

    /**
     * Only the application context is kept, and it is used solely to find the download cache
     * folder.
     */
    public ImagePreDownloader(Context context) {
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
        mContext = context.getApplicationContext();
    }

    /**
     * shutdownNow interrupts running tasks and drops queued ones without any callback. Afterwards
     * downloadAsync reports ERROR_DESTROYED, and resubmitting parked tasks fails with
     * ERROR_EXCEPTION.
     */
    public void cancelAllTasks() {
        mExecutor.shutdownNow();
    }

    public void setDownloadCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    /**
     * Every new task makes its own referrer current. If page A's tasks are still queued when a
     * task for page B arrives, A's tasks are parked when they reach a thread.
     */
    public void downloadAsync(final DownloadTaskData downloadTaskData) {
        if (mExecutor.isShutdown()) {
            onDownloadFailed(downloadTaskData, ERROR_DESTROYED);
            return;
        }

        if (TextUtils.isEmpty(downloadTaskData.referrerUrl)) {
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.w("ReferrerUrl is empty. Do not download. Url: " + downloadTaskData.url);
            }
            onDownloadFailed(downloadTaskData, ERROR_EMPTY_REFER_URL);
            return;
        }

        if (!downloadTaskData.referrerUrl.equals(mDownloadingReferrerUrl)) {
            mDownloadingReferrerUrl = downloadTaskData.referrerUrl;
        }

        // submit throws RejectedExecutionException if the pool shut down after the check above;
        // that case is reported as ERROR_EXCEPTION.
        try {
            mExecutor.submit(new DownloadTask(downloadTaskData));
        } catch (Exception e) {
            gDebug.e("submit downloadAsync failed", e);
            onDownloadFailed(downloadTaskData, ERROR_EXCEPTION);
        }
    }

    /**
     * The referrer is compared when the task runs, not when it is submitted, so a page switch
     * while the task waits in the queue still parks it.
     */
    public class DownloadTask implements Runnable {
        private final DownloadTaskData downloadTaskData;

        public DownloadTask(DownloadTaskData downloadTaskData) {
            this.downloadTaskData = downloadTaskData;
        }

        @Override
        public void run() {
            // A parked task waits in the depot until switchDownload is called with its referrer.
            // The null test covers switchDownload(null), the only way the field can become null
            // once a task has been accepted.
            if (mDownloadingReferrerUrl == null || !mDownloadingReferrerUrl.equals(downloadTaskData.referrerUrl)) {
                // if referrer url is not same with the current, push into the depot
                downloadTaskData.state = DownloadTaskState.Idle;
                pushDownloadTask(downloadTaskData);
                return;
            }

            download(downloadTaskData);
        }
    }

    /**
     * Tasks parked for other pages stay in the depot until their own page is switched to. Tasks of
     * the old page that are still queued get parked as they run.
     */
    public void switchDownload(String pageUrl) {
        if (Constants.DOWNLOAD_LOG_ENABLED) {
            gDebug.d("switchDownload:" + pageUrl);
        }
        mDownloadingReferrerUrl = pageUrl;
        resumeDownload(pageUrl);
    }

    /**
     * Submits under the depot lock and then drops the whole list, so each parked task is
     * resubmitted once. A task whose submit fails is reported and still removed.
     */
    private void resumeDownload(String downloadingReferrerUrl) {
        synchronized (mDownloadTaskDepot) {
            List<DownloadTaskData> data = mDownloadTaskDepot.get(downloadingReferrerUrl);
            if (data != null) {
                for (DownloadTaskData d : data) {
                    if (Constants.DOWNLOAD_LOG_ENABLED) {
                        gDebug.d("submit download:" + d.url);
                    }

                    try {
                        mExecutor.submit(new DownloadTask(d));
                    } catch (Exception e) {
                        gDebug.d("Resume downalod failed");
                        onDownloadFailed(d, ERROR_EXCEPTION);
                    }
                }
                // If a resubmitted task runs after yet another switch, pushDownloadTask parks it
                // again in a new list; that method needs the same lock, so it waits until this
                // removal is done.
                mDownloadTaskDepot.remove(downloadingReferrerUrl);
            }
        }
    }

    /**
     * Creates the referrer's list on first use. The same object pushed twice appears twice.
     */
    private void pushDownloadTask(final DownloadTaskData downloadTaskData) {
        synchronized (mDownloadTaskDepot) {
            List<DownloadTaskData> tasks = mDownloadTaskDepot.get(downloadTaskData.referrerUrl);
            if (tasks == null) {
                tasks = new ArrayList<>();
                mDownloadTaskDepot.put(downloadTaskData.referrerUrl, tasks);
            }

            tasks.add(downloadTaskData);
        }

    }

    /**
     * Runs on a pool thread in this order: cancellation check, onDownloadStart, duplicate guard,
     * then up to three attempts. A duplicate object therefore receives onDownloadStart and then
     * ERROR_ALREADY_RUNNING.
     */
    private void download(final DownloadTaskData downloadTaskData) {
        String localPath = null;
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection httpUrlConnection = null;

        if (mCallback != null && mCallback.isAllCancelled(downloadTaskData)) {
            onDownloadCancelled(downloadTaskData);
            return;
        }

        if (mCallback != null) {
            mCallback.onDownloadStart(downloadTaskData);
        }

        downloadTaskData.state = DownloadTaskState.Downloading;

        synchronized (mRunningTask) {
            //如果是正在运行的任务， 不运行
            if (mRunningTask.contains(downloadTaskData)) {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("Already has running task in mRunningTask skip");
                }
                onDownloadFailed(downloadTaskData, ERROR_ALREADY_RUNNING);
                return;
            } else {
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("Add into running task:" + downloadTaskData.url);
                }
                mRunningTask.add(downloadTaskData);
            }
        }

        // The finally runs on every return, including failure, cancellation and the duplicate
        // case, so the running list is cleared and streams are closed.
        try {
            if (Constants.DOWNLOAD_LOG_ENABLED) {
                gDebug.d("Download, url: " + downloadTaskData.url);
            }
            int retriedCount = 0;
            while (true) {
                try {
                    // MalformedURLException is an IOException, so a malformed url uses up the
                    // attempts and ends as ERROR_NETWORK.
                    URL url = new URL(downloadTaskData.url);

                    httpUrlConnection = (HttpURLConnection) url.openConnection();

                    httpUrlConnection.setConnectTimeout(3000); //三秒钟超时
                    httpUrlConnection.setReadTimeout(2000); //两秒钟超时

                    // 如果referrer不为空，就设置上
                    String referrer = downloadTaskData.referrerUrl;
                    if (referrer != null) {
                        httpUrlConnection.setRequestProperty("Referrer", referrer);
                        httpUrlConnection.setRequestProperty("Referer", downloadTaskData.referrerUrl);
                    }

                    if (TextUtils.isEmpty(downloadTaskData.userAgent)) {
                        httpUrlConnection.setRequestProperty("user-agent", Constants.getUserAgent());
                    } else {
                        httpUrlConnection.setRequestProperty("user-agent", downloadTaskData.userAgent);
                    }
                    // An explicit cookie takes priority. Otherwise the WebView's cookie for the
                    // image's own address is used, if it has one.
                    if (!TextUtils.isEmpty(downloadTaskData.cookie)) {
                        httpUrlConnection.setRequestProperty("cookie", downloadTaskData.cookie);
                    } else if (downloadTaskData.referrerUrl != null) {
                        // 没有指定cookie时使用WebView中该图片地址的cookie
                        String webCookie = CookieManager.getInstance().getCookie(downloadTaskData.url);
                        if (webCookie != null) {
                            httpUrlConnection.setRequestProperty("cookie", webCookie);
                        }
                    }

                    // The same url always gives the same cache name, which lets a failed or paused
                    // download find its partial file. sha1 can throw NoSuchAlgorithmException,
                    // which the catch below treats like a network error.
                    downloadTaskData.tempFileName = StringUtils.sha1(downloadTaskData.url);

                    String localFilePath = PathHelper.getDownloadCacheFolderPath(mContext) + File.separator + downloadTaskData.tempFileName;

                    long existFileLength = 0;
                    File localFile = new File(localFilePath);
                    boolean isFileExist = localFile.exists();
                    if (isFileExist) {
                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.d("file already exist");
                        }
                        // Example: lastState Paused with 40000 bytes on disk sends "Range:
                        // bytes=40000-". Otherwise getNewNameIfExists picks another name and the
                        // old file is left alone.
                        if (downloadTaskData.lastState == DownloadTaskState.Error
                                || downloadTaskData.lastState == DownloadTaskState.Paused) {
                            existFileLength = localFile.length();
                            httpUrlConnection.setRequestProperty("Range", "bytes=" + existFileLength + "-");
                            if (Constants.DOWNLOAD_LOG_ENABLED) {
                                gDebug.d("Go on downloading");
                            }
                        } else {
                            localFile = FileUtils.getNewNameIfExists(new File(localFilePath));
                            //重新开始下载, 重名缓存文件
                        }

                        localFilePath = localFile.getAbsolutePath();
                    }

                    boolean ensureParentDirectoryOfFile = FileUtils.ensureParentDirectoryOfFile(new File(localFilePath));
                    if (!ensureParentDirectoryOfFile) {
                        gDebug.e("EnsureParentDirectoryOfFile failed, path:" + localFilePath);
                        onDownloadFailed(downloadTaskData, ERROR_LOCAL_IO_ERROR);
                        return;
                    }

                    // Follows 301 and 302 responses by opening a new connection to the Location
                    // header, until some other code comes back; more than 20 fail the attempt as
                    // an IOException. A 400 response fails at once without a retry.
                    int redirectCount = 0;
                    while (true) {
                        // Read before connect because HttpURLConnection refuses
                        // getRequestProperties once connected. The copy carries the headers, Range
                        // included, onto each redirect connection.
                        Map<String, List<String>> requestHeaders = httpUrlConnection.getRequestProperties();
                        httpUrlConnection.connect();
                        if (httpUrlConnection.getResponseCode() == 400) {
                            gDebug.d("HTTP_BAD_REQUEST error");
                            onDownloadFailed(downloadTaskData, ERROR_HTTP_BAD_REQUEST);
                            return;
                        }
                        if (httpUrlConnection.getResponseCode() == 301 || httpUrlConnection.getResponseCode() == 302) {   // 如果302 或者301重定向到Location
                            if (++redirectCount > 20) {
                                throw new IOException("Too many redirects: " + redirectCount);
                            }
                            String location = httpUrlConnection.getHeaderField("Location");
                            // A missing or relative Location makes new URL throw, which counts as
                            // a failed attempt.
                            URL url1 = new URL(location);
                            httpUrlConnection.disconnect();
                            HttpURLConnection redirectConnection = (HttpURLConnection) url1.openConnection();
                            redirectConnection.setConnectTimeout(httpUrlConnection.getConnectTimeout());
                            redirectConnection.setReadTimeout(httpUrlConnection.getReadTimeout());
                            for (Map.Entry<String, List<String>> header : requestHeaders.entrySet()) {
                                for (String value : header.getValue()) {
                                    redirectConnection.addRequestProperty(header.getKey(), value);
                                }
                            }
                            httpUrlConnection = redirectConnection;
                        } else {
                            break;
                        }
                    }
                    // getContentLength gives -1 when the length is unknown, and then size keeps
                    // its old value.
                    long fileLength = httpUrlConnection.getContentLength();

                    String contentType = httpUrlConnection.getHeaderField("content-type");
                    if (downloadTaskData.size <= 0) {
                        if (fileLength > 0) {
                            downloadTaskData.size = fileLength;
                        }
                    }
                    if (contentType != null) {
                        if (downloadTaskData.mimeType == null || downloadTaskData.mimeType.equals("*/*")) {
                            downloadTaskData.mimeType = contentType;
                        }
                    }

                    if (contentType != null && contentType.contains("image")) {
                        if (downloadTaskData.mimeType.startsWith("image/")) {
                            downloadTaskData.mimeType = contentType;
                        }
                    }

                    gDebug.d("content-type: " + contentType);

                    if (mCallback != null) {
                        mCallback.onGetHeader(downloadTaskData, fileLength, contentType);
                    }

                    // If mimeType is still null, this check is skipped and the file-name test
                    // below decides.
                    if (downloadTaskData.mimeType != null
                            && downloadTaskData.filterType == FilterType.Image
                            && !downloadTaskData.mimeType.startsWith("image/")) {
                        downloadTaskData.state = DownloadTaskState.Error;
                        onDownloadFailed(downloadTaskData, ERROR_NOT_VALID_TYPE);
                        return;
                    }

                    if (TextUtils.isEmpty(downloadTaskData.fileName)) {
                        if (downloadTaskData.mimeType != null) {
                            if (downloadTaskData.mimeType.equals("image")) {
                                downloadTaskData.mimeType = "image/*";
                            }
                        }

                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.d("get mime type from header: " + downloadTaskData.mimeType + ", url: " + downloadTaskData.url);
                        }
                        downloadTaskData.fileName = FileUtils.getFileNameFromUrl(downloadTaskData.url, downloadTaskData.mimeType, downloadTaskData.defaultFileNameWithoutExtension);
                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.d("file name: " + downloadTaskData.fileName
                                    + ", filterType: " + downloadTaskData.filterType
                                    + ", isImage: " + FileUtils.isImageByFileName(downloadTaskData.fileName));
                        }

                        if (downloadTaskData.fileName == null
                                || (downloadTaskData.filterType == FilterType.Image
                                && !FileUtils.isImageByFileName(downloadTaskData.fileName))) {
                            downloadTaskData.state = DownloadTaskState.Error;
                            onDownloadFailed(downloadTaskData, ERROR_NOT_VALID_TYPE);
                            return;
                        }
                    }

                    // After a Range request, any status other than 206 means the body is the whole
                    // file, so the offset is dropped and the file is overwritten. fileLength then
                    // includes existing bytes, for the log only.
                    if (existFileLength > 0 && httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                        existFileLength = 0;
                    }
                    fileLength += existFileLength;
                    in = httpUrlConnection.getInputStream();
                    out = existFileLength > 0 ? new FileOutputStream(localFilePath, true) : new FileOutputStream(localFilePath);
                    byte[] buffer = new byte[8192];
                    int readLength;
                    // Stops after any read of up to 8192 bytes on cancellation or Pausing; the
                    // partial file stays under its cache name, ready for a Range resume.
                    while ((readLength = in.read(buffer)) != -1) {
                        if (mCallback != null && mCallback.isAllCancelled(downloadTaskData)
                                || downloadTaskData.state == DownloadTaskState.Pausing) {
                            downloadTaskData.state = DownloadTaskState.Paused;
                            onDownloadCancelled(downloadTaskData);
                            return;
                        }
                        out.write(buffer, 0, readLength);
                    }

                    localPath = localFilePath;

                    downloadTaskData.state = DownloadTaskState.Downloaded;

                    if (Constants.DOWNLOAD_LOG_ENABLED) {
                        gDebug.d("Download Finished. FileLength:" + fileLength);
                    }

                    onDownloadSucceeded(downloadTaskData, localPath);
                    return;
                } catch (IOException | NoSuchAlgorithmException e) {
                    // SSLPeerUnverifiedException is an IOException: it is also sent to crash
                    // reporting, then retried like any other failure.
                    if (e instanceof SSLPeerUnverifiedException) {
                        ThinkCrashlytics.getInstance().logException(e);
                    }

                    retriedCount++;
                    // Example: failures one and two close the connection and loop again; the third
                    // sets Error and reports ERROR_NETWORK.
                    if (retriedCount < MAX_RETRY_TIMES) {
                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.d("Download error: " + e.getMessage() + ", retriedCount: " + retriedCount);
                        }
                        // The next pass builds a new connection and checks the cache file again
                        // from scratch.
                        closeConnection(in, out, httpUrlConnection);
                    } else {
                        if (Constants.DOWNLOAD_LOG_ENABLED) {
                            gDebug.e("Download failed, retriedCount: " + retriedCount, e);
                        }

                        downloadTaskData.state = DownloadTaskState.Error;
                        onDownloadFailed(downloadTaskData, ERROR_NETWORK);
                        return;
                    }
                }
            }
        } finally {
            synchronized (mRunningTask) {
                if (mRunningTask.contains(downloadTaskData)) {
                    if (Constants.DOWNLOAD_LOG_ENABLED) {
                        gDebug.d("Remove from running task, url: " + downloadTaskData.url);
                    }
                    mRunningTask.remove(downloadTaskData);
                }
            }
            closeConnection(in, out, httpUrlConnection);
        }
    }

    /**
     * Streams close on the calling thread. disconnect runs on a low-priority ThThread, so the pool
     * thread does not wait on it.
     */
    private void closeConnection(InputStream in, OutputStream out, HttpURLConnection connection) {
        IOUtils.closeQuietly(in);
        IOUtils.closeQuietly(out);

        new ThThread(() -> {
            if (connection != null) {
                connection.disconnect();
            }
        }).start(ThThread.Priority.Low);
    }

    /**
     * Renames the hashed cache file to fileName in the same folder, with getNewNameIfExists so an
     * existing file is not replaced. If the rename fails, the callback gets the cache path
     * instead.
     */
    private void onDownloadSucceeded(DownloadTaskData taskData, String downloadedFilePath) {
        if (!TextUtils.isEmpty(taskData.fileName)) {
            File localFile = new File(downloadedFilePath);
            File dest = FileUtils.getNewNameIfExists(new File(localFile.getParentFile(), taskData.fileName));
            boolean success = localFile.renameTo(dest);
            if (success) {
                downloadedFilePath = dest.getAbsolutePath();
            }
        }

        if (mCallback != null) {
            mCallback.onDownloadSucceeded(taskData, downloadedFilePath);
        }
    }

    /**
     * Without a callback, failures and cancellations are dropped without notice.
     */
    private void onDownloadFailed(DownloadTaskData taskData, int errCode) {
        if (mCallback != null) {
            mCallback.onDownloadFailed(taskData, errCode);
        }
    }

    private void onDownloadCancelled(DownloadTaskData taskData) {
        if (mCallback != null) {
            mCallback.onDownloadCancelled(taskData);
        }
    }

}
