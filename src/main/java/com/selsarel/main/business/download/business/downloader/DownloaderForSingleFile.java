/*
 * Downloads single files on an executor and reports every step through an optional
 * DownloadCallback. download puts a task in mUrlQueue, and a worker moves it into mUrlRunning
 * while startDownload runs. Both lists share mLocker. pause and cancel either drop a queued task
 * at once or set a flag that the worker's copy loop checks after each buffer read. startDownload
 * first tries handleLocalFile for bundled assets, then falls back to HTTP with Range resume,
 * redirects, retries and an optional MD5 check. Both paths write a temp file from getTempFile and
 * rename it to the destination.
 */
package com.selsarel.main.business.download.business.downloader;

import android.content.res.AssetFileDescriptor;
import android.os.SystemClock;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.jeffmony.downloader.utils.SpeedUtils;
import com.jeffmony.downloader.utils.VideoDownloadUtils;
import com.selsarel.common.Constants;
import com.selsarel.common.util.WifiUtils;
import com.selsarel.main.business.ConfigHost;
import com.selsarel.main.business.accelerate.DownloadSpeedDynamicAdjuster;
import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.security.ThinkSecurity;
import com.welvelix.common.util.FileUtils;
import com.welvelix.common.util.IOUtils;
import com.welvelix.common.util.StringUtils;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloaderForSingleFile {
    private static final ThLog gDebug = ThLog.createCommonLogger("DownloaderForSingleFile");
    /**
     * Pool size used by the no-argument constructor, so with it at most two downloads run at the
     * same time.
     */
    private static final int MAX_THREAD_COUNT = 2;

    /**
     * Tasks accepted by download whose worker has not started yet; read and changed only while
     * holding mLocker.
     */
    private final List<DownloadInput> mUrlQueue = new ArrayList<>();
    /**
     * Tasks whose worker is inside startDownload. The worker removes a task from mUrlQueue before
     * adding it here, so for a moment the task is in neither list.
     */
    private final List<DownloadInput> mUrlRunning = new ArrayList<>();
    /**
     * Guards both lists. Java monitors are reentrant, which lets download call hasRunningTask
     * while already holding this lock.
     */
    private final Object mLocker = new Object();

    private final ExecutorService mExecutor;
    /**
     * Read without the lock on worker threads and may be null; every event below checks for null
     * first, so set it before calling download.
     */
    private DownloadCallback mCallback;

    public DownloaderForSingleFile() {
        mExecutor = Executors.newFixedThreadPool(MAX_THREAD_COUNT);
    }

    /**
     * With a caller-supplied executor, that executor decides how many downloads run at once;
     * nothing here shuts it down.
     */
    public DownloaderForSingleFile(ExecutorService executor) {
        mExecutor = executor;
    }

    public void setCallback(DownloadCallback callback) {
        mCallback = callback;
    }

    public boolean hasRunningTasks() {
        synchronized (mLocker) {
            return mUrlQueue.size() + mUrlRunning.size() > 0;
        }
    }

    /**
     * Looks in the waiting list first, then in the running list, both under the lock.
     */
    public boolean hasRunningTask(long id) {
        synchronized (mLocker) {
            if (findTask(mUrlQueue, id) != null) {
                return true;
            }
            return findTask(mUrlRunning, id) != null;
        }
    }

    public boolean download(DownloadInput input) {
        // Duplicates are rejected by id while a task with that id is still queued or running. The
        // check and the add below share one lock, so only one of two concurrent calls with the
        // same id can pass.
        synchronized (mLocker) {
            if (hasRunningTask(input.id)) {
                gDebug.d("Already in tasks, skip");
                return false;
            }
            mUrlQueue.add(input);
        }
        gDebug.d("Add into queue task:" + input.url);

        // Called on the caller's thread, before the worker can start.
        if (mCallback != null) {
            mCallback.onInQueue(input.id);
        }

        // Everything from here on runs on an executor thread, in the order the tasks were
        // submitted.
        mExecutor.execute(() -> {
            synchronized (mLocker) {
                // Removing the task before checking its flags means a task paused or cancelled
                // while waiting is dropped here without a second event, since pause or cancel
                // already reported it.
                mUrlQueue.remove(input);
            }
            if (input.toBeCancelled || input.toBePaused) {
                return;
            }

            synchronized (mLocker) {
                mUrlRunning.add(input);
            }

            // The finally block takes the task out of mUrlRunning even if startDownload throws a
            // runtime exception, so hasRunningTask cannot keep returning true for it.
            try {
                startDownload(input);
            } finally {
                gDebug.d("Remove from running task:" + input.url);
                synchronized (mLocker) {
                    mUrlRunning.remove(input);
                }
            }

            // Once both lists are empty after this task, they are cleared and onDownloaderIdle
            // fires on this worker thread. With no callback set, this step does nothing.
            if (!hasRunningTasks()) {
                if (mCallback != null) {
                    clean();
                    mCallback.onDownloaderIdle();
                }
            }
        });

        return true;
    }

    /**
     * A waiting task is removed and reported paused at once. A running task is only flagged, and
     * its worker sends onPaused when it next checks the flag. An unknown id is only logged.
     */
    public void pause(long id) {
        gDebug.d("Pause " + id);
        DownloadInput input;
        synchronized (mLocker) {
            input = findTask(mUrlQueue, id);
        }
        if (input != null) {
            gDebug.d("In queue, just pause");
            input.toBePaused = true;
            synchronized (mLocker) {
                mUrlQueue.remove(input);
            }
            if (mCallback != null) {
                mCallback.onPaused(input.id);
            }
            return;
        }

        synchronized (mLocker) {
            input = findTask(mUrlRunning, id);
        }
        if (input == null) {
            gDebug.d("Cannot find task:" + id);
            return;
        }

        // The temp file is kept on pause, so a later download with the same url and id resumes
        // from its length through the Range header.
        input.toBePaused = true;

        if (mCallback != null) {
            gDebug.d("Downloading, begin pausing");
            mCallback.onPausing(input.id);
        }
    }

    /**
     * Returns true if the id was found in either list. For a running task, true only means the
     * cancel was requested; onCancelled comes later from the worker.
     */
    public boolean cancel(long id) {
        gDebug.d("Cancel " + id);
        DownloadInput input;
        synchronized (mLocker) {
            input = findTask(mUrlQueue, id);
        }
        if (input != null) {
            gDebug.d("In queue, just cancel");
            input.toBeCancelled = true;
            synchronized (mLocker) {
                mUrlQueue.remove(input);
            }
            if (mCallback != null) {
                mCallback.onCancelled(input.id);
            }
            return true;
        }

        synchronized (mLocker) {
            input = findTask(mUrlRunning, id);
        }
        if (input != null) {
            // The worker deletes the partial temp file when it sees this flag, so a cancelled task
            // restarts from zero.
            input.toBeCancelled = true;

            if (mCallback != null) {
                gDebug.d("Downloading, begin cancelling");
                mCallback.onCancelling(input.id);
            }
            return true;
        }

        gDebug.d("Cannot find task:" + id);
        return false;
    }

    private void clean() {
        synchronized (mLocker) {
            mUrlQueue.clear();
            mUrlRunning.clear();
        }
    }

    /**
     * Linear search that returns the first match by id; callers hold mLocker around it.
     */
    private DownloadInput findTask(List<DownloadInput> queue, long id) {
        for (DownloadInput input : queue) {
            if (input.id == id) {
                return input;
            }
        }
        return null;
    }

    /**
     * Without a destination, each call returns a new cache path named by the current time, so such
     * downloads never resume. With one, the temp file sits next to the destination and is named
     * from url and id. For example, destLocalPath /a/v.mp4 with id 7 gives /a/<sha1 of
     * url>_7.download, the same on every run.
     */
    public static File getTempFile(DownloadInput input) {
        File file;
        if (input.destLocalPath == null) {
            // Falls back to internal cache when external storage is unavailable.
            file = AppContext.get().getExternalCacheDir();
            if (file == null) {
                file = AppContext.get().getCacheDir();
            }
            return new File(file.getPath() + "/downloader/" + System.currentTimeMillis());
        }

        String hash;
        try {
            hash = StringUtils.sha1(input.url) + "_" + input.id + ".download";
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            gDebug.d("use local path if sha1 failed");
            // If hashing fails, the temp name equals the destination's own name in the same
            // folder, so the temp path is the destination path.
            hash = new File(input.destLocalPath).getName();
        }

        file = new File(input.destLocalPath);
        return new File(file.getParentFile(), hash);
    }

    /**
     * Returns true when the input was fully handled as a bundled asset, including the pause,
     * cancel, zero-length, missing-destination and rename-failure cases. Returns false for
     * non-asset URLs and I/O errors, and startDownload then goes on to try the URL over the
     * network.
     */
    private boolean handleLocalFile(DownloadInput input) {
        long totalSize;
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            final String url = input.url;
            if (url == null) {
                return false;
            }

            if (url.startsWith("file:///android_asset/")) {
                String assetPath = url.substring(22);
                gDebug.d("asset path: " + assetPath);
                inputStream = AppContext.get().getAssets().open(assetPath);
                // The descriptor is opened only to read the asset's length. An IOException from
                // open or openFd goes to the catch below, and startDownload then tries the URL
                // over the network.
                AssetFileDescriptor fd = AppContext.get().getAssets().openFd(assetPath);
                totalSize = fd.getLength();
                gDebug.d("file length: " + totalSize);
                fd.close();
            } else {
                totalSize = 0;
            }

            // A non-asset URL never opens a stream, so it reaches this check and returns false.
            if (inputStream == null) {
                return false;
            }

            // A zero length ends the task as handled without sending any callback event.
            if (totalSize == 0) {
                gDebug.d("Failed to get file length");
                return true;
            }

            final File tempFile = getTempFile(input);
            // An old temp file is deleted, so an asset copy always starts from byte zero, unlike
            // the network path.
            if (tempFile.exists()) {
                FileUtils.delete(tempFile);
            } else {
                FileUtils.ensureParentDirectoryOfFile(tempFile);
            }

            outputStream = new FileOutputStream(tempFile);
            final byte buf[] = new byte[8192];
            long downloadSize = 0;
            long lastCheckTime = SystemClock.elapsedRealtime();
            SpeedUtils speedUtils = new SpeedUtils();
            int numread = 0;
            long lastDownloadSize = 0;
            while ((numread = inputStream.read(buf)) != -1) {
                // Throttle copying of the bundled guide video slightly
                if(url.equalsIgnoreCase("file:///android_asset/guide/assets/guide.mp4")) {
                    try {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                }
                if (input.toBeCancelled) {
                    if (tempFile.exists()) {
                        tempFile.delete();
                    }
                    inputStream.close();
                    if (mCallback != null) {
                        mCallback.onCancelled(input.id);
                    }
                    gDebug.d("Cancelled, url:" + input.url);
                    return true;
                }
                if (input.toBePaused) {
                    inputStream.close();
                    if (mCallback != null) {
                        mCallback.onPaused(input.id);
                    }
                    gDebug.d("Paused, url:" + input.url);
                    return true;
                }

                downloadSize += numread;

                long curTime = SystemClock.elapsedRealtime();
                // Progress is reported at most about once a second. If SpeedUtils gives no speed,
                // the fallback divides by whole seconds, which is at least 1 because more than
                // 1000 ms passed. For example, 3,000,000 bytes over 2500 ms gives 2500 / 1000 = 2,
                // so 1,500,000 bytes per second.
                if (totalSize > 0 && mCallback != null && curTime - lastCheckTime > 1000) {
                    long downloadSpeed = speedUtils.getCurrentSpeed(lastCheckTime, downloadSize);
                    if ((downloadSpeed <= 0)) {
                        downloadSpeed = (downloadSize - lastDownloadSize)
                                / ((curTime - lastCheckTime) / 1000);
                    }

                    // Integer percent: 50 of 200 bytes gives 25.
                    long progress = (100 * downloadSize) / totalSize;

                    mCallback.onProgressUpdate(input.id, totalSize, downloadSize,
                            downloadSpeed, progress);
                    lastDownloadSize = downloadSize;
                    lastCheckTime = curTime;
                }

                outputStream.write(buf, 0, numread);
            }

            synchronized (mLocker) {
                mUrlQueue.remove(input);
            }

            if (mCallback != null) {
                // Final update with speed 0 and progress 100, sent before the rename or error
                // below.
                mCallback.onProgressUpdate(input.id, totalSize, downloadSize, 0, 100);
            }

            // With no destination, the copy ends in an error event and the temp file stays in the
            // cache folder.
            if (input.destLocalPath == null) {
                if (mCallback != null) {
                    mCallback.onError(input.id, 8);
                }
                return true;
            } else {
                File newFile = new File(input.destLocalPath);
                // An existing destination is never overwritten. FileUtils picks another name, and
                // the callback then learns the real path through onTargetFilePathUpdate.
                if (newFile.exists()) {
                    newFile = FileUtils.getNewNameIfExists(newFile);
                }
                if (!tempFile.renameTo(newFile)) {
                    if (mCallback != null) {
                        mCallback.onError(input.id, 2);
                    }
                    return true;
                }

                if (!newFile.getAbsolutePath().equals(input.destLocalPath)) {
                    if (mCallback != null) {
                        mCallback.onTargetFilePathUpdate(input.id, newFile.getAbsolutePath());
                    }
                }

                if (mCallback != null) {
                    mCallback.onComplete(input.id, null);
                }
                return true;
            }
        } catch (IOException e) {
            gDebug.e(e);
            return false;
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * Runs one task to its end on the worker thread, sending exactly one ending event (complete,
     * paused, cancelled or an error) in each path that sends one. Each turn of the outer loop is a
     * full HTTP attempt. An IOException retries, up to three attempts in total, and any other
     * outcome leaves through return or break.
     */
    @SuppressWarnings({"StatementWithEmptyBody", "ConstantConditions"})
    private void startDownload(DownloadInput input) {
        gDebug.d("==> startDownload, url:" + input.url);
        // Bundled assets are handled fully by handleLocalFile; only non-asset URLs and asset I/O
        // failures continue to the network path.
        if (handleLocalFile(input)) {
            return;
        }
        if (mCallback != null) {
            // The Wi-Fi-only setting is enforced only when a callback is set, and not for requests
            // that only fetch size and MIME type.
            if (!input.justGetSizeAndMimeType && ConfigHost.isOnlyWiFi(AppContext.get())) {
                boolean wifiEnabled = WifiUtils.isWifiEnabled(AppContext.get());
                boolean isConnectedToWifi = WifiUtils.isConnectedToWifi(AppContext.get());
                if (!wifiEnabled || !isConnectedToWifi) {
                    gDebug.d("onStartDownload. WifiEnabled is " + wifiEnabled + ", isConnectedToWifi is " + isConnectedToWifi);
                    mCallback.onError(input.id, 9);
                    return;
                }
            }
            mCallback.onStartDownload(input.id);
        }
        // Parsed once and reused for every retry.
        Map<String, String> requestHeaderMap = VideoDownloadUtils
                .parseStringToMap(input.requestHeader);
        SpeedUtils speedUtils = new SpeedUtils();
        OutputStream outputStream = null;
        InputStream inputStream = null;
        HttpURLConnection urlConnection = null;
        int returnCode = 0;
        int retryCount = 0;
        do {
            try {
                URL url = new URL(input.url);
                URLConnection openConn = url.openConnection();
                // A URL whose scheme does not give an HTTP connection, such as a file URL, fails
                // with error 5 and is not retried.
                if (openConn instanceof HttpURLConnection) {
                    urlConnection = (HttpURLConnection) url.openConnection();
                } else {
                    gDebug.e("Url connect is not HttpUrlConnect, " + openConn.getClass()
                        .getSimpleName());
                    if (mCallback != null) {
                        mCallback.onError(input.id, 5);
                    }
                    return;
                }
                // Timeouts surface as IOException, so each counts as one failed attempt of the
                // retry loop.
                urlConnection.setConnectTimeout(8 * 1000);
                urlConnection.setReadTimeout(5 * 1000);

                if (input.referrerUrl != null) {
                    urlConnection.setRequestProperty("referrer", input.referrerUrl);
                    urlConnection.setRequestProperty("referer", input.referrerUrl);
                }

                if (!TextUtils.isEmpty(input.userAgent)) {
                    urlConnection.setRequestProperty("user-agent", input.userAgent);
                } else {
                    urlConnection.setRequestProperty("user-agent", Constants.getUserAgent());
                }

                // An explicit cookie wins. Otherwise the WebView cookie store is read only when a
                // referrer is given.
                if (!TextUtils.isEmpty(input.cookie)) {
                    urlConnection.setRequestProperty("cookie", input.cookie);
                } else if (input.referrerUrl != null) {
                    String cookie = CookieManager.getInstance().getCookie(input.url);
                    if (cookie != null) {
                        urlConnection.setRequestProperty("cookie", cookie);
                    }
                }

                // Caller headers are applied last, so a header with the same name set above is
                // replaced. Entries with an empty key or value are skipped.
                Set<Map.Entry<String, String>> headers = requestHeaderMap.entrySet();
                Iterator<Map.Entry<String, String>> headerIt = headers.iterator();
                while (headerIt.hasNext()) {
                    Map.Entry<String, String> entry = headerIt.next();
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        urlConnection.setRequestProperty(key, value);
                    }
                }
                // Unless referrerUrl or the caller's "referer" is given, both referrer headers are
                // blanked. The check is case-sensitive against the parsed keys.
                if (input.referrerUrl == null && !requestHeaderMap.containsKey("referer")) {
                    urlConnection.setRequestProperty("referrer", "");
                    urlConnection.setRequestProperty("referer", "");
                }
                long downloadSize = 0;
                long totalSize;

                // Resume from an existing temp file unless it is an image
                final File tempFile = getTempFile(input);
                // Resume uses the byte count already on disk. Images always restart: downloadSize
                // stays 0, so the file is opened below without append and overwritten.
                if (tempFile.exists()) {
                    gDebug.d("file already exist, goon download");
                    if (!input.isImage) {
                        downloadSize = tempFile.length();
                        urlConnection.setRequestProperty("Range", "bytes=" + downloadSize + "-");
                    }
                } else {
                    FileUtils.ensureParentDirectoryOfFile(tempFile);
                }

                if (mCallback != null) {
                    // Sent before connecting, so the temp path is known even if the attempt fails.
                    mCallback.onTempFilePathGet(input.id, tempFile.getAbsolutePath());
                }

                try {
                    // Read before connecting because HttpURLConnection does not allow reading
                    // request properties once connected; the redirect code below copies them from
                    // this snapshot.
                    Map<String, List<String>> requestProperties = urlConnection.getRequestProperties();
                    urlConnection.connect();
                    // Follows 301 and 302 redirects on a fresh connection, up to 20 times; more
                    // fail the attempt as an IOException. The timeouts, Range and other request
                    // headers set above are copied onto the new connection.
                    int redirectCount = 0;
                    do {
                        urlConnection.connect();
                        if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM
                                || urlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP) {
                            if (++redirectCount > 20) {
                                throw new IOException("Too many redirects: " + redirectCount);
                            }
                            String newUrl = urlConnection.getHeaderField("Location");
                            urlConnection.disconnect();
                            HttpURLConnection redirectConnection = (HttpURLConnection) new URL(newUrl).openConnection();
                            redirectConnection.setConnectTimeout(urlConnection.getConnectTimeout());
                            redirectConnection.setReadTimeout(urlConnection.getReadTimeout());
                            for (Map.Entry<String, List<String>> header : requestProperties.entrySet()) {
                                for (String value : header.getValue()) {
                                    redirectConnection.addRequestProperty(header.getKey(), value);
                                }
                            }
                            urlConnection = redirectConnection;
                            returnCode = 1;
                        } else {
                            returnCode = 0;
                        }
                    } while (returnCode != 0);
                } catch (ArrayIndexOutOfBoundsException e) {
                    gDebug.e(e);
                    if (mCallback != null) {
                        mCallback.onError(input.id, 1);
                    }
                    return;
                }
                // A server that ignores the Range request sends the whole file, which must not be
                // appended to the partial one.
                if (downloadSize > 0 && urlConnection.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                    downloadSize = 0;
                }
                String mimetype = urlConnection.getHeaderField("content-type");
                if (Constants.DOWNLOAD_LOG_ENABLED) {
                    gDebug.d("get mime type from header:" + mimetype + ", url:" + input.url);
                }
                if (mimetype != null) {
                    if (mimetype.equals("image") || (input.isImage && !mimetype.contains("image"))) {
                        mimetype = "image/*";
                    }
                }
                if (mCallback != null) {
                    mCallback.onMimeTypeAvailable(input.id, mimetype);
                }

                // getContentLength counts only the bytes in this response, so resumed bytes are
                // added back. For example, 4000 bytes on disk plus 6000 sent gives 10000. An
                // unknown length (-1) on a fresh download gives -1, and progress updates are then
                // skipped.
                totalSize = downloadSize + urlConnection.getContentLength();

                if (mCallback != null) {
                    mCallback.onTotalSizeUpdate(input.id, totalSize);
                }

                // Size and MIME type requests complete here without reading the body; the finally
                // block still closes the connection.
                if (input.justGetSizeAndMimeType) {
                    if (mCallback != null) {
                        mCallback.onComplete(input.id, null);
                    }
                    return;
                }

                inputStream = urlConnection.getInputStream();
                // Appends when resuming; otherwise it truncates, which also covers a server that
                // ignored Range.
                outputStream = downloadSize > 0 ? new FileOutputStream(tempFile, true) : new FileOutputStream(tempFile);
                byte buf[] = new byte[8192];
                int numread = 0;
                long lastShowToast = SystemClock.elapsedRealtime();
                DownloadSpeedDynamicAdjuster adjuster = new DownloadSpeedDynamicAdjuster();
                adjuster.setTargetSpeedLimitRate(0.5f);
                long lastDownloadSize = downloadSize;
                while ((numread = inputStream.read(buf)) != -1) {
                    // Cancel deletes the partial file, while pause keeps it for a later resume.
                    if (input.toBeCancelled) {
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                        inputStream.close();
                        if (mCallback != null) {
                            mCallback.onCancelled(input.id);
                        }
                        gDebug.d("Cancelled, url:" + input.url);
                        return;
                    }
                    if (input.toBePaused) {
                        inputStream.close();
                        if (mCallback != null) {
                            mCallback.onPaused(input.id);
                        }
                        gDebug.d("Paused, url:" + input.url);
                        return;
                    }

                    downloadSize += numread;

                    long curTime = SystemClock.elapsedRealtime();
                    if (totalSize > 0 && mCallback != null && curTime - lastShowToast > 1000) {
                        long downloadSpeed = speedUtils.getCurrentSpeed(lastShowToast, downloadSize);
                        if ((downloadSpeed <= 0)) {
                            downloadSpeed = (downloadSize - lastDownloadSize)
                                / ((curTime - lastShowToast) / 1000);
                        }

                        long progress = (100 * downloadSize) / totalSize;

                        mCallback.onProgressUpdate(input.id, totalSize, downloadSize,
                            downloadSpeed, progress);
                        lastDownloadSize = downloadSize;
                        lastShowToast = curTime;
                    }

                    outputStream.write(buf, 0, numread);
                }

                synchronized (mLocker) {
                    mUrlQueue.remove(input);
                }

                if (mCallback != null) {
                    mCallback.onProgressUpdate(input.id, totalSize, downloadSize, 0, 100);
                }

                if (input.destLocalPath == null) {
                    if (mCallback != null) {
                        mCallback.onError(input.id, 8);
                    }
                    return;
                } else {
                    // The check runs only when an expected MD5 is given and compares
                    // case-insensitively. On a mismatch or a failed hash, the temp file is kept
                    // and error 3 is sent.
                    if (!TextUtils.isEmpty(input.md5)) {
                        long md5CheckStartTime = SystemClock.elapsedRealtime();
                        String md5Calculated = ThinkSecurity.calculateMD5(tempFile);
                        gDebug.d("Calculate MD5 time: " + (SystemClock.elapsedRealtime() - md5CheckStartTime));
                        if (md5Calculated == null || !md5Calculated.equalsIgnoreCase(input.md5)) {
                            gDebug.w("MD5 mismatch. Expected: " + input.md5
                                + ", real: " + md5Calculated);
                            if (mCallback != null) {
                                mCallback.onError(input.id, 3);
                            }
                            return;
                        }
                    }
                    File newFile = new File(input.destLocalPath);
                    if (newFile.exists()) {
                        newFile = FileUtils.getNewNameIfExists(newFile);
                    }
                    if (!tempFile.renameTo(newFile)) {
                        if (mCallback != null) {
                            mCallback.onError(input.id, 2);
                        }
                        return;
                    }

                    if (!newFile.getAbsolutePath().equals(input.destLocalPath)) {
                        if (mCallback != null) {
                            mCallback.onTargetFilePathUpdate(input.id, newFile.getAbsolutePath());
                        }
                    }

                    if (mCallback != null) {
                        mCallback.onComplete(input.id, null);
                    }
                    if (Constants.DOWNLOAD_LOG_ENABLED) {
                        gDebug.d("Download Finished. Downloaded: " + downloadSize + ", FileLength: " + totalSize + " , destLocalPath: " + input.destLocalPath);
                    }
                }
                // Leaves the retry loop after a successful finish.
                break;
            } catch (final IOException e) {
                retryCount = retryCount + 1;
                if (retryCount < 3) {
                    gDebug.d("Download error: " + e.getMessage() + ", retry: " + retryCount);
                } else {
                    gDebug.e("Download failed: " + input.url, e);
                    synchronized (mLocker) {
                        mUrlQueue.remove(input);
                    }
                    // A FileNotFoundException on the last attempt picks error 6 or 7 by the
                    // destination prefix; other I/O failures send error 1.
                    if (e instanceof FileNotFoundException && mCallback != null) {
                        if (input.destLocalPath == null ||
                                input.destLocalPath.startsWith("/storage/emulated/0")) {
                            mCallback.onError(input.id, 6);
                        } else {
                            mCallback.onError(input.id, 7);
                        }
                    } else if (mCallback != null) {
                        mCallback.onError(input.id, 1);
                    }
                    break;
                }
            } catch (final NullPointerException e) {
                gDebug.e(e);
                ThinkCrashlytics.getInstance().logException(e);
                if (mCallback != null) {
                    mCallback.onError(input.id, 4);
                }
                break;
            } catch (final IllegalArgumentException e) {
                gDebug.e(e);
                ThinkCrashlytics.getInstance().logException(e);
                if (mCallback != null) {
                    mCallback.onError(input.id, 5);
                }
                break;
            } finally {
                // Runs after every attempt, including the early returns inside the try, so each
                // connection is handed off for closing.
                closeConnection(inputStream, outputStream, urlConnection);
            }
        } while (true);
    }

    @SuppressWarnings("FinalPrivateMethod")
    private final void closeConnection(final InputStream inputStream, final OutputStream outputStream, final HttpURLConnection urlConnection) {
        new ThThread(() -> {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (final IOException | NullPointerException | IllegalArgumentException e) {
                gDebug.e(e);
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException | NullPointerException | IllegalArgumentException e) {
                gDebug.e(e);
            }

            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }).start(ThThread.Priority.Low);
    }
}
