/*
 * Queues download requests by id and runs each one on an executor. A request is either copied from
 * the app's bundled assets or fetched over HTTP into a temporary file next to its destination,
 * which is then renamed into place. enqueue rejects ids already present in the queued or paused
 * lists, notifies the listener and submits startDownload. startDownload tries copyFromAssets first
 * and uses the network only when that returns false. Both paths stream 8192-byte chunks, check the
 * request's cancelled and paused flags between chunks and report progress to the optional listener
 * at most about once a second. HTTP transfers resume a partial temporary file with a Range header,
 * follow up to 20 redirects by hand and give up after three failed I/O attempts. Within this class
 * both task lists are read and changed only while holding lock.
 */
package app.download;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import app.util2.FileUtils;
import app.util2.FormatUtils;
import app.util2.IoUtils;

import app.accelerate.AccelerateHelper;
import app.media.helper.AnalyticsTracker;
import app.web.WebConfig;

import com.welvelix.common.security.ThinkSecurity;

import app.media3.NetworkUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import logging.LogHelper;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.media4.PlaylistTypeChecker;
import app.media4.SpeedCalculator;

/**
 * Downloads single files over HTTP and copies bundled asset files.
 */
public final class SingleFileDownloader {

    // VARIABLES

    /** The LOG. */
    public static final Logger2 LOG = new Logger2("DownloaderForSingleFile");

    /** 正在下载的任务 */
    public final ArrayList queuedTasks = new ArrayList<>();

    /** 暂停的任务 */
    public final ArrayList pausedTasks = new ArrayList<>();

    /** 下载监听器 */
    public DownloadListener listener;

    /** The lock. */
    public final Object lock = new Object();

    /** 下载器 */
    public final ExecutorService executor;

    // CONSTRUCTORS

    /**
     * Default constructor.
     */
    public SingleFileDownloader() {
        // Two worker threads, so at most two downloads submitted by enqueue run at once. Further
        // requests wait in the executor's queue and still count as queued tasks for hasTask.
        executor = Executors.newFixedThreadPool(2);
    }

    /**
     * Constructor with a given executor.
     *
     * @param executor the executor
     */
    public SingleFileDownloader(final ExecutorService executor) {
        // Every startDownload that enqueue submits runs on this executor, so its thread count sets
        // how many transfers run at the same time.
        this.executor = executor;
    }

    // PUBLIC METHODS

    /**
     * Hands the streams and the connection to a background task.
     *
     * @param in         InputStream of the download
     * @param out        OutputStream of the download
     * @param connection HttpURLConnection for the specific download
     */
    public static void startCopy(final InputStream in, final FileOutputStream out,
            final HttpURLConnection connection) {
        // The input, the output and the connection go together to one StreamCopyTask on the shared
        // normal-priority pool, so the calling download thread does not wait for it. Any of the
        // three may be null here, because startDownload also calls this from its finally block
        // when nothing was opened.
        final StreamCopyTask copy =
                new StreamCopyTask(out, in, connection);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(copy);
    }

    /**
     * Find task.
     *
     * @param requestId the request id
     * @param tasks     the tasks
     * @return the download request info
     */
    public static ChannelListFilter findTask(final long requestId, final List tasks) {
        // Linear scan that returns the first entry whose id matches. It returns null for an empty
        // list or when nothing matches. Every element must be a ChannelListFilter, or the cast
        // throws. Callers in this class hold lock during the scan.
        for (final Object t : tasks) {
            final ChannelListFilter downloadRequestInfo = (ChannelListFilter) t;
            if (downloadRequestInfo.id == requestId) {
                return downloadRequestInfo;
            }
        }
        return null;
    }

    /**
     * Attempts to figure out what a good name to store a downloaded file as should be.
     *
     * @param requestInfo the request info
     * @return a good filename to Download the contents to
     */
    public static File resolveTargetFile(final ChannelListFilter requestInfo) {
        // Two naming schemes. Without a localPath, the file goes under downloader/ in a cache
        // folder and is named by the current time in milliseconds, so each call gives a new name
        // and nothing can be resumed. With a localPath, the file sits in the destination's folder
        // and is named from the SHA-1 of the URL and the request id. For example, id 7 with
        // localPath /x/movie.mp4 gives /x/<sha1 of url>_7.download, so every attempt at the same
        // request maps to the same file.
        String localPath = requestInfo.localPath;
        if (localPath == null) {
            File cacheDir = AppContext.context.getExternalCacheDir();

            // getExternalCacheDir returns null when shared storage is unavailable, so the app's
            // internal cache folder is used instead.
            if (cacheDir == null) {
                cacheDir = AppContext.context.getCacheDir();
            }
            // The downloader/ folder is not created here; callers run
            // FileUtils.ensureParentDirectory before writing.
            localPath = cacheDir.getPath() + "/downloader/"
                    + System.currentTimeMillis();
            return new File(localPath);
        }

        String fileName;
        try {
            fileName = FormatUtils.sha1(requestInfo.url) + "_" + requestInfo.id + ".download";
        } catch (final UnsupportedEncodingException | NoSuchAlgorithmException e) {
            // If hashing fails, the temporary file takes the destination's own file name in the
            // same folder, so the two paths coincide.
            LOG.debug("use local path if sha1 failed");
            fileName = new File(localPath).getName();
        }
        File parent = new File(localPath).getParentFile();
        return new File(parent, fileName);
    }

    /**
     * Clear tasks.
     */
    public void clearTasks() {
        // Only the bookkeeping is dropped. Transfers that are already running keep going, because
        // they stop only when their request's cancelled or paused flag is set.
        synchronized (lock) {
            queuedTasks.clear();
            pausedTasks.clear();
        }
    }

    /**
     * Enqueue.
     *
     * @param request the request
     */
    public void enqueue(final ChannelListFilter request) {
        // The duplicate check and the add share one lock block, so only one of two threads
        // enqueueing the same id at once can pass the check.
        final boolean added;
        synchronized (lock) {
            // hasTask takes lock again, which a Java monitor allows on the thread that already
            // holds it. ArrayList.add always returns true, so added is true exactly when the id
            // was not yet known.
            added = !hasTask(request.id) && queuedTasks.add(request);
        }
        if (added) {
            LogHelper.appendAndLog(new StringBuilder("Add into queue task:"), request.url, LOG);
            // Let the thread pools process this
            if (listener != null) {
                // onQueued runs on the enqueuing thread before the task is submitted, so a
                // listener sees it before onStarted, which comes later from an executor thread.
                listener.onQueued(request.id);
            }
            // The request stays in queuedTasks until one of the paths in startDownload removes it;
            // until then, enqueue with the same id is skipped.
            executor.execute(() -> startDownload(request));
        } else {
            LOG.debug("Already in tasks, skip");
        }
    }

    /**
     * Copy from assets boolean.
     *
     * @param requestInfo the request info
     * @return the boolean
     */
    public boolean copyFromAssets(final ChannelListFilter requestInfo) {
        // The return value means "handled". It is false only for a null or non-asset URL, or after
        // an IOException, and startDownload then treats the URL as a network download. Every other
        // outcome returns true, including errors already reported to the listener, so
        // startDownload stops there.
        final String url = requestInfo.url;
        if (url == null) {
            return false;
        }
        if (!url.startsWith("file:///android_asset/")) {
            return false;
        }
        InputStream in = null;
        OutputStream fout = null;
        try {
            final String subPath = url.substring(22);
            LOG.debug("asset path: " + subPath);
            final AssetManager assets = AppContext.context.getAssets();
            in = assets.open(subPath);
            // The descriptor is opened only to learn the asset's size and is closed at once; the
            // stream from open stays in use for the copy.
            final AssetFileDescriptor fd = assets.openFd(subPath);
            final long fileLength = fd.getLength();
            LOG.debug("file length: " + fileLength);
            fd.close();
            // A zero length counts as handled: true is returned without any listener call, and the
            // request is left in queuedTasks.
            if (fileLength == 0) {
                LOG.debug("Failed to get file length");
                return true;
            }

            final File out = resolveTargetFile(requestInfo);
            // An existing temporary file is deleted rather than appended to, so an asset copy that
            // was paused starts again from the first byte on its next run.
            if (!out.exists()) {
                FileUtils.ensureParentDirectory(out);
            } else {
                FileUtils.deleteIfExists(out);
            }
            fout = new FileOutputStream(out);
            final byte[] buf = new byte[8192];
            int len;
            long lastCalcTime = SystemClock.elapsedRealtime();
            final SpeedCalculator speedCalculator = new SpeedCalculator();
            long readTotal = 0;
            long lastCalcedReadTotal = 0;
            // Each pass reads up to 8192 bytes, checks for the end of the stream, then checks the
            // cancel and pause flags, and only then writes. A chunk read just before a cancel or
            // pause is therefore dropped.
            while (true) {
                len = in.read(buf);
                if (len == -1) {
                    synchronized (lock) {
                        // The request leaves queuedTasks before the final callbacks, so a listener
                        // that enqueues the same id again from onCompleted is not rejected as a
                        // duplicate.
                        queuedTasks.remove(requestInfo);
                    }
                    if (listener != null) {
                        // The final progress report always carries speed 0 and percent 100,
                        // whatever the periodic reports showed.
                        listener.onProgress(requestInfo.id, fileLength, readTotal, 0, 100);
                    }
                    // With no localPath there is no destination to move the copy to, so error code
                    // 8 is reported and the data stays in the cache file.
                    if (requestInfo.localPath == null) {
                        if (listener != null) {
                            listener.onError(8, requestInfo.id);
                        }
                        return true;
                    }
                    // If the destination already exists, FileUtils.getNonConflictingFile supplies
                    // another path. After a successful rename, onPathChanged tells the listener
                    // where the file really went.
                    File destLocal = new File(requestInfo.localPath);
                    if (destLocal.exists()) {
                        destLocal = FileUtils.getNonConflictingFile(destLocal);
                    }
                    // A failed rename is reported as code 2, and the temporary file is left where
                    // it is.
                    if (!out.renameTo(destLocal)) {
                        if (listener != null) {
                            listener.onError(2, requestInfo.id);
                        }
                        return true;
                    }
                    if (!destLocal.getAbsolutePath().equals(requestInfo.localPath)) {
                        if (listener != null) {
                            listener.onPathChanged(requestInfo.id, destLocal.getAbsolutePath());
                        }
                    }
                    if (listener != null) {
                        listener.onCompleted(requestInfo.id, null);
                    }
                    break;
                }
                // For this one asset, each chunk is followed by a 1 ms sleep. An interrupt escapes
                // as a RuntimeException, which the IOException handler below does not catch,
                // although the finally block still closes both streams.
                if (url.equalsIgnoreCase("file:///android_asset/guide/assets/guide.mp4")) {
                    // Slow down copying of the bundled guide video
                    try {
                        Thread.sleep(1);
                    } catch (final InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                // A cancel deletes the partial copy. A pause keeps it, but the next copy deletes
                // it before starting. Both leave the request in queuedTasks.
                if (requestInfo.cancelled) {
                    // 如果请求取消了
                    if (out.exists()) {
                        out.delete();
                    }
                    in.close();
                    if (listener != null) {
                        listener.onCancelled(requestInfo.id);
                    }
                    LOG.debug("Cancelled, url:" + requestInfo.url);
                    break;
                } else if (requestInfo.paused) {
                    // 如果请求暂停了
                    in.close();
                    if (listener != null) {
                        listener.onPaused(requestInfo.id);
                    }
                    LOG.debug("Paused, url:" + requestInfo.url);
                    break;
                }
                // readTotal grows before the chunk is written, so a progress report can be one
                // chunk ahead of the bytes on disk.
                readTotal += len;
                final long millis = SystemClock.elapsedRealtime();
                if (fileLength > 0 && listener != null) {
                    final long interval = (millis - lastCalcTime);
                    // An interval above 1000 ms makes interval / 1000 at least 1, so the fallback
                    // speed never divides by zero. The divisor rounds down to whole seconds:
                    // 2,400,000 bytes over 1,900 ms yields 2,400,000.
                    if (interval > 1000) {
                        long speed = speedCalculator.calculateSpeed(lastCalcTime, readTotal);
                        if (speed <= 0) {
                            speed = ((readTotal - lastCalcedReadTotal) / (interval / 1000));
                        }
                        // Long arithmetic, rounded down: 2,500,000 of 10,000,000 bytes gives 25.
                        final long percent = 100 * readTotal / fileLength;
                        listener.onProgress(requestInfo.id, fileLength, readTotal, speed, percent);
                        lastCalcedReadTotal = readTotal;
                        lastCalcTime = millis;
                    }
                }
                fout.write(buf, 0, len);
            }
            return true;
        } catch (final IOException e) {
            // Any IOException while opening or copying returns false, so startDownload goes on to
            // try the same request over the network.
            LOG.error(null, e);
            return false;
        } finally {
            // Both streams are closed on every exit, including the early returns and breaks. On
            // cancel or pause, the input stream closed above is closed a second time here.
            IoUtils.closeQuietly(in);
            IoUtils.closeQuietly(fout);
        }
    }

    /**
     * Has task.
     *
     * @param taskId the task id
     * @return the boolean
     */
    public boolean hasTask(final long taskId) {
        synchronized (lock) {
            // An id found in either list counts, and that is enough to make enqueue skip a new
            // request with the same id.
            return (findTask(taskId, queuedTasks) != null
                    || (findTask(taskId, pausedTasks) != null));
        }
    }

    /**
     * Has tasks.
     *
     * @return the boolean
     */
    public boolean hasTasks() {
        synchronized (lock) {
            // True when at least one of the two lists holds an entry, read under the same lock
            // that guards their changes.
            return queuedTasks.size() + pausedTasks.size() > 0;
        }
    }

    /**
     * Start download.
     *
     * @param request the request
     */
    public void startDownload(final ChannelListFilter request) {
        LOG.debug("==> startDownload, url:" + request.url);
        // Asset copies are handled before the Wi-Fi check and onStarted. They therefore never
        // receive onStarted and ignore the Wi-Fi-only rule.
        if (copyFromAssets(request)) {
            // 如果是assets文件，复制到指定目录即完成
            return;
        }
        if (listener != null) {
            // The Wi-Fi-only rule is checked only when a listener is set and the request wants
            // more than headers. Wi-Fi must be both enabled and connected; otherwise code 9 is
            // reported and nothing is fetched.
            if (!request.headOnly && AnalyticsTracker.shouldRestrictToWifi(AppContext.context)) {
                final boolean wifiEnabled = NetworkUtils.isWifiEnabled(AppContext.context);
                final boolean connectedToWifi = NetworkUtils.isConnectedToWifi(AppContext.context);
                if (!(wifiEnabled && connectedToWifi)) {
                    LOG.debug("onStartDownload. WifiEnabled is " + wifiEnabled
                            + ", isConnectedToWifi is "
                            + connectedToWifi);
                    listener.onError(9, request.id);
                    return;
                }
            }
            listener.onStarted(request.id);
        }
        // One counter covers every pass of the loop below, and the custom headers are parsed once
        // and reused on each attempt.
        int retriedTimes = 0;
        final HashMap<String, String> parseParams = PlaylistTypeChecker.parseParams(request.headers);
        final SpeedCalculator speedCalculator = new SpeedCalculator();
        HttpURLConnection connection = null;
        InputStream input = null;
        FileOutputStream output = null;
        try {
            while (true) {
                try {
                    final URL url = new URL(request.url);
                    // This first connection serves only the instanceof test that separates HTTP
                    // and HTTPS from other schemes (HttpsURLConnection extends HttpURLConnection);
                    // a second connection is opened for the actual request.
                    final URLConnection urlConnect = url.openConnection();
                    if (urlConnect instanceof HttpURLConnection) {
                        connection = (HttpURLConnection) url.openConnection();
                        // A timeout raises SocketTimeoutException, which is an IOException, so it
                        // uses up one of the three attempts.
                        connection.setConnectTimeout(8000);
                        connection.setReadTimeout(5000);

                        // 增加referer
                        if (request.referer != null) {
                            connection.setRequestProperty("referrer", request.referer);
                            connection.setRequestProperty("referer", request.referer);
                        }
                        if (!TextUtils.isEmpty(request.userAgent)) {
                            connection.setRequestProperty("user-agent", request.userAgent);
                        } else {
                            connection.setRequestProperty("user-agent", WebConfig.getUserAgent());
                        }
                        // When the request has no cookie of its own, the WebView cookie store is
                        // asked for the cookies of the referer URL, so the fetch carries the
                        // cookies of the page the download came from.
                        if (!TextUtils.isEmpty(request.cookie)) {
                            connection.setRequestProperty("cookie", request.cookie);
                        } else if (request.referer != null) {
                            CookieManager cookieManager = CookieManager.getInstance();
                            String cookie = cookieManager.getCookie(request.referer);
                            if (cookie != null) {
                                connection.setRequestProperty("cookie", cookie);
                            }
                        }
                        // Custom headers are applied last, and setRequestProperty replaces earlier
                        // values, so a key spelled the same here overrides the referer, user agent
                        // or cookie set above. Entries with an empty key or value are skipped.
                        for (final Map.Entry<String, String> entry : parseParams.entrySet()) {
                            final String key = entry.getKey();
                            final String value = entry.getValue();
                            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                                connection.setRequestProperty(key, value);
                            }
                        }
                        // When neither the request nor the custom headers supply a referer, both
                        // spellings are set to an empty value.
                        if (request.referer == null && !parseParams.containsKey("referer")) {
                            connection.setRequestProperty("referrer", "");
                            connection.setRequestProperty("referer", "");
                        }
                        // Holds the number of bytes already on disk, which becomes the start of
                        // the Range request and the offset for progress.
                        long downloadFileSize = 0;
                        // 获取资源文件名
                        final File file = resolveTargetFile(request);
                        // A leftover temporary file of 1,048,576 bytes sends Range:
                        // bytes=1048576-. Images never resume: no Range is sent, downloadFileSize
                        // stays 0, and the file is overwritten from the start.
                        if (file.exists()) {
                            LOG.debug("file already exist, goon download");
                            if (!request.isImage) {
                                downloadFileSize = file.length();
                                connection.setRequestProperty("Range", "bytes=" + downloadFileSize + "-");
                            }
                        } else {
                            FileUtils.ensureParentDirectory(file);
                        }
                        if (listener != null) {
                            // The listener learns the temporary path on every attempt, before any
                            // connection is made.
                            listener.onFileResolved(request.id, file.getAbsolutePath());
                        }
                        try {
                            // getRequestProperties throws IllegalStateException once the
                            // connection is open, so the header snapshot for redirects has to be
                            // taken before connect. The snapshot also carries any Range header.
                            final Map<String, List<String>> requestProperties = connection.getRequestProperties();
                            // A second connect on a connection that is already open is ignored, so
                            // the first pass of the loop below only reads the status code.
                            connection.connect();
                            // Follows 301 and 302 redirects by opening a fresh connection to each
                            // Location until another status comes back, up to 20 times; more fail
                            // the attempt as an IOException. The new connection gets the timeouts
                            // and headers set above.
                            int redirectCount = 0;
                            do {
                                connection.connect();
                                if (connection.getResponseCode() != HttpURLConnection.HTTP_MOVED_PERM
                                        && connection.getResponseCode()
                                        != HttpURLConnection.HTTP_MOVED_TEMP) {
                                    break;
                                }
                                if (++redirectCount > 20) {
                                    throw new IOException("Too many redirects: " + redirectCount);
                                }
                                final String location = connection.getHeaderField("Location");
                                connection.disconnect();
                                // connect to new URL
                                final URL secondUrl = new URL(location);
                                final HttpURLConnection redirectConnection = (HttpURLConnection) secondUrl.openConnection();
                                redirectConnection.setConnectTimeout(connection.getConnectTimeout());
                                redirectConnection.setReadTimeout(connection.getReadTimeout());
                                for (final Map.Entry<String, List<String>> header : requestProperties.entrySet()) {
                                    for (final String value : header.getValue()) {
                                        redirectConnection.addRequestProperty(header.getKey(), value);
                                    }
                                }
                                connection = redirectConnection;
                            } while (true);
                        } catch (final ArrayIndexOutOfBoundsException e) {
                            LOG.error(null, e);
                            if (listener != null) {
                                listener.onError(1, request.id);
                            }
                            return;
                        }

                        // A server that ignores the Range request sends the whole file, which must
                        // not be appended to the partial one.
                        if (downloadFileSize > 0 && connection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                            downloadFileSize = 0;
                        }
                        String mimeType = connection.getHeaderField("content-type");

                        if (WebConfig.enabled) {
                            LOG.debug("get mime type from header:" + mimeType
                                    + ", url:" + request.url);
                        }
                        if (mimeType != null && ("image".equals(mimeType)
                                || (request.isImage && !mimeType.contains("image")))) {
                            mimeType = "image/*";
                        }

                        if (listener != null) {
                            listener.onMimeType(request.id, mimeType);
                        }
                        // getContentLength counts only this response and returns -1 when unknown.
                        // Resuming from 1000 bytes with 4000 remaining gives 5000. A fresh
                        // download of unknown size gives -1, so the fileLength > 0 check below
                        // skips the periodic progress reports.
                        final long fileLength = downloadFileSize + connection.getContentLength();
                        if (listener != null) {
                            listener.onTotalLength(request.id, fileLength);
                        }
                        // A headers-only request stops after the mime type and length and reports
                        // completion without reading the body.
                        if (!request.headOnly) {
                            input = connection.getInputStream();
                            // When resuming, the output is opened in append mode so the new bytes
                            // follow the partial file; otherwise the file is truncated.
                            if (downloadFileSize > 0) {
                                output = new FileOutputStream(file, true);
                            } else {
                                output = new FileOutputStream(file);
                            }
                            final byte[] buf = new byte[8192];
                            int len;
                            long lastCalcTime = SystemClock.elapsedRealtime();
                            // Both counters start at the resumed offset, so speed and percent
                            // cover the whole file rather than just this response.
                            long lastCalcedReadTotal = downloadFileSize;

                            new AccelerateHelper();
                            long readTotal = downloadFileSize;
                            // A cancel deletes the temporary file, so a later run starts from
                            // zero. A pause keeps it, so a later startDownload resumes it through
                            // the Range header.
                            while ((len = input.read(buf)) != -1) {
                                if (request.cancelled) {
                                    // 如果请求取消了
                                    if (file.exists()) {
                                        file.delete();
                                    }
                                    input.close();
                                    if (listener != null) {
                                        listener.onCancelled(request.id);
                                    }
                                    LOG.debug("Cancelled, url:" + request.url);
                                    return;
                                } else if (request.paused) {
                                    // 如果请求暂停了
                                    input.close();
                                    if (listener != null) {
                                        listener.onPaused(request.id);
                                    }
                                    LOG.debug("Paused, url:" + request.url);
                                    return;
                                }
                                readTotal += len;
                                final long millis = SystemClock.elapsedRealtime();
                                if (fileLength > 0 && listener != null) {
                                    final long interval = (millis - lastCalcTime);
                                    if (interval > 1000) {
                                        long speed = speedCalculator.calculateSpeed(lastCalcTime, readTotal);
                                        if (speed <= 0) {
                                            speed =
                                                    ((readTotal - lastCalcedReadTotal) / (interval
                                                            / 1000));
                                        }
                                        final long percent = 100 * readTotal / fileLength;
                                        listener.onProgress(request.id, fileLength, readTotal, speed,
                                                percent);
                                        lastCalcedReadTotal = readTotal;
                                        lastCalcTime = millis;
                                    }
                                }
                                output.write(buf, 0, len);
                            }
                            synchronized (lock) {
                                // Removal from queuedTasks happens before the final callbacks,
                                // just as in the asset copy.
                                queuedTasks.remove(request);
                            }

                            if (listener != null) {
                                listener.onProgress(request.id, fileLength, readTotal, 0, 100);
                            }

                            if (request.localPath != null) {
                                final String rightMd5Str = null;
                                boolean md5Empty = TextUtils.isEmpty(rightMd5Str);
                                if (!md5Empty) {
                                    long md5Start = SystemClock.elapsedRealtime();
                                    String realMd5Str = ThinkSecurity.calculateMD5(new File(request.localPath));
                                    LOG.debug("Calculate MD5 time: " + (SystemClock.elapsedRealtime()
                                            - md5Start));
                                    if (realMd5Str == null || (!(realMd5Str.equalsIgnoreCase(
                                            rightMd5Str)))) {
                                        LOG.warn("MD5 mismatch. Expected: " + rightMd5Str
                                                + ", real: " + realMd5Str);
                                        if (listener != null) {
                                            listener.onError(3, request.id);
                                        }
                                        return;
                                    }
                                }
                                // The temporary file is renamed onto localPath in the same folder.
                                // If that path is taken, FileUtils.getNonConflictingFile picks
                                // another and onPathChanged reports it; a failed rename is
                                // reported as code 2.
                                File destLocal = new File(request.localPath);
                                if (destLocal.exists()) {
                                    destLocal = FileUtils.getNonConflictingFile(destLocal);
                                }
                                if (file.renameTo(destLocal)) {
                                    if (!destLocal.getAbsolutePath().equals(request.localPath)) {
                                        if (listener != null) {
                                            listener.onPathChanged(request.id,
                                                    destLocal.getAbsolutePath());
                                        }
                                    }
                                } else {
                                    if (listener != null) {
                                        listener.onError(2, request.id);
                                    }
                                    return;
                                }
                            } else {
                                if (listener != null) {
                                    // With no localPath there is no destination, so code 8 is
                                    // reported and the downloaded data stays in the cache file.
                                    listener.onError(8, request.id);
                                }
                                return;
                            }
                            if (listener != null) {
                                listener.onCompleted(request.id, null);
                            }
                            if (WebConfig.enabled) {
                                LOG.debug(
                                        "Download Finished. Downloaded: " + readTotal + ", FileLength: "
                                                + fileLength + " , destLocalPath: "
                                                + request.localPath);
                            }
                        } else {
                            if (listener != null) {
                                listener.onCompleted(request.id, null);
                            }
                        }
                        // Every successful or headers-only run leaves the loop here, passing
                        // through the finally block.
                        return;
                    } else {
                        // 不是HTTP协议的链接
                        LOG.error("Url connect is not HttpUrlConnect, "
                                + urlConnect.getClass().getSimpleName(), null);
                        if (listener != null) {
                            // A scheme that does not produce an HttpURLConnection is reported as
                            // code 5 without a retry.
                            listener.onError(5, request.id);
                        }
                        return;
                    }
                } catch (final IOException e) {
                    // The counter is raised before the check: the first and second failures retry,
                    // and the third gives up. The request is then removed from queuedTasks and an
                    // error is reported.
                    if (++retriedTimes >= 3) {
                        // 过多的重试次数
                        LOG.error("Download failed: " + request.url, e);
                        synchronized (lock) {
                            queuedTasks.remove(request);
                        }
                        // A FileNotFoundException is split into code 6 when localPath is null or
                        // starts with /storage/emulated/0, and code 7 otherwise; every other I/O
                        // failure is code 1.
                        if (e instanceof FileNotFoundException && listener != null) {
                            if (request.localPath == null || request.localPath.startsWith("/storage/emulated/0")) {
                                listener.onError(6, request.id);
                            } else {
                                listener.onError(7, request.id);
                            }
                        } else if (listener != null) {
                            listener.onError(1, request.id);
                        }
                        return;
                    }
                    LOG.debug(
                            "Download error: " + e.getMessage() + ", retry: "
                                    + retriedTimes);
                    // The current stream, output and connection go to startCopy before the next
                    // pass. That pass opens a new connection, and because the temporary file now
                    // exists, its length becomes the Range start.
                    startCopy(input, output, connection);
                    // Try again
                } catch (final NullPointerException e) {
                    // A NullPointerException is logged to crash reporting and ends the download
                    // with code 4, without a retry.
                    LOG.error(null, e);
                    ThinkCrashlytics.getInstance().logException(e);
                    if (listener != null) {
                        listener.onError(4, request.id);
                    }
                    return;
                } catch (final IllegalArgumentException e) {
                    // An IllegalArgumentException is logged the same way and ends the download
                    // with code 5, the same code used for a non-HTTP URL.
                    LOG.error(null, e);
                    ThinkCrashlytics.getInstance().logException(e);
                    if (listener != null) {
                        listener.onError(5, request.id);
                    }
                    return;
                }
            }
        } finally {
            // Runs on every exit from the method, including the returns inside the loop, with
            // whatever input, output and connection were last assigned.
            startCopy(input, output, connection);
        }
    }
}
