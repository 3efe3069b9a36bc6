/*
 * Downloads subtitle files for a video task and relays video-download events to a
 * SpeedLimitDownloadCallback held in store. The constructor registers a DownloadCallback as
 * VideoInfoManager's listener, and that listener hands success and post-process events to a
 * two-thread pool, dropping mid-range progress updates that arrive within 400 ms of the last one
 * for the same task. startDownload records the task in the tasks map and asks VideoInfoManager to
 * save a new item for it. downloadSubtitles parses the task's subtitle JSON, resolves each entry's
 * m3u8 URL to a subtitle file URL, downloads each file next to the video output with up to three
 * attempts, and reports the collected paths through a SubtitleCallback. The callback
 * implementations pass those paths on to store.onComplete. store is dereferenced without null
 * checks, so it has to be assigned before events arrive or startDownload is called.
 */
package app.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import c40.z_2;

import app.util2.FileUtils;
import app.logging.Logger2;
import app.core2.SharedInstanceHolder;
import app.download.callback.SpeedLimitDownloadCallback;
import app.web.DisplayUtil;
import app.media4.PlaylistTypeChecker;
import app.task3.VideoTaskItem;
import app.videoinfo.VideoInfoManager;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.OkHttpClient;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.callbacks.DownloadProcessRunnable;

// 负责处理视频下载过程中 "字幕" 相关的逻辑
public final class SubtitleDownloader {

    // Last time a post-process progress update was dispatched, per task id
    public final ConcurrentHashMap<Long, Long> lastProgressTimes;
    /**
     * Task infos keyed by taskId; startDownload only inserts an id that is absent, so the first
     * info saved for an id is the one kept.
     */
    public final ConcurrentHashMap<Long, DownloadTaskInfo> tasks;
    /**
     * Two-thread pool created in the constructor; listener events are queued here instead of being
     * processed on the thread that delivered them.
     */
    public final ExecutorService executor;
    public static final Logger2 log = Logger2.forClass(SubtitleDownloader.class);
    /**
     * Receives completion, post-processing progress, file-path updates and delete requests; the
     * constructor does not set it, so callers must assign it before use.
     */
    public SpeedLimitDownloadCallback store;

    // Listener for download events
    public final class DownloadCallback extends DisplayUtil {
        /**
         * Back reference through which the listener reaches the executor, lastProgressTimes and
         * store.
         */
        public final SubtitleDownloader downloader;

        public DownloadCallback(SubtitleDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        public void onDownloadSuccess(final VideoTaskItem videoTaskItem) {
            log.debug("onDownloadSuccess " + videoTaskItem.extraEmpty);
            downloader.executor.execute(
                    new DownloadProcessRunnable(1, this, videoTaskItem));
        }

        @Override
        public void onDownloadPostProcess(final VideoTaskItem videoTaskItem, final int processingProgress) {
            // Throttles by the task id parsed from extraFile: progress strictly between 0 and 100
            // is dropped if the last dispatch for that id was under 400 ms ago. For example, 30 at
            // t=1000 passes, 50 at t=1250 is dropped (250 < 400), and 60 at t=1450 passes (450).
            // Values 0 and 100 always pass and do not touch the timestamp. An empty extraFile
            // dispatches nothing, and a non-numeric one makes Long.valueOf throw
            // NumberFormatException.
            ConcurrentHashMap<Long, Long> map = downloader.lastProgressTimes;
            log.debug("onDownloadPostProcess " + videoTaskItem.extraEmpty + " processingProgress = " + processingProgress);
            if (!TextUtils.isEmpty(videoTaskItem.extraFile)) {
                Long valueOf = Long.valueOf(videoTaskItem.extraFile);
                if (processingProgress > 0 && processingProgress < 100) {
                    Long lastTime = map.get(valueOf);
                    long now = System.currentTimeMillis();
                    if (lastTime != null && now - lastTime < 400) {
                        return;
                    }
                    // The timestamp is stored only for updates that are actually dispatched, so
                    // dropped updates do not extend the quiet window.
                    map.put(valueOf, Long.valueOf(now));
                }
                // Hands the item, its parsed id and the progress to ResultCallback2 on the pool.
                downloader.executor.execute(new ResultCallback2(this, videoTaskItem, valueOf,
                        processingProgress));
            }
        }

        /**
         * Turns a subtitle outcome into store.onComplete, so the video's completion is reported
         * whether or not its subtitles succeeded.
         */
        public final class SubtitleResultRelay implements SubtitleDownloader.SubtitleCallback {
            private final DownloadCallback downloadCallback;

            public SubtitleResultRelay(DownloadCallback downloadCallback) {
                this.downloadCallback = downloadCallback;
            }

            @Override
            public void onSuccess(@Nullable ArrayList<String> subtitlePaths, long taskId) {
                downloadCallback.downloader.store.onComplete(taskId, subtitlePaths);
            }

            @Override
            public void onFailure(long taskId) {
                // subtitle 失败不影响视频下载完成
                log.debug("Subtitle download failed, errorCode: 11");
                // Null paths mark a failed subtitle step while still completing the task.
                downloadCallback.downloader.store.onComplete(taskId, null);
            }
        }

        // Callback để nhận kết quả từ subtitle download
        public final class SubtitleResultForwarder implements SubtitleDownloader.SubtitleCallback {
            /**
             * Behaves the same as SubtitleResultRelay: success passes the paths to
             * store.onComplete, and failure passes null.
             */
            private final DownloadCallback downloadCallback;

            public SubtitleResultForwarder(DownloadCallback downloadCallback) {
                this.downloadCallback = downloadCallback;
            }

            @Override
            public void onSuccess(@Nullable ArrayList<String> subtitlePaths, long taskId) {
                // 字幕下载完成后，再通知外部(视频)下载完成
                downloadCallback.downloader.store.onComplete(taskId, subtitlePaths);
            }

            @Override
            public void onFailure(long taskId) {
                // subtitle 失败不影响视频下载完成
                log.debug("Subtitle download failed, errorCode: 11");
                downloadCallback.downloader.store.onComplete(taskId, null);
            }
        }

        // Timer task để cập nhật progress khi ghép hai video
        public final class ProgressTimerTask extends java.util.TimerTask {
            /**
             * Samples the size of the merged output on each timer tick and reports it as a
             * percentage of the two inputs' combined size.
             */
            private final DownloadCallback downloadCallback;
            private final File outputFile;
            /**
             * Byte sizes of the two inputs; their sum is the 100 percent mark.
             */
            private final long firstSize;
            private final long secondSize;
            private final DownloadTaskInfo task;

            public ProgressTimerTask(DownloadCallback downloadCallback, File outputFile, long firstSize, long secondSize,
                              DownloadTaskInfo task) {
                this.downloadCallback = downloadCallback;
                this.outputFile = outputFile;
                this.firstSize = firstSize;
                this.secondSize = secondSize;
                this.task = task;
            }

            @Override
            public void run() {
                // Example: inputs of 60 MB and 40 MB with 25 MB already written give 25 * 100 /
                // 100 = 25. A zero total skips the report, which avoids dividing by zero.
                // File.length() returns 0 while the output does not exist yet.
                long outputSize = outputFile.length();
                long totalSize = firstSize + secondSize;
                if (totalSize != 0) {
                    int progress = (int) ((outputSize * 100) / totalSize);
                    log.debug("combineTwoVideos:totalSize = " + totalSize + ". outputFileSize = " + outputSize);
                    log.debug("combineTwoVideos:progress = " + progress);
                    // Progress goes straight to the store on the timer thread, bypassing the 400
                    // ms throttle in onDownloadPostProcess.
                    downloadCallback.downloader.store.onPostProcessing(progress, task.taskId);
                }
            }
        }
    }

    // 字幕下载结果回调
    public interface SubtitleCallback {
        /**
         * paths is null when the task asks for no subtitles, and it is a possibly empty list when
         * entries were present but some or all of them failed.
         */
        void onSuccess(@Nullable ArrayList<String> subtitlePaths, long taskId);

        /**
         * Called only when the subtitle JSON cannot be parsed or an unexpected exception escapes
         * the loop.
         */
        void onFailure(long taskId);
    }

    //--------------------------------------------------------------------------------

    // 创建一个固定大小的线程池
    public SubtitleDownloader() {
        // The pool size caps concurrent listener work at two tasks; further work waits in the
        // pool's queue.
        executor = Executors.newFixedThreadPool(2);
        tasks = new ConcurrentHashMap<>();
        lastProgressTimes = new ConcurrentHashMap<>();
        DownloadCallback downloadCallback = new DownloadCallback(this);
        VideoInfoManager videoInfoManager = VideoInfoManager.getInstance();
        // Assigning the public listener field replaces whatever listener VideoInfoManager held, so
        // the most recently constructed instance receives the events.
        videoInfoManager.listener = downloadCallback;
    }

    // Chuẩn hóa đường dẫn file và lưu lại nếu đường dẫn thay đổi
    public static void normalizeFilePath(SubtitleDownloader downloader, DownloadTaskInfo task) {
        // Runs task.filePath through FileUtils.getNonConflictingFile; when the absolute path it
        // returns differs, the task is updated in memory and the store is told the new path.
        File originalFile = new File(task.filePath);
        File normalizedFile = FileUtils.getNonConflictingFile(originalFile);
        if (!normalizedFile.getAbsolutePath().equals(task.filePath)) {
            task.filePath = normalizedFile.getAbsolutePath();
            downloader.store.updateFilePath(task.taskId, task.filePath);
        }
    }

    /**
     * Returns true only when both paths are non-empty, the source exists and FileUtils.moveFile
     * does not throw IOException. The target is first passed through getNonConflictingFile, so the
     * file may end up at a path other than outputPath.
     */
    public static boolean moveFile(SubtitleDownloader downloader, String filePath, String outputPath) {
        log.debug("moveFile, filePath:" + filePath + ", targetPath: " + outputPath);
        if (!TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(outputPath)) {
            File srcFile = new File(filePath);
            if (srcFile.exists()) {
                File targetFile = new File(outputPath);
                targetFile = FileUtils.getNonConflictingFile(targetFile);
                try {
                    FileUtils.moveFile(srcFile, targetFile, true);
                    return true;
                } catch (IOException e) {
                    log.error("Move error", e);
                }
            } else {
                log.error("srcFile not exist", null);
            }
        } else {
            log.debug("file path or targetPath is null");
        }
        return false;
    }

    /**
     * Download subtitle files from subtitleJson
     *
     * @param downloader The owning downloader
     * @param task       The download task containing subtitle info
     * @param callback   Callback to notify completion
     */
    public static void downloadSubtitles(SubtitleDownloader downloader, DownloadTaskInfo task,
                                   SubtitleCallback callback) {
        // No subtitle JSON counts as success with null paths, so the caller still completes the
        // task.
        if (TextUtils.isEmpty(task.subtitleJson)) {
            log.debug("subtitleJsonStr is empty, skip subtitle download");
            callback.onSuccess(null, task.taskId);
            return;
        }

        try {
            // Parse subtitle JSON array: [{"subtitle_language":"jpn","subtitle_url":"..."},...]
            JSONArray subtitleArray = new JSONArray(task.subtitleJson);
            // An empty array also counts as success with null paths, not as an empty list.
            if (subtitleArray.length() == 0) {
                log.debug("subtitleArray is empty, skip subtitle download");
                callback.onSuccess(null, task.taskId);
                return;
            }

            // Names come from outputPath, not filePath. For example, "/sdcard/Movies/show.ep1.mp4"
            // gives the base "show.ep1". The lastDotIndex > 0 test keeps a name such as ".hidden"
            // whole.
            File videoFile = new File(task.outputPath);
            String parentDir = videoFile.getParent();
            String videoFileNameWithoutExt = videoFile.getName();
            int lastDotIndex = videoFileNameWithoutExt.lastIndexOf('.');
            if (lastDotIndex > 0) {
                videoFileNameWithoutExt = videoFileNameWithoutExt.substring(0, lastDotIndex);
            }

            ArrayList<String> downloadedSubtitlePaths = new ArrayList<>();
            // Download each subtitle
            for (int i = 0; i < subtitleArray.length(); i++) {
                // Elements that are not JSON objects come back as null and are skipped without
                // failing the batch.
                JSONObject subtitleObj = subtitleArray.optJSONObject(i);
                if (subtitleObj == null) {
                    continue;
                }

                String language = subtitleObj.optString("subtitle_language", "");
                String subtitleUrl = subtitleObj.optString("subtitle_url", "");

                // Entries missing either field are skipped, and the rest of the array continues.
                if (TextUtils.isEmpty(language) || TextUtils.isEmpty(subtitleUrl)) {
                    log.debug("subtitle language or url is empty, skip");
                    continue;
                }

                // Parse m3u8 file to extract actual subtitle file URL
                String actualSubtitleUrl = parseM3u8SubtitleUrl(subtitleUrl, task);
                // An entry whose playlist cannot be resolved is skipped, not treated as a failure
                // of the whole batch.
                if (TextUtils.isEmpty(actualSubtitleUrl)) {
                    log.debug("Failed to parse subtitle URL from m3u8: " + subtitleUrl);
                    continue;
                }

                // Get file extension from actual subtitle URL
                String subtitleExt = getSubtitleExtension(actualSubtitleUrl);
                // The extension falls back to .vtt when the URL lacks one of the four recognised
                // extensions.
                if (TextUtils.isEmpty(subtitleExt)) {
                    // Default to .vtt if can't determine
                    subtitleExt = ".vtt";
                }

                // Generate subtitle file name: {video_name_without_ext}.{language}.{ext}
                String subtitleFileName = videoFileNameWithoutExt + "." + language + subtitleExt;
                // For example, base "show.ep1", language "jpn" and ".srt" give "show.ep1.jpn.srt"
                // in the video's directory.
                File subtitleFile = new File(parentDir, subtitleFileName);
                // The language comes from the JSON, so a value containing separators such as "../"
                // could place the file elsewhere. Names whose canonical parent is not the video
                // directory are skipped.
                if (!isDirectChild(subtitleFile, parentDir)) {
                    log.debug("subtitle file is not in the video directory, skip: " + subtitleFileName);
                    continue;
                }

                // Download subtitle file
                if (downloadFile(actualSubtitleUrl, subtitleFile, task)) {
                    // Subtitle downloaded successfully
                    log.debug("Subtitle downloaded successfully: " + subtitleFile.getAbsolutePath());
                    // Only successful files are recorded, so the list can be shorter than the
                    // array or empty, and onSuccess is still called.
                    downloadedSubtitlePaths.add(subtitleFile.getAbsolutePath()); // Record subtitle path
                } else {
                    log.debug("Failed to download subtitle file after retries: " + actualSubtitleUrl);
                }
            }

            // All subtitles processed - notify callback
            callback.onSuccess(downloadedSubtitlePaths, task.taskId);
        } catch (JSONException e) {
            log.error("Failed to parse subtitleJsonStr: " + task.subtitleJson, e);
            // 字幕解析失败：notify callback
            callback.onFailure(task.taskId);
        } catch (Exception e) {
            // Also catches IOException from the canonical-path checks in isDirectChild, so any
            // such error fails the whole batch instead of only one entry.
            log.error("Error downloading subtitle", e);
            callback.onFailure(task.taskId);
        }
    }

    private static boolean isDirectChild(File file, String dir) throws IOException {
        // Canonical forms resolve "..", "." and symbolic links before comparing. A null dir
        // becomes "", which canonicalises to the current working directory.
        File base = new File(dir == null ? "" : dir).getCanonicalFile();
        File parent = file.getCanonicalFile().getParentFile();
        return base.equals(parent);
    }

    /**
     * Download a file from URL to outputFile with retry logic
     *
     * @param url        The URL of the file to download
     * @param outputFile The output file
     * @param task       The download task for getting headers, referer, and userAgent
     * @return true if download successful, false otherwise
     */
    public static boolean downloadFile(String url, File outputFile, DownloadTaskInfo task) {
        // Each of the three attempts rebuilds the request from the task, and no delay separates
        // them.
        final int maxRetries = 3;

        for (int attempt = 1; attempt <= maxRetries; attempt++) {
            okhttp3.OkHttpClient okHttpClient = SharedInstanceHolder.getInstance();

            okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
            requestBuilder.url(url);

            // Add headers from headersJson
            HashMap<String, String> headers = PlaylistTypeChecker.parseStringToMap(task.headersJson);
            // Headers come from the task's JSON each time through
            // PlaylistTypeChecker.parseStringToMap; addHeader appends, so duplicate names are sent
            // as repeated headers.
            if (!headers.isEmpty()) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    requestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }

            // Add referer header if available
            if (!TextUtils.isEmpty(task.referer)) {
                requestBuilder.addHeader("referer", task.referer);
                // The header is sent under both spellings with the same value.
                requestBuilder.addHeader("referrer", task.referer);
            }

            // Add user-agent header if available
            if (!TextUtils.isEmpty(task.userAgent)) {
                requestBuilder.addHeader("user-agent", task.userAgent);
            }

            okhttp3.Request request = requestBuilder.build();

            // try-with-resources closes the response on every attempt. A non-2xx status, a null
            // body or an IOException all fall through to the next attempt.
            try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    log.error("Failed to download subtitle file, response code: " + response.code(), null);
                } else {
                    okhttp3.ResponseBody body = response.body();
                    if (body == null) {
                        log.error("Response body is null", null);
                    } else {
                        // Ensure parent directory exists
                        FileUtils.ensureParentDirectory(outputFile);

                        // Use okio to write file
                        try (c40.f0_2 sink = z_2.b(z_2.f(outputFile))) {
                            sink.F(body.source());
                        }

                        log.debug("Subtitle file downloaded: " + outputFile.getAbsolutePath());
                        // Returns on the first attempt whose body is fully written.
                        return true; // Success
                    }
                }
            } catch (IOException e) {
                log.error("Error downloading subtitle file: " + url, e);
            }
            // The retry message is logged only when another attempt follows.
            if (attempt < maxRetries) {
                log.debug("Subtitle download failed, retrying (" + attempt + "/" + maxRetries + "): " + url);
            }
        }

        // Reached after three failed attempts; the caller logs this and skips the file.
        return false; // All retries failed
    }

    /**
     * Get subtitle file extension from URL
     *
     * @param url The subtitle URL
     * @return File extension with dot (e.g., ".vtt", ".srt") or empty string
     */
    public static String getSubtitleExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // Remove query parameters if any
        int queryIndex = url.indexOf('?');
        if (queryIndex > 0) {
            url = url.substring(0, queryIndex);
        }

        // Find last dot
        int lastDotIndex = url.lastIndexOf('.');
        // A trailing dot is rejected by the length test. When the only dot is in the host, the
        // substring contains '/', so it fails the list below.
        if (lastDotIndex > 0 && lastDotIndex < url.length() - 1) {
            String ext = url.substring(lastDotIndex).toLowerCase();
            // Validate extension (common subtitle formats)
            if (ext.equals(".vtt") || ext.equals(".srt") || ext.equals(".ass") || ext.equals(".ssa")) {
                return ext;
            }
        }

        return "";
    }

    /**
     * Parse m3u8 file to extract actual subtitle file URL
     *
     * <p>The actual subtitle URL may be given in the "url" parameter (URL encoded).
     * If the parameter is not found, we try to download the m3u8 file and parse it.
     *
     * @param m3u8Url The m3u8 file URL
     * @param task    The download task for getting headers, referer, and userAgent
     * @return The actual subtitle file URL or null if parsing failed
     */
    public static String parseM3u8SubtitleUrl(String m3u8Url, DownloadTaskInfo task) {
        // Tries the embedded url= parameter first and downloads the playlist only when that fails,
        // so a well-formed parameter costs no network request.
        if (TextUtils.isEmpty(m3u8Url)) {
            return null;
        }

        // First, try to extract URL from query parameters (faster method)
        try {
            // Matches the first "url=" anywhere in the string; index 0 is not accepted.
            int urlParamIndex = m3u8Url.indexOf("url=");
            if (urlParamIndex > 0) {
                // Find the value after "url="
                int valueStart = urlParamIndex + 4;
                String urlParamValue = m3u8Url.substring(valueStart);
                // Find the end of the parameter value (either & or end of string)
                int valueEnd = urlParamValue.indexOf("&");
                String encodedUrl = (valueEnd > 0) ? urlParamValue.substring(0, valueEnd) : urlParamValue;

                // Decode URL
                String decodedUrl = URLDecoder.decode(encodedUrl, "UTF-8");
                // This check is case-sensitive and omits .ssa, unlike getSubtitleExtension, so
                // other values fall through to fetching the playlist.
                if (!TextUtils.isEmpty(decodedUrl) &&
                        (decodedUrl.endsWith(".vtt") || decodedUrl.endsWith(".srt") || decodedUrl.endsWith(".ass"))) {
                    log.debug("Found subtitle URL in m3u8 parameters: " + decodedUrl);
                    return decodedUrl;
                }
            }
        } catch (Exception e) {
            // A malformed percent escape makes URLDecoder throw IllegalArgumentException, which
            // lands here and falls back to the download path.
            log.error("Failed to parse URL parameter, try to download m3u8 file", e);
        }

        // If not found in parameters, download and parse the m3u8 file
        okhttp3.OkHttpClient okHttpClient = SharedInstanceHolder.getInstance();

        // The request carries the same task headers, referer and user agent as downloadFile, but
        // it is sent only once, with no retry.
        okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
        requestBuilder.url(m3u8Url);

        // Add headers from headersJson
        HashMap<String, String> headers = PlaylistTypeChecker.parseStringToMap(task.headersJson);
        if (!headers.isEmpty()) {
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        // Add referer header if available
        if (!TextUtils.isEmpty(task.referer)) {
            requestBuilder.addHeader("referer", task.referer);
            requestBuilder.addHeader("referrer", task.referer);
        }

        // Add user-agent header if available
        if (!TextUtils.isEmpty(task.userAgent)) {
            requestBuilder.addHeader("user-agent", task.userAgent);
        }

        okhttp3.Request request = requestBuilder.build();

        try (okhttp3.Response response = okHttpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                log.error("Failed to download m3u8 file, response code: " + response.code(), null);
                // A non-2xx status returns null, and downloadSubtitles then skips that entry.
                return null;
            }

            okhttp3.ResponseBody body = response.body();
            if (body == null) {
                log.error("Response body is null", null);
                return null;
            }

            // Base URL: the URL without query, up to and including the last /
            String baseUrl = "";
            if (!TextUtils.isEmpty(m3u8Url)) {
                int queryIndex = m3u8Url.indexOf('?');
                String urlWithoutQuery = (queryIndex > 0) ? m3u8Url.substring(0, queryIndex) : m3u8Url;
                baseUrl = urlWithoutQuery;
                int lastSlashIndex = urlWithoutQuery.lastIndexOf('/');
                if (lastSlashIndex > 0) {
                    baseUrl = urlWithoutQuery.substring(0, lastSlashIndex + 1);
                }
            }

            // Read m3u8 content and find the file URL (not starting with #)
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(body.byteStream(), "UTF-8"))) {

                String line;
                // Returns the first non-blank line that does not start with '#'; the rest of the
                // playlist is ignored.
                while ((line = reader.readLine()) != null) {
                    line = line.trim();

                    // Skip empty lines and comment lines
                    if (TextUtils.isEmpty(line) || line.startsWith("#")) {
                        continue;
                    }

                    // Found the subtitle file URL (not starting with #)
                    String subtitleUrl = line;

                    // If it's a relative URL, convert to absolute
                    if (!subtitleUrl.startsWith("http://") && !subtitleUrl.startsWith("https://")) {
                        // Relative URL, resolved against the playlist URL; prepend base URL otherwise
                        okhttp3.HttpUrl playlistUrl = okhttp3.HttpUrl.parse(m3u8Url);
                        // HttpUrl.resolve handles "../x.vtt" and "/x.vtt" against the playlist
                        // URL. The string concatenation is used only when the playlist URL does
                        // not parse.
                        okhttp3.HttpUrl resolvedUrl = playlistUrl != null ? playlistUrl.resolve(subtitleUrl) : null;
                        subtitleUrl = resolvedUrl != null ? resolvedUrl.toString()
                                : baseUrl + (baseUrl.endsWith("/") ? "" : "/") + subtitleUrl;
                    }

                    log.debug("Parsed subtitle URL from m3u8: " + subtitleUrl);
                    return subtitleUrl;
                }
            }
        } catch (IOException e) {
            log.error("Error downloading or parsing m3u8 file: " + m3u8Url, e);
        }

        // Null means the fetch failed or the playlist had no URL line.
        return null;
    }

    //--------------------------------------------------------------------------------

    public final void startDownload(DownloadTaskInfo taskInfo) {
        // The passed taskInfo supplies the URL, while the stored info supplies the file name and
        // headers; the two can differ when the id was already stored.
        long taskId = taskInfo.taskId;
        Long aLong = Long.valueOf(taskId);

        // 先保存 taskInfo
        if (tasks.size() == 0 || !tasks.containsKey(aLong)) {
            // An existing entry is not overwritten, so a repeated start for the same id reuses the
            // earlier info.
            tasks.put(aLong, taskInfo);
        }

        DownloadTaskInfo downloadTaskInfo = tasks.get(aLong);
        if (downloadTaskInfo != null) {
            // Get fileName from filePath
            String fileName = FileUtils.getFileNameFromUrl(downloadTaskInfo.filePath);
            // useAltUrl switches the request to altUrl; the choice also becomes the key passed to
            // setProcessing.
            String videoTaskUrl = taskInfo.useAltUrl ? taskInfo.altUrl : taskInfo.url;
            VideoTaskItem videoTaskItem = new VideoTaskItem(videoTaskUrl,
                    fileName,
                    String.valueOf(downloadTaskInfo.taskId));

            // 只有 state 为 0 时才开始下载
            if (videoTaskItem.state == 0) {
                // Runs only for a new item in state 0: it clears the processing flag for the URL
                // before the item is saved.
                VideoInfoManager videoInfoManager = VideoInfoManager.getInstance();
                videoInfoManager.setProcessing(videoTaskUrl, false);
                HashMap<String, String> headers = PlaylistTypeChecker.parseStringToMap(downloadTaskInfo.headersJson);
                ArrayList<String> arrayList = PlaylistTypeChecker.parseStringToList(downloadTaskInfo.listJson);
                // The store's deleteFiles for this id runs before saveTaskInfo hands the item,
                // headers and list to VideoInfoManager.
                store.deleteFiles(taskId);
                videoInfoManager.saveTaskInfo(videoTaskItem, headers, arrayList);
            }
        }
    }
}
